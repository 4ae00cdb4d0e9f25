package android.support.v4.media.session;

public final class ByteUtil {
  private ByteUtil() {}

  /** The big-endian int of the first four bytes. */
  public static int bytesToInt(byte[] bytes) {
    return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
  }
}
