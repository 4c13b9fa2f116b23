package com.oblarel.NewCloudApp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.oblarel.NewCloudApp.javabean.juxiu.Url;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the pictures the user picks: the file behind a Uri, its size, a scaled decode and
 * saving the result as a JPEG for upload.
 */
public class JuxiuImageUtils {
    private static final String TAG = "JuxiuImageUtils---";

    /**
     * Reads only the size of the image at path (outWidth, outHeight; -1 when unreadable).
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes the image at path so that it fits within width x height, keeping its proportions.
     * Smaller images are returned at their own size. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = getBitmapOptions(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = sampleSize(options, width, height);
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return fitWithin(BitmapFactory.decodeFile(path, options), width, height);
    }

    /** The largest power of two that still leaves the decoded image at least width x height. */
    static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int inSampleSize = 1;
        while (bounds.outWidth / (inSampleSize * 2) >= width || bounds.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Scales the bitmap down to fit within width x height; null stays null. */
    static Bitmap fitWithin(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Writes bitmap as a JPEG named name into Url.ossTempImagePath and returns its path. When
     * writing fails the source path is returned, so the original picture is used instead.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String srcPath, String name) {
        File dir = new File(Url.ossTempImagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, name);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return srcPath;
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "保存图片失败" + e.toString());
            return srcPath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file path behind uri. A content Uri without a readable file path is copied into
     * Url.tempFilePath, and that copy's path is returned. Returns null when nothing can be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (path != null && new File(path).exists()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "查询图片路径失败" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(Url.tempFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "读取图片失败" + e.toString());
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
