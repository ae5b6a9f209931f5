/*
 * Decides whether a purchase's JSON was signed by the private key matching the app's public key.
 * verifyPurchase rejects empty input first, then turns the base64 X.509 key into an RSA PublicKey
 * and passes it, with the data and the base64 signature, to verify. A key that can't be read comes
 * out as IOException, so a caller can tell a bad key from a bad signature. A bad signature only
 * logs and returns false.
 */
package com.obralix.iap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by Google Play with the app's key.
 */
public class Security {
    private static final String TAG = "Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * base64PublicKey is the app's base64-encoded X.509 RSA public key, and signature is the
     * base64 of a SHA1withRSA signature over signedData. Empty input gives false. A key that
     * can't be read throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on text that isn't base64. It is
            // caught below along with the key-spec errors, so any unreadable key becomes the same
            // IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // The signature covers the exact UTF-8 bytes of the JSON as Play sent it, so the
            // string must reach here unchanged. Reformatted or re-serialized JSON would fail the
            // check.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A signature that isn't base64 (the tests use "not base64 !") ends here too. Like a
            // well-formed signature by another key, it gives false rather than an exception.
            Log.w(TAG, "Signature verification failed: " + e);
        }
        return false;
    }
}
