package com.xtremelabs.utilities.network.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Holds one key store for the whole process. getInstance returns null until setInstance has run,
 * and after a call whose key store type is unavailable or whose key store could not be loaded.
 */
public class CertifiedKeyStore {
    private static KeyStore keyStore = null;
    public static KeyStore getInstance() {
        return keyStore;
    }

    /**
     * Loads a key store from a raw resource.
     * @param context the context used to read the resources
     * @param keyStoreInstanceStringId the string resource id for the key store type
     * @param keyStoreSecretStringId  the string resource id for the secret to open the key store
     * @param rawResourceId pointing to the key store file
     */
    public static KeyStore setInstance(Context context, int keyStoreInstanceStringId, int keyStoreSecretStringId, int rawResourceId) {
        // Null when KeyStore.getInstance rejects the type read from resources or the load fails.
        KeyStore trusted = null;
        try {
            // The key store type is read from a string resource
            trusted = KeyStore.getInstance(context.getString(keyStoreInstanceStringId));
            // Get the raw resource, which contains the keystore with
            // your trusted certificates (root and any intermediate certs)
            InputStream in = context.getResources().openRawResource(rawResourceId);
            // Load failures are printed and null is stored and returned instead of the
            // unloaded KeyStore object.
            try {
                // Initialize the keystore with the provided trusted certificates
                // Provide the password of the keystore
                trusted.load(in, context.getString(keyStoreSecretStringId).toCharArray());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                trusted = null;
            } catch (CertificateException e) {
                e.printStackTrace();
                trusted = null;
            } catch (IOException e) {
                e.printStackTrace();
                trusted = null;
            } finally {
                // The stream is closed whether or not load succeeded. A failure to close is
                // ignored.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        } catch (KeyStoreException e) {
            // the key store type is not available; null is returned
        }
        // Overwritten on every call, so a call that returns null also clears an earlier instance.
        keyStore = trusted;
        return trusted;
    }

}
