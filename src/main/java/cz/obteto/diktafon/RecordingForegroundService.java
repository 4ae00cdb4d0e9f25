/*
 * Runs recording as a foreground service with an ongoing, low-importance notification whose title
 * and channel name come from intent extras, defaulting to "Recording". Tapping the notification
 * opens the app's launch activity; on Android 10 and later the service declares the microphone
 * type.
 */
package cz.obteto.diktafon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import notifications.NotificationBuilder;

public final class RecordingForegroundService extends Service {
    /**
     * The same id is used to create the channel and to post the notification.
     */
    private static final String CHANNEL = "recording";
    /**
     * A fixed id means that repeated starts replace the one notification.
     */
    private static final int NOTE_ID = 300;

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is refused; the service runs only when started.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int id) {
        String title = intent != null ? intent.getStringExtra("title") : null;
        if (title == null) title = "Recording";
        String name = intent != null ? intent.getStringExtra("channelName") : null;
        if (name == null) name = "Recording";
        // Creating a channel that already exists is allowed and updates its name.
        getSystemService(android.app.NotificationManager.class).createNotificationChannel(
            new android.app.NotificationChannel(
                CHANNEL, name, android.app.NotificationManager.IMPORTANCE_LOW));
        // Android 12 and later require an explicit mutability flag for PendingIntents.
        android.app.PendingIntent open = android.app.PendingIntent.getActivity(
            this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()),
            android.app.PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(this, CHANNEL);
        android.app.Notification notification = builder.notification;
        notification.icon = R.mipmap.ic_launcher;
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentIntent = open;
        builder.setFlag(android.app.Notification.FLAG_ONGOING_EVENT, true);
        builder.showWhen = true;
        notification.when = System.currentTimeMillis();
        builder.category = android.app.Notification.CATEGORY_SERVICE;
        android.app.Notification n = builder.build();
        // The three-argument form with a type exists only from API 29 (Q).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            startForeground(NOTE_ID, n,
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        else
            startForeground(NOTE_ID, n);

        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }
}
