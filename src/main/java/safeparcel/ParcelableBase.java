/*
 * Parcelable base that declares no special contents such as file descriptors.
 */
package safeparcel;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
