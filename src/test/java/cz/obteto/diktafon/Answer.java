/*
 * Records the engine-side answer to one call for tests. It keeps the latest kind with its value or
 * error fields, and counts answers so a test can check that a call was answered exactly once. call
 * turns alternating keys and values into an argument map and invokes the activity on the prefixed
 * channel. await polls for answers that background tasks post to the main looper.
 */
package cz.obteto.diktafon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import channels.MethodCall;

import java.util.HashMap;
import java.util.Map;

import results.MethodResult;

/** What the engine's side gets back for one call, and the call itself. */
final class Answer implements MethodResult {
  /**
   * This stays null until the first answer arrives, and await polls it.
   */
  String kind;
  Object value;
  String code;
  String message;
  /**
   * The count grows on every answer, so any value above 1 means the call was answered more than
   * once.
   */
  int count;

  @Override
  public void success(Object result) {
    kind = "success";
    value = result;
    count++;
  }

  @Override
  public void error(String code, String message, Object details) {
    kind = "error";
    this.code = code;
    this.message = message;
    count++;
  }

  @Override
  public void notImplemented() {
    kind = "notImplemented";
    count++;
  }

  /** Calls the method on the channel with key, value pairs as arguments. */
  static Answer call(MainActivity activity, String channel, String method, Object... keysAndValues) {
    Map<String, Object> arguments = new HashMap<>();
    // Arguments must come in pairs: an odd count reads past the end and throws
    // ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
    for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
    Answer answer = new Answer();
    // The channel name gets a prefix, so "decode" becomes "cz.obteto.diktafon/decode".
    activity.invokeMethod("cz.obteto.diktafon/" + channel, new MethodCall(method, arguments), answer);
    return answer;
  }

  /** Runs the main looper until the answer came from a background task. */
  Answer await() throws InterruptedException {
    // It gives up after 1000 rounds of 10 ms, about ten seconds, and then returns the answer still
    // unset instead of failing. Each idle runs whatever reporter was posted meanwhile.
    for (int i = 0; i < 1000 && kind == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return this;
  }
}
