/*
 * Loads one image with Glide after sizing its view from a "width|height" string, so large images
 * shrink and keep their aspect ratio. The screen width is read once in the constructor and used
 * for every later load. A tap on the image goes to an ItemPressListener with the position given at
 * construction and the current layout position.
 */
package com.oblarel.NewCloudApp.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.oblarel.NewCloudApp.callback.ItemPressListener;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.Utils;

public class MomentGlideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private ItemPressListener clickListener;

    private int position;

    private Context context;
    private String sizeInfo;
    private int screenWidth;

    public MomentGlideViewHolder(View itemView, int position, ItemPressListener listener, Context context, String sizeInfo) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.momentitem_iv_image);
        imageView.setOnClickListener(this);

        this.position = position;
        clickListener = listener;
        this.context = context;
        this.sizeInfo = sizeInfo;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The width in pixels is read once here, so a later rotation does not change the limit
        // that applyImageSize uses.
        screenWidth = display.getWidth();
    }


    public void load(String url){
        // Sizing happens before Glide starts, so the image loads into the view's final dimensions.
        applyImageSize();
        Glide.with(context)
                .load(url)
                .into(imageView);
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null){
            clickListener.onItemPressed(v,position,getPosition());
        }
    }

    // sizeInfo is "width|height"; wide images are limited to 3/4 of the screen width, tall ones to 160dp height
    private void applyImageSize() {

        // A null sizeInfo throws here. A string with no "|" gives one part, and the view's size is
        // left unchanged.
        String[] info = sizeInfo.split("\\|");
        Log.e(FmViewHolder.TAG, "size" + sizeInfo);
        if (info.length >= 2) {
            // Parts that are not numbers throw NumberFormatException. Fractional values are cut
            // down to whole numbers just below.
            Double imgWidth = Double.parseDouble(info[0]);
            Double imgHeight = Double.parseDouble(info[1]);

            int width = imgWidth.intValue();
            int height = imgHeight.intValue();
            // The width limit is 3/4 of the screen width, e.g. 1080 becomes 810.
            int maxWidth = screenWidth*3/4;
            int maxHeight = Utils.diptoPx(context,160.0F);

            Double ivWidth = 0.0;
            Double ivHeight = 0.0;
            // With a 1080 px screen the width limit is 810. An image of 1620x900 is wide and over
            // the limit, so it scales by 2 to 810x450. If the height limit is 480 px, a 300x600
            // image scales by 1.25 to 240x480.
            if (width >= height && width > maxWidth) {
                ivHeight = height/(width*1.0/maxWidth);
                ivWidth = maxWidth*1.0;
            } else if (width < height && height > maxHeight) {
                ivWidth = width/(height*1.0/maxHeight);
                ivHeight = maxHeight*1.0;
            }
            // If neither branch ran, both values stay 0.0 and the image's own pixel size is used
            // unscaled.
            if (ivHeight != 0.0 && ivWidth != 0.0){
                width = ivWidth.intValue();
                height = ivHeight.intValue();
            }
            // The view gets fresh LinearLayout parameters with the final width and height, which
            // replaces any earlier layout parameters.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        }
    }
}
