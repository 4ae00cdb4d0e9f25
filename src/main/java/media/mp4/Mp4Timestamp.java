/*
 * Immutable MP4 metadata entry holding a creation time, a modification time and a timescale as
 * longs, with no checks on their values. Two instances are equal only when all three fields match,
 * and the hash mixes the same three fields. writeToParcel and the Parcel constructor carry the
 * fields across a Parcel as three longs in a fixed order.
 */
package media.mp4;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Longs;

import metadata.MetadataEntry;

import parcels.ParcelCreator;

/**  Represents MP4 timestamp.*/
public final class Mp4Timestamp implements MetadataEntry {

  public final long creationTime;
  public final long modificationTime;
  public final long timescale;

  @Override
  public int hashCode() {
    // The hash is 17 chained by 31 over the three fields, and 527 is 17*31. Longs.hashCode folds
    // the high and low 32 bits together, so 1L<<32 hashes to 1.
    return (
     (527+ Longs.hashCode(this.creationTime))*31 + Longs.hashCode(this.modificationTime))*31 + Longs.hashCode(this.timescale);
  }

  @Override
  public boolean equals(Object obj) {
    if(obj== this)
    {
      return true;
    }
    if(obj == null || Mp4Timestamp.class !=obj.getClass())
    {
      return false;
    } 
    Mp4Timestamp mp4Timestamp = (Mp4Timestamp)obj;
    if(this.creationTime == mp4Timestamp.creationTime && this.modificationTime==mp4Timestamp.modificationTime && this.timescale==mp4Timestamp.timescale)
    {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Mp4Timestamp: creation time=" + this.creationTime + ", modification time=" + this.modificationTime + ", timescale=" + this.timescale;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(this.creationTime);
    parcel.writeLong(this.modificationTime);
    parcel.writeLong(this.timescale);
  }


  /**
   * The reads must mirror writeToParcel exactly. All three fields are longs, so swapping two reads
   * would silently exchange their values rather than fail.
   */
  public Mp4Timestamp(Parcel parcel) {
    this.creationTime = parcel.readLong();
    this.modificationTime = parcel.readLong();
    this.timescale = parcel.readLong();
  }

  public static final Parcelable.Creator<Mp4Timestamp> CREATOR =
      new ParcelCreator(11);

  public Mp4Timestamp(long creationTime, long modificationTime, long timescale) {
    this.creationTime = creationTime;
    this.modificationTime = modificationTime;
    this.timescale = timescale;
  }
}
