package edu.ucla.loni.lisa.web.client;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of the LISA web client's HTTPS connections. It passes every check to the
 * platform default, as SatelliteConnector does, so certificates are validated against the
 * default trust store as usual.
 */
public class MyX509TrustManager
    implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] cert, String str)
            throws CertificateException {
        // A fresh default trust manager is loaded on every check. A load failure surfaces as
        // CertificateException, so the check fails instead of trusting the peer.
        _defaultTrustManager().checkClientTrusted(cert, str);
    }

    public void checkServerTrusted(X509Certificate[] cert, String str)
            throws CertificateException {
        _defaultTrustManager().checkServerTrusted(cert, str);
    }

    public X509Certificate[] getAcceptedIssuers() {
        try {
            return _defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // If the default trust manager cannot be loaded, no issuers are offered, and the
            // checks themselves still fail.
            return new X509Certificate[0];
        }
    }

    //the platform's trust manager, which validates against the default trust store
    private static X509TrustManager _defaultTrustManager()
            throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            for (int i=0; i<managers.length; i++) {
                if (managers[i] instanceof X509TrustManager) {
                    return (X509TrustManager) managers[i];
                }
            }
        } catch (Exception e) {
            throw new CertificateException("Unable to load default trust manager.", e);
        }
        // This is reached only when the factory returns no X509 manager. It is outside the try, so
        // it is not rewrapped.
        throw new CertificateException("No default trust manager.");
    }
}
