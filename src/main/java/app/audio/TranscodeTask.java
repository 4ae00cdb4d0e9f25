/*
 * Encodes a WAV file to AAC at bitRate on whichever thread runs it, usually the activity's
 * executor. It then posts the outcome to the activity's handler, so the result is answered on that
 * handler's thread.
 */
package app.audio;

import cz.obteto.diktafon.MainActivity;

import results.MethodResult;

import callbacks.SuccessReporter;

public final class TranscodeTask implements Runnable {
  public final MainActivity activity;
  public final String inputPath;
  public final String outputPath;
  public final int bitRate;
  public final MethodResult result;

  public TranscodeTask(MainActivity activity, String inputPath, String outputPath, int bitRate, MethodResult result) {
    this.activity = activity;
    this.inputPath = inputPath;
    this.outputPath = outputPath;
    this.bitRate = bitRate;
    this.result = result;
  }

  @Override
  public void run() {
    try {
      MainActivity.encodeWavToAac(bitRate, inputPath, outputPath);
      activity.handler.post(new SuccessReporter(result, 3));
    } catch (Exception error) {
      activity.handler.post(new ErrorReporter(result, error, 0));
    }
  }
}
