/*
 * Immutable result of WAV parsing: the constructor fixes four values that callers read as public
 * final fields, and dataOffset plus dataSize gives the byte just past the samples.
 */
package app.audio;

/** Format and data position of a 16-bit PCM WAV file, as readWavHeader finds them. */
public final class WavHeader {
  public final int sampleRate;
  public final int channels;
  /** Byte offset of the first sample. */
  public final long dataOffset;
  /** Sample bytes from dataOffset on. */
  public final long dataSize;

  public WavHeader(int sampleRate, int channels, long dataOffset, long dataSize) {
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.dataOffset = dataOffset;
    this.dataSize = dataSize;
  }
}
