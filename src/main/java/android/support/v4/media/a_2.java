package android.support.v4.media;

public final class a_2 {
    public static void a(Object value) {
    }
}
