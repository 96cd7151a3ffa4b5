package com.hb.econnectlite;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.*;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import com.hb.econnectlite.Utils.GeneralUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NotifDbgTest {
    @Test
    public void t() {
        Application app = RuntimeEnvironment.getApplication();
        AddEditCommandActivity a = Robolectric.buildActivity(AddEditCommandActivity.class).setup().get();
        System.out.println("DBG current=" + GeneralUtils.getCurrentContext() + " a=" + a);
        ContextCompat.registerReceiver(a, new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { System.out.println("DBG got ctx=" + c + " eq=" + c.equals(a)); }
        }, new IntentFilter("OnNotificationAlert"), ContextCompat.RECEIVER_NOT_EXPORTED);
        System.out.println("DBG receivers=" + shadowOf(app).getReceiversForIntent(new Intent("OnNotificationAlert")));
        app.sendBroadcast(new Intent("OnNotificationAlert").setPackage(app.getPackageName()).putExtra("notificationMessage","x"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
