/*
 * Wraps Log.w with a fixed tag; warnValue joins its parts by plain concatenation, so "rate ", 0, "
 * Hz" logs "rate 0 Hz".
 */
package logging;

import android.util.Log;

/** Warnings of the app's native side, logged under one tag. */
public final class Logs {
  private static final String TAG = "diktafon";

  private Logs() {}

  public static void warn(String message) {
    Log.w(TAG, message);
  }

  public static void warnValue(String prefix, int value, String suffix) {
    Log.w(TAG, prefix + value + suffix);
  }
}
