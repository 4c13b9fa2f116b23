/*
 * Downloads bitmaps over HTTP into a memory cache capped at one eighth of the heap, and can crop
 * them to a circle. Callers use the single instance. getImageByAsyncTask fills an ImageView: on a
 * cache miss, a background task downloads and caches the bitmap, then sets it only if the view's
 * tag still equals the URL. getImageBitmapForUrl returns a cached bitmap or null, and reports a
 * later download through a Handler message. Round images are cached under the URL plus "#round",
 * so the plain and round versions of one URL are separate entries.
 */
package com.oblarel.NewCloudApp.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoaderUtils {

    private static final String TAG = "ImageLoaderUtils---";
    private static ImageLoaderUtils mImageLoaderUtils;
    /**
     * Keyed by URL, or by URL plus "#round" for circular versions; the size is counted in bytes.
     */
    private LruCache<String, Bitmap> mcache;

    private ImageLoaderUtils() {
        // maxMemory() and sizeOf() both use bytes, so the limit is one eighth of the heap; for
        // example, a 256 MB heap gives a 32 MB cache.
        mcache = new LruCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 8) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Example: a 100x100 ARGB_8888 bitmap counts as 100*100*4 = 40,000 bytes against
                // the limit.
                return value.getByteCount();
            }
        };

    }

    /**
     * Creates the instance lazily and checks for null again inside the lock, so two threads that
     * both pass the first check still build only one.
     */
    public static ImageLoaderUtils getInstance() {
        if (mImageLoaderUtils == null) {
            synchronized (ImageCompressUtils.class) {
                if (mImageLoaderUtils == null) {
                    mImageLoaderUtils = new ImageLoaderUtils();
                }
            }
        }
        return mImageLoaderUtils;
    }

    /**
     * 线程不安全的
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key wins; a later bitmap for the same key is dropped.
        if (getBitmapFromCache(key) == null) {
            mcache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromCache(String key) {
        // LruCache rejects null keys, so a null or empty key returns null without reaching the
        // cache.
        return !TextUtils.isEmpty(key) ? mcache.get(key) : null;
    }

    /**
     * Type 1 loads a circular image; any other value loads the plain bitmap.
     */
    public void getImageByAsyncTask(ImageView imageView, String url, int type) {
        Bitmap bitmap = getBitmapFromCache(type == 1 ? url + "#round" : url);
        if (bitmap == null) {
            // The view is filled later in onPostExecute, and only if its tag still matches the
            // URL.
            new NewSAsyncTask(imageView, url, type).execute(url);

        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Returns null on a miss. The bitmap then arrives only through the handler, as message what 1
     * on success or 2 on failure. Lookup uses the plain URL, so round entries are never returned
     * here.
     */
    public Bitmap getImageBitmapForUrl(String url, Handler handler) {
        Bitmap bitmap = getBitmapFromCache(url);
        if (bitmap == null) {
            GetAsyncTask mGetAsyncTask = new GetAsyncTask(url);
            mGetAsyncTask.setHandler(handler);
            mGetAsyncTask.execute(url);
        }
        return bitmap;
    }

    /**
     * Returns null if the URL is malformed, the connection fails, or the data doesn't decode. In
     * the finally block the stream is closed before the connection is disconnected, on every path.
     */
    public Bitmap getBitmapFromUrl(String urlString, int type) {
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url
                    .openConnection();
            is = new BufferedInputStream(connection.getInputStream());
            bitmap = BitmapFactory.decodeStream(is);
            if (type == 1 && bitmap != null) {
                bitmap = toRoundBitmap(bitmap);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Remembers the target view, URL and type so the result can be checked against the view after
     * the download.
     */
    private class NewSAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView mimageView;
        private String mUrl;
        private int mType;
        public NewSAsyncTask(ImageView imageView, String url, int type) {
            mimageView = imageView;
            mUrl = url;
            mType = type;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Builds the cache key with the same "#round" rule as getImageByAsyncTask, so later
            // lookups find this entry.
            String url = mType == 1 ? params[0] + "#round" : params[0];
            Bitmap bmp = getBitmapFromUrl(mUrl, mType);
            if (bmp != null) {
                addBitmapToCache(url, bmp);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the UI thread. Callers must set the view's tag to the URL before loading. A
            // recycled view now tagged with another URL keeps its image, so a late download
            // doesn't overwrite it.
            if (mimageView.getTag().equals(mUrl)) {
                mimageView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * 回调接口 用于数据的接受
     */
    public interface OnDataFinishListener {
        void onDataSuccessfully(Bitmap bitmap);

        void onDataFailed();
    }

    /**
     * Downloads the plain bitmap (type 0), caches it under the plain URL and posts the outcome to
     * the handler.
     */
    private class GetAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String mUrl;
        private OnDataFinishListener mOnDataFinishListener;
        private Handler mHandler;

        public GetAsyncTask(String url) {
            this.mUrl = url;
        }

        public void setOnDataListener(OnDataFinishListener onDataFinish) {
            mOnDataFinishListener = onDataFinish;
        }

        public void setHandler(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bmp = getBitmapFromUrl(mUrl, 0);
            if (bmp != null) {
                addBitmapToCache(url, bmp);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // setHandler must be called before execute, because the message is taken from this
            // handler.
            Message msg = mHandler.obtainMessage();
            if (bitmap != null) {
                msg.what = 1;
                msg.obj = bitmap;
            } else {
                msg.what = 2;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Copies the centered square of the bitmap into a circle on a transparent ARGB_8888 output.
     * The output keeps the source's full width and height.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 取居中的正方形区域
        final Rect src;
        // Wide image, e.g. 300x200: offset (300-200)/2 = 50, so src = (50,0,250,200).
        if (width >= height) {
            src = new Rect((width - height) / 2, 0, (width - height) / 2 + height, height);
        } else {
            // Tall image, e.g. 200x300: src = (0,50,200,250).
            src = new Rect(0, (height - width) / 2, width, (height - width) / 2 + width);
        }
        final RectF rectF = new RectF(src);

        // The opaque oval is drawn first and acts as the mask for the next draw.
        canvas.drawOval(rectF, paint);// 画圆
        // SRC_IN keeps source pixels only where the oval was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // src and the destination rect cover the same area, so the square is copied without
        // scaling.
        canvas.drawBitmap(bitmap, src, rectF, paint);
        return output;
    }
}
