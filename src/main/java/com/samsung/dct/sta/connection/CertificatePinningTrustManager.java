/*
 * Checks server certificate chains against only the certificates in the app's bundled BKS keystore
 * resource, not the device's system trust store. The constructor loads that keystore, builds an
 * X509 TrustManagerFactory over it and keeps the first X509TrustManager it produces. Server checks
 * and the accepted-issuer list are then delegated to that kept manager.
 */
package com.samsung.dct.sta.connection;

import android.content.Context;

import com.samsung.dct.retailagent.global.library.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificatePinningTrustManager implements X509TrustManager {
    /**
     * Delegate built from the bundled keystore; it is set once in the constructor and used by
     * every server check.
     */
    private X509TrustManager trustManager;
    private static final String TAG = CertificatePinningTrustManager.class.getSimpleName();

    public CertificatePinningTrustManager(Context context) {
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            // The stream is closed in the finally block even when load throws, so a corrupt
            // keystore does not leave the resource open.
            InputStream in = context.getResources().openRawResource(R.raw.grms);
            try {
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                in.close();
            }
            // Initialising the factory with the loaded keystore makes its entries the only trust
            // anchors for the managers it yields.
            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            factory.init(trusted);
            trustManager = selectTrustManager(factory);
            if (trustManager == null) {
                throw new IllegalStateException("ERROR");
            }
        } catch (GeneralSecurityException e) {
            // Keystore-type, algorithm and certificate errors are rethrown unchecked, so
            // construction fails with the original cause attached.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first X509TrustManager in the factory's array, or null when there is none; the
     * constructor treats null as fatal.
     */
    private X509TrustManager selectTrustManager(TrustManagerFactory factory) {
        TrustManager[] trustManagers = factory.getTrustManagers();
        for (int i=0; i<trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                return (X509TrustManager) trustManagers[i];
            }
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            trustManager.checkServerTrusted(chain, authType);
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
