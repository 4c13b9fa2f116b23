// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.BasicRequest: URL, method, form params, SSL and timeouts,
// and the HttpURLConnection that carries them.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.sslSocketFactory = socketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    private String encodedParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    /** Opens the connection, sends the params (form body, or query for GET/HEAD) and returns it. */
    public HttpURLConnection connect(String rangeHeader) throws IOException {
        String query = encodedParams();
        boolean body = method.allowRequestBody();
        String target = url;
        if (!body && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        connection = c;
        if (c instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) ((HttpsURLConnection) c).setSSLSocketFactory(sslSocketFactory);
            if (hostnameVerifier != null) ((HttpsURLConnection) c).setHostnameVerifier(hostnameVerifier);
        }
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(readTimeout);
        c.setRequestMethod(method.name());
        c.setInstanceFollowRedirects(true);
        c.setRequestProperty("Accept-Encoding", "identity");
        if (rangeHeader != null) {
            c.setRequestProperty("Range", rangeHeader);
        }
        if (body) {
            byte[] data = query.getBytes("UTF-8");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(data.length);
            OutputStream out = c.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        return c;
    }
}
