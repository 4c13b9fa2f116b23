/*
 * Scales and saves images: compressPath decodes a local file with a sample size that shrinks its
 * longer side toward a target, and compressImage turns a content URI into a bitmap through
 * ImageCompressUtils and writes it as a JPEG into the temporary image folder, returning the saved
 * path or an empty string.
 */
package com.oblarel.NewCloudApp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.oblarel.NewCloudApp.javabean.juxiu.Url;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressBitmap {
    public static String TAG = "CompressBitmap---";

    /**
     * Reads the file twice: first only its bounds, then the pixels with the chosen sample size.
     * Example: a 4000x3000 file with otW 1000 gives 4000 / 1000 = 4, so about 1000x750 pixels are
     * decoded; a longer side already within its target keeps the size at 1.
     */
    public static Bitmap compressPath(String path, int otW, int otH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 只读取图片尺寸
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int ow = opts.outWidth;
        int oh = opts.outHeight;

        int inSampleSize = 1;
        if (ow > oh) {
            if (ow > otW) {
                inSampleSize = opts.outWidth / otW;
            }
        } else if (ow < oh) {
            if (oh > otH) {
                inSampleSize = opts.outHeight / otH;
            }
        }

        // Keeps the sample size at 1 or more, whatever the division produced.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        Bitmap bitmap2 = BitmapFactory.decodeFile(path, opts);
        return bitmap2;
    }

    public static String compressImage(String uri,String mPicName) {
        ImageCompressUtils icu = new ImageCompressUtils();
        ImageCompressUtils.CompressOptions options = new ImageCompressUtils.CompressOptions();
        options.uri = Uri.parse(uri);
        Bitmap bitmap = icu.compressFromUri(options); // 将UriImage转化成Bitmap

        File mTempFile = new File(Url.ossTempImagePath);// 临时图片文件夹
        File mTargetFile = new File(mTempFile, mPicName);// 图片
        String targetPath = "";
        if (!(mTempFile.exists())) {
            // 如果文件夹不存在，就创建文件夹
            mTempFile.mkdir();
        }

        // An existing file with this name is neither rewritten nor returned; the method then gives
        // back an empty string.
        if (!(mTargetFile.exists())) {// 如果文件不存在，创建文件
            BufferedOutputStream bos = null;
            try {
                mTargetFile.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(mTargetFile));
                if (bitmap != null) {

                    // 以JPEG格式、质量100写入输出流
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    targetPath = mTargetFile.getAbsolutePath();

                } else {

                    Log.e(TAG, "转换之后的bitmap对象为空");

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // An empty targetPath marks failure, from a null bitmap or an IO error, so the
                // stream is closed and the created file is removed, leaving no empty or partial
                // image behind.
                if (targetPath.isEmpty()) {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mTargetFile.delete();
                }
            }

        }

        return targetPath;
    }
}
