/*
 * Builds and updates one stacked system notification per key from incoming push messages, with
 * optional playback and live buttons. createNotificationForMessage drops repeated message ids,
 * prepends the new text to the key's stored text and raises its count. updateOrCreateNotification
 * then reads that state back and hands it to generateNotification, which vibrates, ensures a
 * channel, builds the intents and posts. All state lives in static fields shared by every caller:
 * the text and count maps, the list of seen ids, and the last builder and notification.
 * removeNotification and removeNotificationByID clear that state and cancel what is shown.
 */
package com.hb.econnectlite.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.hb.econnectlite.R;
import com.hb.econnectlite.VideoViewActivity;
import com.hb.econnectlite.WebViewActivity;
import com.hb.econnectlite.database.DvrList;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationUtils {
    static int smallIcon = R.drawable.app_icon_white;
    /**
     * Accumulated notification text per key, newest line first; the count map at the same key
     * tells how many lines it holds.
     */
    public static HashMap<String, String> pushMessagesMap = new HashMap<>();
    /**
     * Ids already shown, used to drop duplicate deliveries until removeNotification or
     * removeNotificationByID clears the list.
     */
    public static ArrayList<String> messageIdList = new ArrayList<>();
    public static HashMap<String, Integer> pushNotificationNumbersMap = new HashMap<>();
    /**
     * Last builder and notification built; generateNotification reuses the builder only when a
     * notification exists and the caller says it was already created.
     */
    public static NotificationCompat.Builder notificationBuilder;
    public static String PLAYBACK_30 = "playback30", PLAYBACK = "playback", LIVE = "live";
    public static Notification notification;

    long when = System.currentTimeMillis();

    public static void createNotificationForMessage(Context context, String notificationKey, String title, String message, String msgId, Intent notificationIntent, Uri soundUri, int notificationId, DvrList dvrListObj) {
        Log.i("createNotification", msgId + " , condition : " + (TextUtils.isEmpty(msgId) || !messageIdList.contains(msgId)) + messageIdList.contains(msgId));
        // An empty or null id always passes this check and is still recorded, so only messages
        // with a real id are deduplicated.
        if (TextUtils.isEmpty(msgId) || !messageIdList.contains(msgId)) {
            messageIdList.add(msgId);
            int messagesCount = 1;
            // The new line goes above the stored text: after "A : x" and then "B : y", the text is
            // "B : y\nA : x" and the count is 2.
            if (pushMessagesMap.get(notificationKey) != null) {
                message = title + " : " + message + "\n" + pushMessagesMap.get(notificationKey);
                messagesCount = pushNotificationNumbersMap.get(notificationKey) + 1;
            } else {
                message = title + " : " + message;
            }

            pushNotificationNumbersMap.put(notificationKey, messagesCount);
            pushMessagesMap.put(notificationKey, message);

            // Passing false makes generateNotification build a fresh builder for every message
            // that arrives this way.
            updateOrCreateNotification(context, false, notificationIntent, soundUri, notificationId, dvrListObj);
        }
    }

    private static void updateOrCreateNotification(Context context, boolean isAlreadyCreate, Intent notificationIntent, Uri soundUri, int notificationId, DvrList dvrListObj) {
        try {
            String message = "";
            // Text and count are looked up under the decimal form of notificationId, so they
            // appear only when the caller's notificationKey equals that string; otherwise the
            // notification shows empty text and a count of 0. The cancel branch runs only when no
            // key has stored text.
            if (pushMessagesMap.size() > 0) {
                generateNotification(context, isAlreadyCreate, notificationIntent, soundUri, notificationId,
                        pushMessagesMap.get(String.valueOf(notificationId)) != null ? pushMessagesMap.get(String.valueOf(notificationId)) : message,
                        pushNotificationNumbersMap.get(String.valueOf(notificationId)) != null ? pushNotificationNumbersMap.get(String.valueOf(notificationId)) : 0, dvrListObj);
            } else {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void generateNotification(Context context, boolean isAlreadyCreated, Intent notificationIntent, Uri soundUri, int notificationId, String message, int notificationNumbers, DvrList dvrListObj) {
        createNotificationChannel(context, soundUri);
        // The stored vibration mode picks the length: "long" gives 1500 ms, "off" gives 0, and
        // "default" or any other value keeps 750 ms.
        long vibrationTiming = 750;
        String vibrationMode = new StorageClass(context).isDeviceVibrateMode();
        if (vibrationMode.equalsIgnoreCase("long"))
            vibrationTiming = 1500;
        else if (vibrationMode.equalsIgnoreCase("off"))
            vibrationTiming = 0;
        else if (vibrationMode.equalsIgnoreCase("default"))
            vibrationTiming = 750;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration happens here directly on every call, separately from any vibration the channel
        // itself does.
        vibrator.vibrate(vibrationTiming);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(WebViewActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // The tap intent opens the given intent above WebViewActivity's parent stack;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with the
        // same request code.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        // The PIN is skipped only when the base activity is resumed and the stored lock-screen
        // flag is "false"; for example, a resumed activity with the flag "true" still shows it.
        boolean isShowPin = !(new StorageClass(context).isBaseActivityResume()
                && new StorageClass(context).getLockScreenOpen().equalsIgnoreCase("false"));
        Intent playback30Intent = new Intent(context, VideoViewActivity.class);
        playback30Intent.putExtra("userID", notificationIntent.getStringExtra("userID"));
        playback30Intent.putExtra("type", "1");
        playback30Intent.putExtra("videoPath", dvrListObj);
        playback30Intent.putExtra("isShowPin", isShowPin);
        playback30Intent.setAction(PLAYBACK_30);
        TaskStackBuilder playbackStackBuilder = TaskStackBuilder.create(context);
        playbackStackBuilder.addParentStack(VideoViewActivity.class);
        playbackStackBuilder.addNextIntent(playback30Intent);
        playbackStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent playbackIntent = new Intent(context, VideoViewActivity.class);
        playbackIntent.putExtra("userID", notificationIntent.getStringExtra("userID"));
        playbackIntent.putExtra("type", "1");
        playbackIntent.putExtra("videoPath", dvrListObj);
        playbackIntent.putExtra("isShowPin", isShowPin);
        playbackIntent.setAction(PLAYBACK);
        TaskStackBuilder stackBuilderPlayback = TaskStackBuilder.create(context);
        stackBuilderPlayback.addParentStack(VideoViewActivity.class);
        stackBuilderPlayback.addNextIntent(playbackIntent);
        // The playback and live intents share the request code but carry different actions, so the
        // system keeps them as separate PendingIntents instead of one overwriting the other.
        PendingIntent playbackPendingIntent = stackBuilderPlayback.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent liveIntent = new Intent(context, VideoViewActivity.class);
        liveIntent.putExtra("userID", notificationIntent.getStringExtra("userID"));
        liveIntent.putExtra("type", "1");
        liveIntent.putExtra("videoPath", dvrListObj);
        liveIntent.putExtra("isShowPin", isShowPin);
        liveIntent.setAction(LIVE);
        TaskStackBuilder stackBuilderLive = TaskStackBuilder.create(context);
        stackBuilderLive.addParentStack(VideoViewActivity.class);
        stackBuilderLive.addNextIntent(liveIntent);
        PendingIntent livePendingIntent = stackBuilderLive.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        // Updating keeps the title, icon, colour and auto-cancel from the earlier build and
        // replaces the text, tap intent, sound and count.
        if (notification != null && isAlreadyCreated) {
            notificationBuilder.setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setSound(soundUri)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setNumber(notificationNumbers);
        } else {
            // create a new notification
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSmallIcon(smallIcon)
                    .setColor(context.getResources().getColor(R.color.app_color))
                    .setContentIntent(pendingIntent)
                    .setSound(soundUri)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setNumber(notificationNumbers);
        }

        // The playback and live buttons are added only when dvrListObj is not null.
        if (dvrListObj != null) {
            notificationBuilder
                    .addAction(0, context.getString(R.string.playback), playbackPendingIntent)
                    .addAction(0, context.getString(R.string.live), livePendingIntent);
        }
        // On API 26 and later, the channel id stored by createNotificationChannel routes this
        // notification; notifying with the same id replaces the notification already shown under
        // it.
        notificationBuilder.setChannelId(new StorageClass(context).getNotificationChannelId());
        notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notificationId allows you to update the notification later on.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Creates the channel once. The id comes from the current time in milliseconds and is saved
     * first, then read back, so later calls find a stored id and skip creation even if soundUri
     * differs.
     */
    private static void createNotificationChannel(Context context, Uri soundUri) {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && TextUtils.isEmpty(new StorageClass(context).getNotificationChannelId())) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            long time = System.currentTimeMillis();
            new StorageClass(context).setNotificationChannelId(String.valueOf(time));
            CharSequence name = "message notification";
            String description = "message notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(new StorageClass(context).getNotificationChannelId(), name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setSound(soundUri, audioAttributes);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Clears all three stores so every id and text starts fresh, then cancels all of this app's
     * notifications; the null checks matter because the fields are public and non-final.
     */
    public static void removeNotification(Context context) {
        if (messageIdList != null) {
            messageIdList.clear();
        }
        if (pushMessagesMap != null) {
            pushMessagesMap.clear();
        }
        if (pushNotificationNumbersMap != null) {
            pushNotificationNumbersMap.clear();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * userId must be the decimal notification id, since it is parsed with Integer.valueOf and a
     * non-number throws. Only a key with stored text is cancelled. The whole seen-id list is then
     * cleared, so a repeated id from any key passes the duplicate check again.
     */
    public static void removeNotificationByID(Context context, String userId) {
        if (pushMessagesMap.remove(userId) != null) {
            pushNotificationNumbersMap.remove(userId);
            messageIdList.clear();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.valueOf(userId));
        }
    }
}
