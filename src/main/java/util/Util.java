/*
 * Decodes bytes as UTF-8; malformed sequences become replacement characters, never an exception.
 */
package util;

import java.nio.charset.StandardCharsets;

public final class Util {
  private Util() {}

  public static String bytesToString(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
