// Stand-in for shizhefei LargeImageView com.shizhefei.view.largeimage.factory.BitmapDecoderFactory: the image source.
package com.shizhefei.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {

    BitmapRegionDecoder made() throws IOException;

    /** Returns {width, height} of the image. */
    int[] getImageInfo();
}
