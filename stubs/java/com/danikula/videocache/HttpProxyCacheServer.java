// Stand-in for AndroidVideoCache com.danikula.videocache.HttpProxyCacheServer: no local proxy; a cached URL
// maps to its file:// URL, an uncached one is played as is while a worker thread fills the cache.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> loading = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheRoot = new File(base, "video-cache");
        // The cache has no size limit or eviction here, unlike the library's default LRU limit on
        // total disk use.
        cacheRoot.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        // The player then fetches the original URL while this worker downloads it again, so an
        // uncached video is fetched twice; the library instead serves the player through its local
        // proxy from a single download.
        startCaching(url);
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(cacheListener);
        if (isCached(url)) notifyListeners(url, cacheFile(url), 100);
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(cacheListener);
        }
    }

    private File cacheFile(String url) {
        String path = Uri.parse(url).getPath();
        String ext = "";
        if (path != null && path.lastIndexOf('.') > path.lastIndexOf('/')) {
            ext = path.substring(path.lastIndexOf('.'));
            if (ext.length() > 6) ext = "";
        }
        return new File(cacheRoot, md5(url) + ext);
    }

    private void startCaching(final String url) {
        if (url == null || !url.startsWith("http") || !loading.add(url)) return;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                File target = cacheFile(url);
                File temp = new File(target.getPath() + ".download");
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    if (c.getResponseCode() >= 400) return;
                    long total = c.getContentLength();
                    InputStream in = c.getInputStream();
                    FileOutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buf = new byte[8192];
                        long count = 0;
                        int n, last = -1;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            count += n;
                            int percent = total > 0 ? (int) (count * 100 / total) : 0;
                            if (percent != last && percent < 100) {
                                last = percent;
                                notifyListeners(url, temp, percent);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (temp.renameTo(target)) notifyListeners(url, target, 100);
                } catch (Exception e) {
                    temp.delete();
                } finally {
                    if (c != null) c.disconnect();
                    loading.remove(url);
                }
            }
        }, "VideoCache");
        t.setDaemon(true);
        t.start();
    }

    private void notifyListeners(final String url, final File file, final int percents) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener l : list) l.onCacheAvailable(file, url, percents);
            }
        });
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
