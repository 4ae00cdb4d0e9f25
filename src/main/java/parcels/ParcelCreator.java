/*
 * One creator serves two Parcelable types, chosen by the kind fixed at construction, and every
 * kind except 9 means Mp4Timestamp.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import media.mp4.MdtaEntry;
import media.mp4.Mp4Timestamp;

/** Reads metadata entries back from a Parcel: kind 9 makes MdtaEntry, 11 Mp4Timestamp. */
@SuppressWarnings("rawtypes")
public final class ParcelCreator implements Parcelable.Creator {
  public final int kind;

  public ParcelCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return kind == 9 ? new MdtaEntry(parcel) : new Mp4Timestamp(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    // The array type must match what createFromParcel builds, or storing an entry in it throws
    // ArrayStoreException.
    return kind == 9 ? new MdtaEntry[size] : new Mp4Timestamp[size];
  }
}
