/*
 * Holds a pair of MIME type and extension lists in final fields, and derives equality, hashing and
 * text form from both lists.
 */
package app.mime;

import java.util.List;
import java.util.Objects;

public final class FileTypes {
    public final List mimeTypes;
    public final List extensions;

    public FileTypes(List mimeTypes, List extensions) {
        this.mimeTypes = mimeTypes;
        this.extensions = extensions;
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact runtime class, so null or any other type gives false.
        if (obj != null && obj.getClass().equals(FileTypes.class)) {
            // The same instance skips the field checks and falls through to true.
            if (this != obj) {
                FileTypes fileTypes = (FileTypes) obj;
                if (!Objects.equals(this.mimeTypes, fileTypes.mimeTypes) || !Objects.equals(this.extensions, fileTypes.extensions)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int classHash = FileTypes.class.hashCode() * 31;
        int mimeTypesHash = Objects.hashCode(this.mimeTypes);
        // Null lists hash as 0, and the class hash, mimeTypes and extensions fold in that order
        // with factor 31, so equal pairs hash equally.
        return Objects.hashCode(this.extensions) + ((classHash + mimeTypesHash) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FileTypes(mimeTypes=");
        sb.append(this.mimeTypes);
        sb.append(", extensions=");
        sb.append(this.extensions);
        sb.append(")");
        return sb.toString();
    }
}
