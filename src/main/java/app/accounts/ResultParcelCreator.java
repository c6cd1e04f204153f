/*
 * Reads a ResultParcel in the format ResultParcel.writeToParcel uses: a header int, the payload
 * size, then fields written as id, byte length and value. Ids 4 and 5 are read as longs, 6 and 7
 * as strings, and the other ids from 1 to 9 as ints. Any other id is skipped, and a field that
 * never appears stays 0 or null.
 */
package app.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;

/** Reads what ResultParcel.writeToParcel wrote, field by id; unknown ids are skipped. */
final class ResultParcelCreator implements Parcelable.Creator<ResultParcel> {
    @Override
    public ResultParcel createFromParcel(Parcel parcel) {
        if (parcel.readInt() != ParcelWriter.HEADER) throw new IllegalArgumentException("Expected object header");
        int size = parcel.readInt();
        // end is the absolute position where the payload stops, counted from just after the size
        // int.
        int end = parcel.dataPosition() + size;
        int[] ints = new int[10];
        long[] longs = new long[10];
        String[] strings = new String[10];
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            // The field's end is worked out before its value is read, so every field is left by
            // jumping to next, whether it was read or skipped.
            int next = parcel.readInt() + parcel.dataPosition();
            // The arrays are indexed directly by field id, so indexes 1 to 9 are used and index 0
            // is never filled.
            if (id == 4 || id == 5) longs[id] = parcel.readLong();
            else if (id == 6 || id == 7) strings[id] = parcel.readString();
            else if (id >= 1 && id <= 9) ints[id] = parcel.readInt();
            parcel.setDataPosition(next);
        }
        // If the last field's length runs past the payload, the position ends beyond end and the
        // parcel is rejected.
        if (parcel.dataPosition() != end) throw new IllegalArgumentException("Overread allowed size end=" + end);
        return new ResultParcel(ints[1], ints[2], ints[3], longs[4], longs[5], strings[6], strings[7], ints[8], ints[9]);
    }

    @Override
    public ResultParcel[] newArray(int size) {
        return new ResultParcel[size];
    }
}
