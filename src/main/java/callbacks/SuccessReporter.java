/*
 * Holds back one success answer until run, so a worker can post it to the activity handler and the
 * result is answered on the handler's thread instead of the worker's.
 */
package callbacks;

import results.MethodResult;

/**
 * Hands a background success to its result as a Runnable, so it can be posted to the activity
 * handler.
 */
public final class SuccessReporter implements Runnable {
  public final MethodResult result;
  // 1 reports a saved document (true), any other value a finished job (null).
  public final int kind;

  public SuccessReporter(MethodResult result, int kind) {
    this.result = result;
    this.kind = kind;
  }

  @Override
  public void run() {
    result.success(kind == 1 ? Boolean.TRUE : null);
  }
}
