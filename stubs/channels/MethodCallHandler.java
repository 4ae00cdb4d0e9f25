// Stand-in for the Flutter-style engine's handler of calls arriving on one channel.
package channels;

public interface MethodCallHandler {
  void onMethodCall(MethodCall call, ResultSink result);
}
