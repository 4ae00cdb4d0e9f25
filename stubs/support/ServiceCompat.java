// Stand-in for AndroidX's service start helper (AndroidX is not served here).
package support;

import android.content.Context;
import android.content.Intent;

public final class ServiceCompat {
  private ServiceCompat() {}

  public static void startForegroundService(Context context, Intent intent) {
    context.startForegroundService(intent);
  }
}
