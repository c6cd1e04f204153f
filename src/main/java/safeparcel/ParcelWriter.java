package safeparcel;

import android.os.Parcel;

/**
 * Writes an object as a header field (id HEADER) holding its fields; every field is
 * id, byte size, value, so a reader can skip ids it does not know.
 */
public final class ParcelWriter {
    public static final int HEADER = 0x4F45;

    /** Returns the start to hand to finishHeader. */
    public static int beginHeader(Parcel parcel) {
        return beginField(parcel, HEADER);
    }

    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int start = beginField(parcel, id);
        parcel.writeInt(value);
        finishHeader(parcel, start);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        int start = beginField(parcel, id);
        parcel.writeLong(value);
        finishHeader(parcel, start);
    }

    /** A null value is left out unless writeNull. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) return;
        int start = beginField(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, start);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }
}
