/*
 * Runnable that completes a channel result with an error: kind picks the code, and the exception's
 * message is passed on as the error text. Running it through a Handler makes the reply happen on
 * that handler's thread.
 */
package app.audio;

import results.MethodResult;

public final class ErrorReporter implements Runnable {
  public final MethodResult result;
  public final Exception error;
  // 0 reports a failed transcode, any other value a failed decode.
  public final int kind;

  public ErrorReporter(MethodResult result, Exception error, int kind) {
    this.result = result;
    this.error = error;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 0) result.error("transcode_failed", error.getMessage(), null);
    else result.error("decode_failed", error.getMessage(), null);
  }
}
