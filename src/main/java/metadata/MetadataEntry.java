package metadata;

import android.os.Parcelable;

/** A metadata entry of a media file, carried in Parcels. */
public interface MetadataEntry extends Parcelable {}
