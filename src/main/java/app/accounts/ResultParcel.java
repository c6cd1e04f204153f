/*
 * Carries nine values (two version numbers, a feature count, start and end times, a name, a label,
 * a status and a priority) and writes them to a Parcel as numbered fields through the safeparcel
 * writer. CREATOR is the Parcelable entry point that rebuilds instances.
 */
package app.accounts;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultParcel extends safeparcel.ParcelableBase {

    public static final Parcelable.Creator<ResultParcel> CREATOR = new ResultParcelCreator();

    private final int versionCode;
    private final int clientVersion;
    private final int featureCount;
    private final long startTime;
    private final long endTime;
    private final String name;
    private final String label;
    private final int status;
    private final int priority;

    public ResultParcel(int versionCode, int clientVersion, int featureCount, long startTime,
                        long endTime, String name, String label, int status, int priority) {
        this.versionCode = versionCode;
        this.clientVersion = clientVersion;
        this.featureCount = featureCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.label = label;
        this.status = status;
        this.priority = priority;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the position that finishHeader needs to close the block, so every
        // field write must sit between these two calls.
        int start = safeparcel.ParcelWriter.beginHeader(parcel);
        // Fields are numbered 1 to 9 in declaration order. For the values to round-trip, the
        // creator must read them back under the same numbers.
        safeparcel.ParcelWriter.writeInt(parcel, 1, this.versionCode);
        safeparcel.ParcelWriter.writeInt(parcel, 2, this.clientVersion);
        safeparcel.ParcelWriter.writeInt(parcel, 3, this.featureCount);
        safeparcel.ParcelWriter.writeLong(parcel, 4, this.startTime);
        safeparcel.ParcelWriter.writeLong(parcel, 5, this.endTime);
        safeparcel.ParcelWriter.writeString(parcel, 6, this.name, false);
        safeparcel.ParcelWriter.writeString(parcel, 7, this.label, false);
        safeparcel.ParcelWriter.writeInt(parcel, 8, this.status);
        safeparcel.ParcelWriter.writeInt(parcel, 9, this.priority);
        safeparcel.ParcelWriter.finishHeader(parcel, start);
    }
}
