/*
 * Builds TLS settings for https requests: an SSLContext whose server certificate check is handed
 * to the platform's default X509 trust manager, and a host name verifier that defers to
 * HttpsURLConnection's default. getSSLContextWithout looks up that default manager once through
 * defaultTrustManager and wraps it in its own trust manager. Any failure while building the
 * context is printed and turned into a null return, so callers must handle null.
 */
package com.oblarel.NewCloudApp.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the https requests of NoHttpUtils: a context that checks server
 * certificates against the platform's trusted authorities and a verifier that uses the
 * default host name check.
 */
public class SSLContextUtils {
    /**
     * Looks up HttpsURLConnection's default verifier on every verify call, so a later change to
     * that default is picked up here too.
     */
    public static HostnameVerifier sHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Returns null when no TLS context can be created.
     */
    public static SSLContext getSSLContextWithout() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Fetched once, outside the anonymous manager, which keeps it as a captured final
            // value; a GeneralSecurityException here reaches the catch below and yields null.
            final X509TrustManager defaultTrustManager = defaultTrustManager();
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // A rejected chain throws CertificateException, which aborts the handshake.
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new java.security.SecureRandom());
            return sslContext;
        } catch (Exception e) {
            // Every failure, whether the TLS algorithm is missing or init fails, ends on this
            // path.
            e.printStackTrace();
            return null;
        }
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory offers no X509 manager; getSSLContextWithout turns it into
        // a null context.
        throw new KeyStoreException("No default X509TrustManager");
    }
}
