/*
 * Checks CipherSecurity's round trip: createNewKeys makes an RSA pair under an alias,
 * encryptString and decryptString use the pair for that alias, and an unknown alias or malformed
 * input gives null. The two security providers a device supplies are registered in setUp under the
 * names "AndroidKeyStore" and "AndroidOpenSSL" and removed in tearDown. The test runs in a single
 * method because the pairs live only in the provider installed for that test.
 */
package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hb.econnectlite.Utils.CipherSecurity;

import java.security.Security;

import org.conscrypt.Conscrypt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.keystore.AndroidKeyStore;

/**
 * Job 26: CipherSecurity, RSA encryption of short strings under a key pair it keeps in the Android
 * keystore by alias. Nothing in the app calls it; this is the behaviour its comments promise.
 * Robolectric has no Android keystore, so the test installs the two providers a device has: the
 * "AndroidKeyStore" (the stand-in in stubs/, keeping generated pairs in memory) and "AndroidOpenSSL"
 * (Conscrypt, which is what that name is on Android).
 */
@RunWith(RobolectricTestRunner.class)
public class CipherSecurityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Security.addProvider appends at the lowest priority and adds nothing if a provider of
        // that name is already installed, so tearDown must remove both for the next setUp to
        // install fresh ones.
        Security.addProvider(new AndroidKeyStore());
        Security.addProvider(Conscrypt.newProvider("AndroidOpenSSL"));
    }

    @After
    public void tearDown() {
        // Security's provider list is JVM-wide, so leaving these installed would carry keys and
        // providers into later tests.
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidOpenSSL");
    }

    @Test
    public void textEncryptedUnderAnAliasDecryptsWithItsKeyOnly() {
        CipherSecurity cipher = new CipherSecurity();
        cipher.createNewKeys(app, "pin");
        // The non-ASCII characters check that the text survives the round trip byte for byte, not
        // only as ASCII.
        String encrypted = cipher.encryptString("pin", "4821 Ünïcode");
        // The ciphertext must not carry the plaintext digits.
        assertFalse(encrypted.contains("4821"));
        assertEquals("4821 Ünïcode", cipher.decryptString("pin", encrypted));

        // The pair is kept: creating it again and a new CipherSecurity still decrypt earlier text.
        cipher.createNewKeys(app, "pin");
        assertEquals("4821 Ünïcode", new CipherSecurity().decryptString("pin", encrypted));

        // Another alias has its own pair; an alias without one gives null, as does altered text.
        cipher.createNewKeys(app, "other");
        // assertNotEquals also passes when the result is null, so this accepts either a failed
        // decryption or a different string under the other alias's key.
        assertNotEquals("4821 Ünïcode", cipher.decryptString("other", encrypted));
        assertNull(cipher.encryptString("missing", "4821"));
        assertNull(cipher.decryptString("missing", encrypted));
        // Text that is not valid base64 must give null instead of an exception.
        assertNull(cipher.decryptString("pin", "not base64 ~~"));
    }
}
