// Stand-in for the Flutter-style engine's handler of calls arriving on one channel.
package channels;

import results.MethodResult;

public interface MethodCallHandler {
  void onMethodCall(MethodCall call, MethodResult result);
}
