// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.download.DownloadQueue: downloads files on its worker
// threads (resuming a partial ".nohttp" file when the request allows a range) and reports on the main thread.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int threadPoolSize;
    private ExecutorService executor;
    private final Set<DownloadRequest> pending = Collections.newSetFromMap(new ConcurrentHashMap<DownloadRequest, Boolean>());

    public DownloadQueue(int threadPoolSize) {
        this.threadPoolSize = Math.max(1, threadPoolSize);
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "NoHttp-DownloadQueue");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        start();
        pending.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    if (request.isCanceled()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel(what);
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadError(what, e);
                            }
                        });
                    }
                } finally {
                    pending.remove(request);
                }
            }
        });
    }

    public void cancelAll() {
        for (DownloadRequest r : pending) r.cancel();
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException {
        File dir = new File(request.getFileDir());
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) throw new IOException("Cannot create " + dir);
        final File target = new File(dir, request.getFileName());
        File temp = new File(dir, request.getFileName() + ".nohttp");
        if (target.exists() && !request.isDeleteOld()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, target.getAbsolutePath());
                }
            });
            return;
        }
        if (!request.isRange() && temp.exists()) temp.delete();
        long have = temp.exists() ? temp.length() : 0;

        HttpURLConnection c = request.connect(have > 0 ? "bytes=" + have + "-" : null);
        try {
            int code = c.getResponseCode();
            final Headers headers = new Headers(code, c.getHeaderFields());
            if (code >= 400) throw new IOException("Download failed, response code " + code);
            final boolean resume = code == 206 && have > 0;
            if (!resume) have = 0;
            final long rangeSize = have;
            long length = c.getContentLength();
            final long allCount = length < 0 ? 0 : length + have;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, resume, rangeSize, headers, allCount);
                }
            });
            InputStream in = c.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, resume);
            long count = have;
            int lastProgress = -1;
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (request.isCanceled()) throw new IOException("Canceled");
                    out.write(buf, 0, n);
                    count += n;
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = count;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new IOException("Cannot write " + target);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, target.getAbsolutePath());
                }
            });
        } finally {
            c.disconnect();
        }
    }
}
