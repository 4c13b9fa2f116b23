/*
 * ImageView that, once it has a drawable, takes the full width from the spec and sets the height
 * from the drawable's aspect ratio, ignoring the height spec.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import image.view.base.widget.BaseImageView;

/**
 * 按图片宽高比测量高度的ImageView控件
 */

public class RatioImageView extends BaseImageView {
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();
        if (d != null) {
            final int width = MeasureSpec.getSize(widthMeasureSpec); //获取宽度
            // Example: width 720 and a 400 by 300 drawable give 720 * 300 / 400 = 540.
            setMeasuredDimension(width, (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth())); //按图片宽高比计算高度，向上取整
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
