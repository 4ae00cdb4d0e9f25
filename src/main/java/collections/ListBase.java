package collections;

import java.util.AbstractList;

/** Read-only java.util.List whose size is getSize(). */
public abstract class ListBase extends AbstractList<Object> {
  protected ListBase(int modCount) {
    this.modCount = modCount;
  }

  public abstract int getSize();

  @Override
  public final int size() {
    return getSize();
  }
}
