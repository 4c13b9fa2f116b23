/*
 * Shrinks a picture for use in two decode passes. The first pass reads only the image size. From
 * that size, a landscape or portrait limit is chosen and a power-of-two sample size is computed
 * with JuxiuImageUtils.sampleSize. The second pass reopens the source, decodes at that sample
 * size, and fitWithin scales the result to fit the limit exactly. Each pass opens and closes its
 * own stream, because the first pass consumes the one it reads.
 */
package com.oblarel.NewCloudApp.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.oblarel.NewCloudApp.application.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image given by a Uri (content://, file:// or a plain path) into a bitmap that fits
 * within MAX_WIDTH x MAX_HEIGHT, keeping its proportions.
 */
public class ImageCompressUtils {
    private static final String TAG = "ImageCompressUtils---";
    /**
     * The limits are given for a portrait picture; compressFromUri swaps them for landscape input.
     */
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;

    public static class CompressOptions {
        public Uri uri;
    }

    /**
     * Returns null when the image cannot be read.
     */
    public Bitmap compressFromUri(CompressOptions options) {
        if (options == null || options.uri == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds only: this fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        if (!decode(options.uri, opts)) {
            return null;
        }
        // Take a 4000x3000 image: maxW is 1280 and maxH is 720. The sample size grows to 4,
        // because 3000/4 = 750 is still at least 720 while 3000/8 = 375 is not. The decode gives
        // 1000x750, which fitWithin scales by min(1.28, 0.96) to 960x720. A square image counts as
        // portrait.
        int maxW = opts.outWidth > opts.outHeight ? MAX_HEIGHT : MAX_WIDTH;
        int maxH = opts.outWidth > opts.outHeight ? MAX_WIDTH : MAX_HEIGHT;
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inSampleSize = JuxiuImageUtils.sampleSize(opts, maxW, maxH);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = open(options.uri);
            // If opening fails, or the data cannot be decoded, bitmap stays null and fitWithin
            // passes null through.
            bitmap = BitmapFactory.decodeStream(in, null, decodeOpts);
        } catch (IOException e) {
            Log.e(TAG, "读取图片失败" + e.toString());
        } finally {
            close(in);
        }
        return JuxiuImageUtils.fitWithin(bitmap, maxW, maxH);
    }

    private boolean decode(Uri uri, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = open(uri);
            BitmapFactory.decodeStream(in, null, opts);
            // A source that is not recognised as an image leaves the size non-positive, so it is
            // rejected here.
            return opts.outWidth > 0 && opts.outHeight > 0;
        } catch (IOException e) {
            Log.e(TAG, "读取图片失败" + e.toString());
            return false;
        } finally {
            close(in);
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        // A null stream is turned into an IOException so that both callers handle it in their
        // existing catch.
        if (in == null) {
            throw new IOException("无法打开" + uri);
        }
        return in;
    }

    /**
     * A failure to close is only printed and never reaches the caller.
     */
    private void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
