/*
 * Immutable metadata entry pairing a string key with raw bytes and two int indicators. Equality
 * and hashCode cover all four fields and compare the byte array by content. toString decodes the
 * bytes according to typeIndicator. Parcel writing and the Parcel constructor must keep the same
 * field order for a round trip.
 */
package media.mp4;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Ints;

import java.util.Arrays;

import metadata.MetadataEntry;

import parcels.ParcelCreator;

import util.Util;

/** An mdta metadata entry: a key with a raw value and two int indicators. */
public final class MdtaEntry implements MetadataEntry {

  public final String key;
  public final byte[] value;
  public final int localeIndicator;
  public final int typeIndicator;

  @Override
  public int hashCode() {
    // This matches starting at 17 and repeatedly computing 31*h plus the next field over key,
    // value, localeIndicator and typeIndicator; 527 is 17*31.
    return ((Arrays.hashCode(value) + (key.hashCode() + 527) * 31) * 31 + localeIndicator) * 31 + typeIndicator;
  }

  @Override
  public boolean equals(Object obj) {
    if(obj == this)
    {
      return true;
    }
    if(obj!= null && MdtaEntry.class==obj.getClass())
    {
      MdtaEntry mdtaEntry=(MdtaEntry)obj;
      // Arrays.equals compares contents, which agrees with the Arrays.hashCode used in hashCode.
      if(key.equals(mdtaEntry.key) && Arrays.equals(value, mdtaEntry.value) && localeIndicator==mdtaEntry.localeIndicator && typeIndicator==mdtaEntry.typeIndicator)
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    String altText;
    // The rendering is chosen by typeIndicator: 1 as text, 23 as a float from int bits, 67 as an
    // int, anything else as hex.
    switch (typeIndicator) {
      case 1:
        altText = Util.bytesToString(value);
        break;
      case 23:
        // Guava's Ints.fromByteArray reads the first four bytes big-endian and throws
        // IllegalArgumentException when fewer than four are present. The same holds for type 67.
        altText = String.valueOf(Float.intBitsToFloat(Ints.fromByteArray(value)));
        break;
      case 67:
        altText = String.valueOf(Ints.fromByteArray(value));
        break;
      default:
        // hex dump of the raw value
        StringBuilder builder = new StringBuilder(value.length * 2);
        for (int i = 0; i < value.length; i++) {
          // The shift sign-extends negative bytes, and the mask keeps only the high nibble: byte
          // -1 shifts to -1, masks to 15, and prints as f.
          builder.append(Character.forDigit(value[i] >> 4 & 0xf, 16));
          builder.append(Character.forDigit(value[i] & 0xf, 16));
        }
        altText = builder.toString();
        break;
    }

    return "mdta: key=" + key + ", value=" + altText;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.key);
    parcel.writeByteArray(this.value);
    parcel.writeInt(this.localeIndicator);
    parcel.writeInt(this.typeIndicator);
  }

  /**
   * Fields are read in the order writeToParcel writes them: key, bytes, locale indicator, type
   * indicator.
   */
  public MdtaEntry(Parcel parcel) {
    this.key = parcel.readString();
    this.value = parcel.createByteArray();
    this.localeIndicator = parcel.readInt();
    this.typeIndicator = parcel.readInt();
  }

  public MdtaEntry(String key, byte[] value, int localeIndicator, int typeIndicator) {
    this.key = key;
    this.value = value;
    this.localeIndicator = localeIndicator;
    this.typeIndicator = typeIndicator;
  }

  public static final Parcelable.Creator<MdtaEntry> CREATOR =
      new ParcelCreator(9);
}
