/*
 * Read-only list over an enum array that requires values[i] to hold the constant whose ordinal is
 * i. Under that rule, contains and indexOf check membership by ordinal in constant time instead of
 * scanning.
 */
package app.util.enums;

import java.io.Serializable;
import java.util.RandomAccess;

import support.IndexErrors;

import kotlin.collections.AbstractList;

/** Immutable list view over enum constants; lookup dispatches on ordinal. */
public final class EnumList extends AbstractList implements RandomAccess, Serializable {

  public final Enum[] values;

  public EnumList(Enum[] values) {
    this.values = values;
  }

  @Override
  public int getSize() {
    return values.length;
  }

  @Override
  public boolean contains(Object element) {
    // Comparing identity at the ordinal's slot rejects a constant of another enum type that
    // happens to share the same ordinal.
    return element instanceof Enum enumElement
        && enumElement.ordinal() >= 0
        && enumElement.ordinal() < values.length
        && values[enumElement.ordinal()] == enumElement;
  }

  @Override
  public Object get(int index) {
    int length = values.length;

    if (index >= 0 && index < length) {
      return values[index];
    }
    IndexErrors.throwIndexOutOfBounds("index: ", index, ", size: ", length);
    return null;
  }

  @Override
  public int indexOf(Object element) {
    if (element instanceof Enum enumElement) {
      int index = enumElement.ordinal();
      return index >= 0 && index < values.length && values[index] == enumElement ? index : -1;
    } else {
      return -1;
    }
  }

  @Override
  public int lastIndexOf(Object element) {
    // Each constant can sit only at its own ordinal, so its last index equals its first.
    return indexOf(element);
  }
}
