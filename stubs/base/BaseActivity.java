// Stand-in for the Flutter-style engine's host activity (the embedding is not served by any
// registry): it keeps one method-call handler per channel and lets the engine's side invoke them.
package base;

import android.app.Activity;

import channels.MethodCall;
import channels.MethodCallHandler;

import java.util.HashMap;
import java.util.Map;

import results.MethodResult;

public class BaseActivity extends Activity {
  private final Map<String, MethodCallHandler> handlers = new HashMap<>();

  public void setMethodCallHandler(String channel, MethodCallHandler handler) {
    handlers.put(channel, handler);
  }

  /** The engine's side of a channel: a call on a channel with no handler answers notImplemented. */
  public void invokeMethod(String channel, MethodCall call, MethodResult result) {
    MethodCallHandler handler = handlers.get(channel);
    if (handler == null) result.notImplemented();
    else handler.onMethodCall(call, result);
  }
}
