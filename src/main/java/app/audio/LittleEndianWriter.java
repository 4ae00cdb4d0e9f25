/*
 * Writes floats as four little-endian bytes each to a buffered stream, reusing one four-byte
 * buffer, so calls on one writer must not overlap.
 */
package app.audio;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Output stream paired with a reusable 4-byte little-endian buffer. */
public final class LittleEndianWriter {
  public final BufferedOutputStream out;
  public final ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);

  public LittleEndianWriter(BufferedOutputStream out) {
    this.out = out;
  }

  /** Writes one float, little-endian. */
  public void write(float value) {
    // clear() resets the position to 0, so putFloat fills bytes 0 to 3 again; without it a second
    // call would overflow the four-byte buffer.
    buffer.clear();
    buffer.putFloat(value);
    try {
      out.write(buffer.array(), 0, 4);
    } catch (IOException e) {
      // Rethrown unchecked so write can be called where IOException cannot be declared, such as
      // inside a Consumer.
      throw new UncheckedIOException(e);
    }
  }
}
