package app.mime;

/** equals and hashCode that accept null. */
public final class NullSafeUtil {
  private NullSafeUtil() {}

  public static boolean equals(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public static int hashCode(Object o) {
    return o == null ? 0 : o.hashCode();
  }
}
