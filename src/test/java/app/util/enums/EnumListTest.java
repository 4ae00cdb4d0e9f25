/*
 * Checks that EnumList behaves as a read-only List of an enum's constants. It covers lookups,
 * foreign and non-enum objects, list equality, the bounds message and refused mutation.
 */
package app.util.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EnumListTest {
  enum Speed { SLOW, MEDIUM, FAST }

  @Test
  public void actsAsAReadOnlyListOfTheConstants() {
    EnumList list = new EnumList(Speed.values());
    assertEquals(3, list.size());
    assertEquals(Speed.MEDIUM, list.get(1));
    assertTrue(list.contains(Speed.FAST));
    assertEquals(2, list.indexOf(Speed.FAST));
    assertEquals(2, list.lastIndexOf(Speed.FAST));
    // Another enum's constant at a valid ordinal is not in the list.
    assertFalse(list.contains(TimeUnit.MICROSECONDS));
    assertEquals(-1, list.indexOf(TimeUnit.MICROSECONDS));
    // A String is not an enum constant, and it gives -1 instead of throwing.
    assertEquals(-1, list.indexOf("SLOW"));
    // List.of(...).equals(list) holds, so EnumList counts as a List with the same elements in the
    // same order.
    assertEquals(List.of(Speed.values()), list);
    // The message puts the bad index before the size, with these exact separators.
    assertEquals("index: 5, size: 3", assertThrows(IndexOutOfBoundsException.class, () -> list.get(5)).getMessage());
    // Mutators throw, which keeps the list read-only.
    assertThrows(UnsupportedOperationException.class, () -> list.add(Speed.SLOW));
  }
}
