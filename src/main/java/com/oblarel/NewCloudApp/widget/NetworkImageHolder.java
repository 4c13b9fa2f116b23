/*
 * Banner holder for Artical items: createView makes one full-size ImageView stretched with FIT_XY,
 * and updateUI shows the item's image URL in it.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.bannertest.holder.Holder;
import com.oblarel.NewCloudApp.javabean.Artical;
import com.oblarel.NewCloudApp.utils.SPUtils;

import java.io.File;

public class NetworkImageHolder implements Holder<Artical> {
    //定义一个标签便于调试，通常都是拿类名来做
    private static final String TAG = "NetworkImageHolder---";
    private ImageView imageView;
    private Context context;

    @Override
    public View createView(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int i, Artical data) {
        Uri imageUri = Uri.parse(data.getImageUrl());
        if (!new File(imageUri.toString()).exists()) {
            SPUtils.remove("homebanner", "juxiu_checkcode");
        }
        // The image is set whether or not the file check passed.
        imageView.setImageURI(imageUri);
    }
}
