/*
 * Apache HTTP client that, given a key store, builds its own connection manager with plain http on
 * port 80 and https on port 443 through an SSLSocketFactory over that store. The base class
 * creates the manager lazily on first use, so the trusted field set after super() is already in
 * place by then.
 */
package com.xtremelabs.utilities.network.ssl;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * An HTTP client whose https connections trust the certificates of the given key store
 * (CertifiedKeyStore's). A null key store leaves the default trust of the platform.
 */
public class CertifiedHttpClient extends DefaultHttpClient {
    private final KeyStore trusted;

    public CertifiedHttpClient(HttpParams params, KeyStore trusted) {
        super(params);
        this.trusted = trusted;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        // Null keeps the superclass's default scheme registry and connection manager.
        if (trusted == null) {
            return super.createClientConnectionManager();
        }
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Any exception from building the socket factory becomes an IllegalStateException, so the
        // client never quietly falls back to default trust.
        try {
            registry.register(new Scheme("https", new SSLSocketFactory(trusted), 443));
        } catch (Exception e) {
            throw new IllegalStateException("Unable to use the certified key store", e);
        }
        // SingleClientConnManager holds one connection at a time.
        return new SingleClientConnManager(getParams(), registry);
    }
}
