// Stand-in for AndroidX's notification builder (AndroidX is not served here): the fields the
// caller sets are carried into a real android.app.Notification by build().
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationBuilder {
  private static final int MAX_TEXT_LENGTH = 5 * 1024;

  private final Context context;
  private final String channelId;
  /** Holds the icon, when and flags until build(). */
  public final Notification notification = new Notification();
  public CharSequence contentTitle;
  public PendingIntent contentIntent;
  public boolean showWhen = true;
  public String category;

  public NotificationBuilder(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  public static CharSequence limitLength(CharSequence text) {
    return text != null && text.length() > MAX_TEXT_LENGTH ? text.subSequence(0, MAX_TEXT_LENGTH) : text;
  }

  public void setFlag(int flag, boolean on) {
    if (on) notification.flags |= flag;
    else notification.flags &= ~flag;
  }

  public Notification build() {
    Notification built = new Notification.Builder(context, channelId)
        .setSmallIcon(notification.icon)
        .setContentTitle(contentTitle)
        .setContentIntent(contentIntent)
        .setWhen(notification.when)
        .setShowWhen(showWhen)
        .setCategory(category)
        .build();
    built.flags |= notification.flags;
    return built;
  }
}
