package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.ab;
import c.ad;
import c.ae;
import c.u;
import c.v;
import c.w;
import c.y;

import d.p;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkHttpProgressGlideModule implements com.bumptech.glide.d.a_2 {

    // Leaves the builder unchanged.
    @Override
    public void a(Context context, com.bumptech.glide.m builder) {

    }

    // Loads URL streams through an OkHttp client whose interceptor reports download progress.
    @Override
    public void a(Context context, com.bumptech.glide.l registry) {
        y.a_2 builder = new y.a_2();
        builder.b().add(createProgressInterceptor(new ProgressDispatcher()));
        y build = builder.c();
        registry.a(com.bumptech.glide.load.c.d_2.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b_2.a_2(build));
    }

    private static v createProgressInterceptor(final InternalProgressListener listener) {
        return new v() {
            @Override
            public ad a(v.a_2 chain) throws IOException {
                ab request = chain.a();
                ad originalResponse = chain.a(request);
                ad.a_2 builder = originalResponse.i();
                builder.a(new ProgressResponseBody(request.a(), originalResponse.h(), listener));
                return builder.a();
            }
        };
    }

    public static void addListener(String uuid, ProgressListener listener) {
        ProgressDispatcher.addListener(uuid, listener);
    }

    public static void removeListener(String uuid) {
        ProgressDispatcher.removeListener(uuid);
    }

    private interface InternalProgressListener {
        void onProgress(u _request, long bytesRead, long expectedLength);
    }

    private static class ProgressDispatcher implements InternalProgressListener {
        private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();
        private static final Map<String, Long> lastPercent = new ConcurrentHashMap<>();
        private final Handler handler;

        ProgressDispatcher() {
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
        public void onProgress(u _request, final long bytesRead, final long expectedLength) {
            String key = _request.toString();
            final ProgressListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }

            if (expectedLength <= bytesRead) {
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
            if (granularity == 0 || bytesRead == 0 || expectedLength == bytesRead) {
                return true;
            }

            long percent = (long) ((100f * bytesRead / expectedLength) / granularity);

            Long lastPercentCached = lastPercent.get(key);
            if (lastPercentCached != null && percent == lastPercentCached) {
                return false;
            }

            lastPercent.put(key, percent);
            return true;
        }
    }

    public interface ProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        /**
         * @return Control granularity by using an integer percent as the minimum
         * trigger size for firing onProgress events
         */
        float getGranularity();
    }

    private static class ProgressResponseBody extends ae {

        private final u request;
        private final ae body;
        private final InternalProgressListener listener;
        private d.e_2 bufferedSource;

        ProgressResponseBody(u _request,
                             ae responseBody,
                             InternalProgressListener internalProgressListener) {
            this.request = _request;
            this.body = responseBody;
            this.listener = internalProgressListener;
        }

        @Override
        public w a() {
            return body.a();
        }

        @Override
        public long b() {
            return body.b();
        }

        @Override
        public d.e_2 c() {
            if (bufferedSource == null) {
                bufferedSource = p.a(wrapSource(body.c()));
            }
            return bufferedSource;
        }

        private d.y wrapSource(d.y source) {
            return new d.i(source) {
                long totalRead = 0L;

                @Override
                public long a(d.c_2 sink, long byteCount) throws IOException {
                    long bytesRead = super.a(sink, byteCount);
                    long fullLength = body.b();
                    if (bytesRead == -1) {
                        totalRead = fullLength;
                    } else {
                        totalRead += bytesRead;
                    }
                    listener.onProgress(request, totalRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }
}
