/*
 * Throws the bounds exception with labels and numbers concatenated as given, so each label must
 * carry its own spacing and punctuation.
 */
package support;

public final class IndexErrors {
  private IndexErrors() {}

  /** Throws with the parts joined, such as "index: 5, size: 3". */
  public static void throwIndexOutOfBounds(String indexLabel, int index, String sizeLabel, int size) {
    throw new IndexOutOfBoundsException(indexLabel + index + sizeLabel + size);
  }
}
