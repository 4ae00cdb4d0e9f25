/*
 * Checks that FileTypes acts as a value over its two lists. Equality and hashCode follow list
 * contents whatever the List class, nulls compare equal, and toString names both fields.
 */
package app.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FileTypesTest {
  @Test
  public void comparesByItsLists() {
    FileTypes wav = new FileTypes(List.of("audio/wav"), List.of("wav"));
    // ArrayList copies differ in class from List.of but still compare equal, because List.equals
    // compares elements in order.
    FileTypes same = new FileTypes(new ArrayList<>(List.of("audio/wav")), new ArrayList<>(List.of("wav")));
    assertEquals(wav, same);
    assertEquals(wav.hashCode(), same.hashCode());
    assertNotEquals(wav, new FileTypes(List.of("audio/wav"), List.of("wave")));
    assertEquals(new FileTypes(null, null), new FileTypes(null, null));
    assertNotEquals(wav, new FileTypes(null, List.of("wav")));
    assertEquals("FileTypes(mimeTypes=[audio/wav], extensions=[wav])", wav.toString());
  }
}
