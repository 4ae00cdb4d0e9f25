/*
 * Converts a stream of samples to 16 kHz by linear interpolation. Rates other than 16000 advance
 * through output positions at ratio input samples per output sample, for example 3.0 for 48000. A
 * 16000 input passes straight through and keeps no state, so drain does nothing for it.
 */
package app.audio;

import java.util.function.Consumer;

/**
 * Streaming linear resampler to 16 kHz. Keeps its position across feed()
 * calls, so interpolation resumes where the previous chunk ended.
 */
public final class Resampler {
  public final int inputRate;
  public final double ratio;
  public long inputCount;
  public long outputIndex;
  public float lastSample;
  public float prevSample;

  public Resampler(int inputRate) {
    this.inputRate = inputRate;
    this.ratio = (double) inputRate / 16000.0;
  }

  public void feed(float sample, Consumer<Float> out) {
    if (inputRate == 16000) {
      out.accept(sample);
      return;
    }
    prevSample = lastSample;
    lastSample = sample;
    inputCount++;
    // Output n is emitted as soon as sample floor(n*ratio)+1 has arrived. At that moment the index
    // floor(n*ratio) is exactly inputCount-2, so prevSample and lastSample are its two neighbours.
    // At 48000, outputs 0 and 1 appear on the second and fifth samples.
    while (true) {
      double pos = outputIndex * ratio;
      long i0 = (long) pos;
      if (i0 + 1 >= inputCount) break;
      float alpha = (float) (pos - i0);
      out.accept(prevSample * (1 - alpha) + lastSample * alpha);
      outputIndex++;
    }
  }

  public void drain(Consumer<Float> out) {
    if (inputRate == 16000 || inputCount == 0) return;
    // The end is inputCount*16000/inputRate, rounded down. Any position past the last sample
    // repeats lastSample.
    long outCount = inputCount * 16000 / inputRate;
    while (outputIndex < outCount) {
      double pos = outputIndex * ratio;
      long i0 = (long) pos;
      if (i0 >= inputCount - 1) out.accept(lastSample);
      else {
        float alpha = (float) (pos - i0);
        out.accept(prevSample * (1 - alpha) + lastSample * alpha);
      }
      outputIndex++;
    }
  }
}
