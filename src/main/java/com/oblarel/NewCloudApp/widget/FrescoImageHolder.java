/*
 * Banner holder for image address strings: createView makes one full-size Fresco SimpleDraweeView
 * stretched with FIT_XY, and updateUI loads the string for a position into it as a URI.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.bannertest.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageHolder implements Holder<String> {
    //定义一个标签便于调试，通常都是拿类名来做
    private static final String TAG = "NetworkImageHolder---";
    private SimpleDraweeView imageView;
    private Context context;

    @Override
    public View createView(Context context) {
        this.context = context;
        // updateUI writes to this field, so createView must run first on the same holder.
        imageView = new SimpleDraweeView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int i, String data) {
        // The string is parsed unchanged; the position index is not used.
        Uri imageUri = Uri.parse(data);
        imageView.setImageURI(imageUri);
    }
}
