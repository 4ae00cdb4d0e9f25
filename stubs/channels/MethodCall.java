// Stand-in for the Flutter-style engine's method call: a method name and its arguments.
package channels;

import java.util.Map;

public final class MethodCall {
  public final String method;
  private final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The named argument, or null when the arguments are no map or do not hold it. */
  public Object argument(String key) {
    return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
  }
}
