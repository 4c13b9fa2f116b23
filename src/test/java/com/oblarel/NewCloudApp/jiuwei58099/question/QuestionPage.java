package com.oblarel.NewCloudApp.jiuwei58099.question;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.oblarel.NewCloudApp.utils.SSLContextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * The question page in the WebView, which runs no script here: the page is fetched from the server as a
 * browser would fetch it, and a tap on one of its buttons hands the button's message to the app's bridge,
 * as the page's script does.
 */
public class QuestionPage {
    private static final Pattern BUTTON = Pattern.compile("<button data-m='([^']*)'[^>]*>([^<]*)</button>");

    /** The page has started loading in the WebView (what the WebView tells its client). */
    public static void started(WebView web) {
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
    }

    /** Taps the first button with this text on the page the WebView shows; false if there is none. */
    public static boolean tap(WebView web, String text) throws Exception {
        Matcher m = BUTTON.matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        while (m.find()) {
            if (!m.group(2).equals(text)) continue;
            String message = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&");
            Object bridge = shadowOf(web).getJavascriptInterface("androidForJavascript");
            Method post = bridge.getClass().getMethod("postMessage", String.class);
            post.setAccessible(true);
            post.invoke(bridge, message);
            return true;
        }
        return false;
    }

    static String fetch(String url) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setSSLSocketFactory(SSLContextUtils.getSSLContextWithout().getSocketFactory());
        c.setHostnameVerifier(SSLContextUtils.sHostnameVerifier);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
