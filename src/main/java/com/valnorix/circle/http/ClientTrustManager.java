/*
 * X509TrustManager whose two check callbacks return without throwing, for any chain and auth type.
 * The factory passed to the constructor is stored in a field.
 */
package com.valnorix.circle.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of HttpApiImpl.TrustAllSocketFactory: accepts every certificate chain. That
 * factory is not registered anywhere (createHttpClient uses the platform's SSLSocketFactory), so
 * no request goes through this.
 */
class ClientTrustManager implements X509TrustManager {
    final HttpApiImpl.TrustAllSocketFactory factory;

    ClientTrustManager(HttpApiImpl.TrustAllSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array rather than null, because callers of the interface iterate over the
        // result.
        return new X509Certificate[0];
    }
}
