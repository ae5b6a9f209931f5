/*
 * Checks Security.verifyPurchase against a freshly generated 2048-bit RSA public key. A signature
 * not made by that key, a signature that isn't base64, and empty data each give false. A key that
 * isn't X.509 throws IOException.
 */
package com.obralix.iap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private static final String DATA = "{\"productId\":\"gold\"}";

    @Test
    public void onlyASignatureByTheKeyVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // NO_WRAP yields single-line base64 of the X.509 encoding, the form the app keeps its key
        // in.
        String key = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        assertFalse(Security.verifyPurchase(key, DATA, "c2lnbmF0dXJl"));
        assertFalse(Security.verifyPurchase(key, DATA, "not base64 !"));
        assertFalse(Security.verifyPurchase(key, "", "c2lnbmF0dXJl"));
        assertThrows(IOException.class, () -> Security.verifyPurchase("cGxhY2Vob2xkZXIta2V5", DATA, "c2lnbmF0dXJl"));
    }
}
