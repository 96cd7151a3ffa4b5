package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.hb.econnectlite.Utils.AES256Cipher;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.Utils.StorageClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PIN as the settings screen stores it and the lock screens read it back (jobs 1, 7, 23).
 */
@RunWith(RobolectricTestRunner.class)
public class PinCipherTest {

    @Test
    public void storedPinIsEncryptedAndDecryptsToThePin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // DVRSettingsActivity.saveCredentials
        new StorageClass(app).setPIN(AES256Cipher.encrypt(GeneralUtils.alias, "4821"));

        String stored = new StorageClass(app).getPIN();
        assertFalse(stored.contains("4821"));
        // BaseActivity.showPinLockScreen, SplashActivity, WebViewActivity
        assertEquals("4821", AES256Cipher.decrypt(GeneralUtils.alias, stored));
    }
}
