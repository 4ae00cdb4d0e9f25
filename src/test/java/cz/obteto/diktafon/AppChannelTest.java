/*
 * Drives the app channel through a Robolectric activity and checks what the shadows record.
 * Robolectric only records started services, so the service test picks up the queued intent and
 * runs RecordingForegroundService's lifecycle by hand. It then inspects the foreground
 * notification, its channel and the stop request. The settings test checks the intent the activity
 * started.
 */
package cz.obteto.diktafon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/** The recording service and the settings screen, on the app channel. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
  /**
   * JUnit makes a new test instance for each method, so every test gets a freshly set-up activity.
   */
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  private final Application app = RuntimeEnvironment.getApplication();

  /** Starts the service as the system would from the intent that the call started. */
  private ShadowService startService(Object... extras) {
    // The call must answer TRUE before its intent is taken. The extras are key, value pairs passed
    // on unchanged to Answer.call.
    assertEquals(Boolean.TRUE, Answer.call(activity, "app", "startRecordingService", extras).value);
    Intent started = shadowOf(app).getNextStartedService();
    // Calling create and then startCommand with flags 0 and start id 1 follows the order the
    // system uses, so the service goes to the foreground in onStartCommand.
    return shadowOf(Robolectric.buildService(RecordingForegroundService.class, started).create().startCommand(0, 1).get());
  }

  @Test
  public void recordingServiceRunsInTheForegroundUntilStopped() {
    ShadowService service = startService("title", "Meeting", "channelName", "Dictation");
    // Each start posts its foreground notification under id 300.
    assertEquals(300, service.getLastForegroundNotificationId());
    Notification n = service.getLastForegroundNotification();
    assertEquals("Meeting", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The ongoing flag keeps the user from swiping the notification away while recording runs.
    assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    assertEquals(Notification.CATEGORY_SERVICE, n.category);
    assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
    // Tapping the notification opens MainActivity; the shadow gives back the intent wrapped in the
    // PendingIntent.
    assertEquals(MainActivity.class.getName(),
        shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    // The channel is looked up by the notification's own channel id, then checked to be
    // "recording" with the name passed in.
    NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId());
    assertEquals("recording", channel.getId());
    assertEquals("Dictation", channel.getName().toString());
    assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());

    // Without extras, title and channel name are "Recording".
    Notification plain = startService().getLastForegroundNotification();
    assertEquals("Recording", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // A second start without extras renames the existing channel, because creating a channel with
    // an id that already exists updates its name.
    assertEquals("Recording", app.getSystemService(NotificationManager.class).getNotificationChannel("recording").getName().toString());

    // Stopping answers success and asks the system to stop the service class.
    assertEquals("success", Answer.call(activity, "app", "stopRecordingService").kind);
    assertEquals(RecordingForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void opensThisAppsSettings() {
    assertEquals("success", Answer.call(activity, "app", "openAppSettings").kind);
    Intent settings = shadowOf(activity).getNextStartedActivity();
    // Settings opens this app's details page, addressed by a package: Uri that carries the app's
    // own package name.
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    assertEquals(Uri.parse("package:cz.obteto.diktafon"), settings.getData());
  }
}
