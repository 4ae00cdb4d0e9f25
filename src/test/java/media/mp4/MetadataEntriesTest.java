/*
 * Checks MdtaEntry's text form for several type indicators, and equality and hashCode for both
 * entry types. It also checks that each type survives a Parcel round trip through its CREATOR,
 * which must make correctly typed arrays.
 */
package media.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataEntriesTest {
  private static <T extends Parcelable> T roundTrip(T entry, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    entry.writeToParcel(parcel, 0);
    // Rewinding the Parcel lets the creator read from the start of what writeToParcel wrote.
    parcel.setDataPosition(0);
    return creator.createFromParcel(parcel);
  }

  @Test
  public void entriesRenderCompareAndComeBackFromAParcel() {
    assertEquals("mdta: key=k, value=Title", new MdtaEntry("k", "Title".getBytes(), 0, 1).toString());
    // With 1 as the last argument the bytes print as text, and with 67 as a big-endian integer,
    // where 0, 0, 1, 0 is 256.
    assertEquals("mdta: key=k, value=256", new MdtaEntry("k", new byte[] {0, 0, 1, 0}, 0, 67).toString());
    // ByteBuffer is big-endian by default, so these are the bytes of 1.5f in that order, and
    // indicator 23 prints them as a float.
    byte[] bits = ByteBuffer.allocate(4).putFloat(1.5f).array();
    assertEquals("mdta: key=k, value=1.5", new MdtaEntry("k", bits, 0, 23).toString());
    // Indicator 5 prints hex in lower case with two digits per byte, so 0xab and 0x01 become ab01.
    assertEquals("mdta: key=k, value=ab01", new MdtaEntry("k", new byte[] {(byte) 0xab, 1}, 0, 5).toString());

    MdtaEntry entry = new MdtaEntry("title", "Title".getBytes(), 1, 1);
    MdtaEntry same = new MdtaEntry("title", "Title".getBytes(), 1, 1);
    assertEquals(entry, same);
    assertEquals(entry.hashCode(), same.hashCode());
    // Only the last argument differs, and that alone breaks equality.
    assertNotEquals(entry, new MdtaEntry("title", "Title".getBytes(), 1, 2));
    assertEquals(entry, roundTrip(entry, MdtaEntry.CREATOR));
    // newArray must return the element type itself, not Object[].
    assertEquals(MdtaEntry[].class, MdtaEntry.CREATOR.newArray(1).getClass());

    // 1L << 40 is beyond int range, so the round trip also checks that the first value is kept as
    // a long.
    Mp4Timestamp time = new Mp4Timestamp(1L << 40, 2, 600);
    assertEquals(time.hashCode(), new Mp4Timestamp(1L << 40, 2, 600).hashCode());
    assertNotEquals(time, new Mp4Timestamp(1L << 40, 2, 601));
    assertEquals(time, roundTrip(time, Mp4Timestamp.CREATOR));
    assertEquals(Mp4Timestamp[].class, Mp4Timestamp.CREATOR.newArray(1).getClass());
  }
}
