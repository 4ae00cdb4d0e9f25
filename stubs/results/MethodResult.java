// Stand-in for the Flutter-style engine's answer to one method call.
package results;

import channels.ResultSink;

public interface MethodResult extends ResultSink {
  void success(Object result);

  void error(String code, String message, Object details);

  void notImplemented();
}
