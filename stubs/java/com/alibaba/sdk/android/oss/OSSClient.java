// Stand-in for Aliyun OSS com.alibaba.sdk.android.oss.OSSClient: putObject sends the file by an HTTP PUT to
// http://<endpoint host>/<bucket>/<objectKey> (plain http, path style), signed the OSS way with the STS key.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {

    private final String host;
    private OSSCredentialProvider credentialProvider;

    /**
     * The Context is ignored and any scheme is dropped, so even an https endpoint is reached over
     * plain http here, unlike the SDK, which keeps the endpoint's https.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String h = endpoint.trim();
        int scheme = h.indexOf("://");
        if (scheme >= 0) h = h.substring(scheme + 3);
        while (h.endsWith("/")) h = h.substring(0, h.length() - 1);
        this.host = h;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void updateCredentialProvider(OSSCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
        String contentType = request.getMetadata() != null && request.getMetadata().getContentType() != null
                ? request.getMetadata().getContentType() : "application/octet-stream";
        HttpURLConnection c = null;
        try {
            File file = new File(request.getUploadFilePath());
            String date = httpDate();
            String[] key = credentialProvider.getFederationToken();
            String token = key[2];
            String toSign = "PUT\n\n" + contentType + "\n" + date + "\n"
                    + (token != null ? "x-oss-security-token:" + token + "\n" : "") + resource;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(key[1]).getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);

            // Builds a path-style URL (host/bucket/key), while the SDK addresses the bucket as a
            // subdomain of an ordinary endpoint host.
            c = (HttpURLConnection) new URL("http://" + host + "/" + Uri.encode(request.getBucketName())
                    + "/" + Uri.encode(request.getObjectKey(), "/")).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setFixedLengthStreamingMode(file.length());
            c.setRequestProperty("Content-Type", contentType);
            c.setRequestProperty("Date", date);
            c.setRequestProperty("Authorization", "OSS " + key[0] + ":" + signature);
            if (token != null) c.setRequestProperty("x-oss-security-token", token);
            InputStream in = new FileInputStream(file);
            OutputStream out = c.getOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            // Makes one attempt and never retries, while the SDK retries failed requests by
            // default.
            int code = c.getResponseCode();
            String requestId = c.getHeaderField("x-oss-request-id");
            if (code / 100 != 2) {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                if (c.getErrorStream() != null) copy(c.getErrorStream(), raw);
                String body = raw.toString("UTF-8");
                String rid = tag(body, "RequestId");
                throw new ServiceException(code, tag(body, "Message"), tag(body, "Code"),
                        rid != null ? rid : requestId, tag(body, "HostId"), body);
            }
            return new PutObjectResult(c.getHeaderField("ETag"), requestId);
        } catch (IOException e) {
            throw new ClientException(e.toString(), e);
        } catch (java.security.GeneralSecurityException e) {
            throw new ClientException(e.toString(), e);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }
}
