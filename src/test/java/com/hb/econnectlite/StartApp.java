package com.hb.econnectlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.econnectlite.Utils.StorageClass;
import com.hb.econnectlite.nvr.NVRService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/**
 * The start: mvn -B test -Dtest=StartApp. Android starts the app by its launcher activity; here
 * Robolectric is the host. BaseApp is created first, the server setting points at the cloud
 * stand-in, and SplashActivity runs until the app-validation gate answers. Prints what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // As EditServerActivity saves it: the URL with its trailing slash.
            new StorageClass(app).setDefaultServer(cloud.url());
            System.out.println("Server: " + new StorageClass(app).getDefaultServer());
            bindNvrService();

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            runUntil(() -> !new StorageClass(app).getDvrModels().isEmpty());
            print(splash);
            System.out.println("Catalogue stored: " + new StorageClass(app).getDvrModels().length() + " characters");

            // The splash waits 2 s, then asks the server to validate the app.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            runUntil(() -> alert() != null);
            print(splash);

            if (alert() != null) {
                alert().findViewById(R.id.txtOK).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("After OK: " + splash.getClass().getSimpleName() + " finishing=" + splash.isFinishing());
        } finally {
            cloud.stop();
        }
    }

    /** Binds NVRService the way Android does: created, and its binder handed to the activity. */
    static void bindNvrService() {
        Application app = RuntimeEnvironment.getApplication();
        NVRService service = Robolectric.buildService(NVRService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NVRService.class), service.onBind(new Intent(app, NVRService.class)));
    }

    /** Runs the main looper while web calls finish on their threads, up to 10 s. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(50);
        }
    }

    /** The app's alert dialog (GeneralUtils.showDialog), if one is showing. */
    static Dialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.txtMessage) != null ? dialog : null;
    }

    private static void print(android.app.Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getSimpleName());
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null)
            System.out.println("Started: " + next.getComponent().getClassName());
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent);
    }
}
