// Stand-in for shizhefei LargeImageView com.shizhefei.view.largeimage.LargeImageView: shows a large image
// sampled down to at most 2048 px a side, fitted to the view's width.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

public class LargeImageView extends AppCompatImageView {

    private static final int MAX_SIDE = 2048;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setImage(BitmapDecoderFactory factory) {
        int[] info = factory.getImageInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (info[0] / options.inSampleSize > MAX_SIDE || info[1] / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = null;
        BitmapRegionDecoder decoder = null;
        try {
            decoder = factory.made();
            bitmap = decoder.decodeRegion(new Rect(0, 0, decoder.getWidth(), decoder.getHeight()), options);
        } catch (Exception e) {
            if (factory instanceof FileBitmapDecoderFactory) {
                bitmap = BitmapFactory.decodeFile(((FileBitmapDecoderFactory) factory).getPath(), options);
            }
        } finally {
            if (decoder != null) decoder.recycle();
        }
        setImageBitmap(bitmap);
    }
}
