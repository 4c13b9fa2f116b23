/*
 * Plugs an OkHttp client into Glide so that image downloads report progress. A network interceptor
 * wraps each response body in ProgressResponseBody, whose source counts bytes as Glide reads them
 * and reports to ProgressDispatcher. The dispatcher looks up a listener registered under the
 * request URL's string, applies granularity throttling, and posts the callback to the main thread.
 * A listener is dropped once its download completes.
 */
package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkHttpProgressGlideModule implements com.bumptech.glide.module.GlideModule {

    // Leaves the builder unchanged.
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {

    }

    // Loads URL streams through an OkHttp client whose interceptor reports download progress.
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added as a network interceptor, so it sees the body that actually comes over the network
        // for each Glide URL load.
        builder.networkInterceptors().add(createProgressInterceptor(new ProgressDispatcher()));
        OkHttpClient build = builder.build();
        registry.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(build));
    }

    private static Interceptor createProgressInterceptor(final InternalProgressListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response originalResponse = chain.proceed(request);
                Response.Builder builder = originalResponse.newBuilder();
                // Only the body is replaced; the status and headers of the original response are
                // kept.
                builder.body(new ProgressResponseBody(request.url(), originalResponse.body(), listener));
                return builder.build();
            }
        };
    }

    /**
     * The key must equal the request URL's toString(), because onProgress looks listeners up that
     * way. Any other key never receives callbacks.
     */
    public static void addListener(String uuid, ProgressListener listener) {
        ProgressDispatcher.addListener(uuid, listener);
    }

    public static void removeListener(String uuid) {
        ProgressDispatcher.removeListener(uuid);
    }

    private interface InternalProgressListener {
        void onProgress(HttpUrl _request, long bytesRead, long expectedLength);
    }

    private static class ProgressDispatcher implements InternalProgressListener {
        /**
         * Static concurrent maps, shared by every dispatcher: OkHttp reader threads query them
         * while callers add or remove entries.
         */
        private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();
        private static final Map<String, Long> lastPercent = new ConcurrentHashMap<>();
        private final Handler handler;

        ProgressDispatcher() {
            // Bound to the main looper so that listener callbacks always run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }

        static void addListener(String uuid, ProgressListener listener) {
            listeners.put(uuid, listener);
        }

        static void removeListener(String uuid) {
            listeners.remove(uuid);
            lastPercent.remove(uuid);
        }

        @Override
        public void onProgress(HttpUrl _request, final long bytesRead, final long expectedLength) {
            String key = _request.toString();
            final ProgressListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }

            // Detects completion. A known length has been reached, or the length is unknown (-1)
            // and the end-of-stream report sent -1 as well. The entry is removed first, but the
            // local listener still receives this final callback.
            if (expectedLength <= bytesRead && (expectedLength >= 0 || bytesRead < 0)) {
                removeListener(key);
            }

            if (!shouldNotify(key, bytesRead, expectedLength, listener.getGranularity())) {
                return;
            }

            handler.post(new Runnable() {
                public void run() {
                    listener.onProgress(bytesRead, expectedLength);
                }
            });
        }

        private boolean shouldNotify(String key, final long bytesRead, final long expectedLength,
                                     float granularity) {
            // The first, last and unthrottled reports always go through.
            if (granularity == 0 || bytesRead == 0 || expectedLength == bytesRead) {
                return true;
            }

            // Buckets the percentage by granularity. With granularity 5, 37 of 100 bytes gives 37
            // / 5 = 7.4, stored as 7. Reaching 40 gives bucket 8, which fires a new report.
            long percent = (long) ((100f * bytesRead / expectedLength) / granularity);

            Long lastPercentCached = lastPercent.get(key);
            // A report in the same bucket as the last one sent for this URL is dropped.
            if (lastPercentCached != null && percent == lastPercentCached) {
                return false;
            }

            lastPercent.put(key, percent);
            return true;
        }
    }

    /**
     * onProgress receives the cumulative bytes read and the expected total, which is -1 when the
     * length is unknown. It is called on the main thread.
     */
    public interface ProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        /**
         * @return Control granularity by using an integer percent as the minimum
         * trigger size for firing onProgress events
         */
        float getGranularity();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final HttpUrl request;
        private final ResponseBody body;
        private final InternalProgressListener listener;
        /**
         * Created lazily once, so repeated source() calls share one buffer and one byte counter.
         */
        private okio.BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl _request,
                             ResponseBody responseBody,
                             InternalProgressListener internalProgressListener) {
            this.request = _request;
            this.body = responseBody;
            this.listener = internalProgressListener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public okio.BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private okio.Source wrapSource(okio.Source source) {
            return new okio.ForwardingSource(source) {
                // A cumulative count for this body across all reads.
                long totalRead = 0L;

                @Override
                public long read(okio.Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = body.contentLength();
                    // At end of stream the total is set to the content length, so the final report
                    // shows bytesRead equal to expectedLength and triggers completion.
                    if (bytesRead == -1) {
                        totalRead = fullLength;
                    } else {
                        totalRead += bytesRead;
                    }
                    // Runs on the thread reading the body, for every read including the
                    // end-of-stream one.
                    listener.onProgress(request, totalRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }
}
