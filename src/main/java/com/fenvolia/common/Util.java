/*
 * Static helpers for Java and Kotlin callers: string and number parsing, content-provider rows
 * copied into plain objects by reflection, Tasker-style text matching, permissions, toasts and
 * notifications. Methods that take no Context use the application stored by CommonApplication, so
 * they work only after its onCreate has run. Permission requests go out with PERMISSIONS_REQUEST,
 * and callers match the answer with checkPermissionResult.
 */
package com.fenvolia.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvolia.common8.NotificationInfo;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the app and the common library.
 */
public class Util {
    private static final String TAG = "Util";
    /**
     * The request code that checkPermissions sends; pass it as expectedRequestCode to
     * checkPermissionResult to recognise the answer.
     */
    public static final int PERMISSIONS_REQUEST = 4321;

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Comma-separated values, trimmed, empties dropped; null gives null. */
    public static String[] splitValues(String s) {
        if (s == null) return null;
        ArrayList<String> values = new ArrayList<>();
        // String.split drops trailing empty strings but keeps inner ones, so the trim check is
        // what removes blanks such as the middle one in a,,b.
        for (String v : s.split(",")) {
            if (!v.trim().isEmpty()) values.add(v.trim());
        }
        return values.toArray(new String[0]);
    }

    public static String join(String[] values, String separator) {
        // A null array gives an empty string rather than an exception.
        return values == null ? "" : TextUtils.join(separator, values);
    }

    /** Maps each element and joins the non-empty results. */
    public static <T> String joinMapped(Collection<T> items, String separator, callbacks.Function<T, String> mapper) {
        ArrayList<String> mapped = new ArrayList<>();
        // A mapper that throws loses only its own element, which is logged; the other elements are
        // still joined.
        for (T item : items) {
            try {
                String value = mapper.call(item);
                if (isNotEmpty(value)) mapped.add(value);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        return TextUtils.join(separator, mapped);
    }

    /** Queries a content provider and adds one rowClass object per row, setting the fields named like the columns. */
    public static <T, L extends List<T>> L queryInto(Context context, L list, Class<T> rowClass, Uri uri, String selection, String[] selectionArgs, String[] projection) {
        try {
            // rowClass needs a no-argument constructor that reflection can call; otherwise the
            // ReflectiveOperationException is rethrown as a ReflectionException.
            for (Map<String, Object> values : CommonFunctionsKt.queryContent(context, uri, projection, selection, selectionArgs)) {
                T row = rowClass.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    Field field = findField(rowClass, value.getKey());
                    // Columns with no matching field in the class or its superclasses, and null
                    // values, are skipped, so those fields keep their constructor values.
                    if (field == null || value.getValue() == null) continue;
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Each value is converted through its text. A Long 5 becomes "5" and then
                    // Integer 5 for an int field, "0" gives false for a boolean field and any
                    // other text gives true, and fields of other types are left alone. Text that
                    // isn't a whole number, such as "2.5", throws NumberFormatException for int
                    // and long fields.
                    String text = value.getValue().toString();
                    if (type == int.class || type == Integer.class) field.set(row, Integer.valueOf(text));
                    else if (type == long.class || type == Long.class) field.set(row, Long.valueOf(text));
                    else if (type == boolean.class || type == Boolean.class) field.set(row, !"0".equals(text));
                    else if (type == String.class) field.set(row, text);
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new ReflectionException(e.toString());
        }
        return list;
    }

    public static <T> void fillFromContentProvider(Context context, List<T> list, Class<T> rowClass, Uri uri) {
        queryInto(context, list, rowClass, uri, null, null, null);
    }

    private static Field findField(Class<?> cls, String name) {
        // Walks up from cls through its superclasses, so the nearest declaration of the name wins
        // and inherited private fields are found as well.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** Null-safe comparison; nulls sort last. */
    public static int compareStrings(String a, String b, boolean ignoreCase) {
        // For example, (null, "a") gives 1, so a sort using this puts null after "a".
        if (a == null) return b == null ? 0 : 1;
        if (b == null) return -1;
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    /** The constant with that name or ordinal; null when there is none. */
    public static <E extends Enum<E>> E getEnumFromString(String value, Class<E> cls) {
        if (value == null) return null;
        E[] constants = cls.getEnumConstants();
        for (E e : constants) {
            // Names are tried first, ignoring case; only if none matches is the text read as an
            // ordinal. With constants A and B, both "b" and "1" give B.
            if (e.name().equalsIgnoreCase(value.trim())) return e;
        }
        Integer ordinal = parseInt(value.trim(), null);
        return ordinal != null && ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
    }

    public static Integer parseInt(String value, Integer defaultValue) {
        try {
            // A null value throws NullPointerException at trim, which is caught like a bad number
            // and gives defaultValue.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Long parseLong(String value, Long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Tasker-style match: "/" separates alternatives, "*" matches anything, "+" one or more characters;
     * with useRegEx the query is a regular expression found anywhere in the value.
     * token stands in for an escaped separator ("\/") while the query is split.
     */
    public static boolean matches(Context context, String value, String query, String token, boolean caseInsensitive, boolean ignoreSpaces, boolean ignorePunctuation, Object unused, boolean useRegEx) {
        if (value == null || query == null) return false;
        value = normalise(value, ignoreSpaces, ignorePunctuation);
        int flags = caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        // In regex mode only spaces are stripped from the query, because stripping punctuation
        // would remove regex syntax. find() accepts a match anywhere in the value.
        if (useRegEx) return Pattern.compile(normalise(query, ignoreSpaces, false), flags).matcher(value).find();
        // An escaped \/ is swapped for token before the split and restored afterwards, so it stays
        // a literal slash. Any occurrence of token in the query itself also turns into a slash.
        for (String alternative : query.replace("\\/", token).split("/")) {
            alternative = normalise(alternative.replace(token, "/"), ignoreSpaces, ignorePunctuation);
            StringBuilder regex = new StringBuilder();
            // Every character other than * and + is quoted, so an alternative is literal apart
            // from those wildcards; a*c matches abc and ac but not abd.
            for (char c : alternative.toCharArray()) {
                if (c == '*') regex.append(".*");
                else if (c == '+') regex.append(".+");
                else regex.append(Pattern.quote(String.valueOf(c)));
            }
            // matches() needs the whole value to fit, unlike regex mode. DOTALL lets the wildcards
            // span line breaks, so an alternative of + matches any non-empty value.
            if (Pattern.compile(regex.toString(), flags | Pattern.DOTALL).matcher(value).matches()) return true;
        }
        return false;
    }

    private static String normalise(String s, boolean ignoreSpaces, boolean ignorePunctuation) {
        if (ignoreSpaces) s = s.replaceAll("\\s", "");
        // Keeps *, + and / so that the wildcards and separators in the query survive the removal
        // of other punctuation.
        if (ignorePunctuation) s = s.replaceAll("[\\p{Punct}&&[^*+/]]", "");
        return s;
    }

    public static void showNotification(Context context, int iconRes, String title, String text) {
        showNotificationWithIntent(context, iconRes, title, text, null, false);
    }

    public static void showNotificationWithIntent(Context context, int iconRes, String title, String text, Intent intent, boolean ongoing) {
        new NotificationInfo(context).setId(title).setChannelId("general").setChannelName("General").setDefaultSound()
                .setTitle(title).setText(text).setStatusBarIcon(iconRes).setDismissOnTouch(true).setOngoing(ongoing).setIntent(intent)
                .notifyAutomaticType();
    }

    public static void notifyMessage(Context context, String message, int iconRes) {
        showNotification(context, iconRes, getAppLabel(), message);
    }

    /** Logs the error and posts it as a notification titled appName; classMessages may give a text per exception class. */
    public static void notifyException(Context context, HashMap<Class<?>, String> classMessages, Throwable throwable, int iconRes, Object unused, String color, String appName) {
        Log.e(appName, "Error", throwable);
        // Only the exception's exact class is looked up, so a subclass without its own entry falls
        // back to toString().
        String message = classMessages == null ? null : classMessages.get(throwable.getClass());
        if (message == null) message = throwable.toString();
        showNotification(context, iconRes, appName + " Error", message);
    }

    public static void handleException(Context context, Exception e) {
        Log.e(TAG, "Error", e);
        if (context != null) showMessage(context, e.toString());
    }

    /** Shows a toast; safe from any thread. */
    public static void showMessage(Context context, String message) {
        // The toast is shown once the main thread reaches the posted task, so it may not be
        // visible yet when this returns.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static byte[] stringToBytes(String s) {
        // NO_WRAP matches bytesToString, so the two convert back and forth without line breaks;
        // text that is not Base64 throws IllegalArgumentException.
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static <T extends Annotation> T getAnnotation(Annotation[] annotations, Class<T> cls) {
        if (annotations == null) return null;
        for (Annotation annotation : annotations) {
            if (cls.isInstance(annotation)) return cls.cast(annotation);
        }
        return null;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // An empty permission list passes the check and gives true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** True when granted; otherwise asks for them (the answer arrives in onRequestPermissionsResult) and gives false. */
    public static boolean checkPermissions(Activity activity, String... permissions) {
        if (hasPermissions(activity, permissions)) return true;
        ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST);
        return false;
    }

    public static boolean onPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults, boolean showMessage) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // The message lists every requested permission, not only the denied ones.
                if (showMessage) showMessage(context, "Permissions needed: " + TextUtils.join(", ", permissions));
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionResult(Context context, int requestCode, int expectedRequestCode, String[] permissions, int[] grantResults, boolean showMessage) {
        // Short-circuits, so for another request code it returns false without showing any
        // message.
        return requestCode == expectedRequestCode && onPermissionsResult(context, requestCode, permissions, grantResults, showMessage);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    /** A path relative to the external storage root made absolute. */
    public static String getFullPath(String path) {
        if (path == null || path.startsWith("/") || path.contains("://")) return path;
        return new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath();
    }

    public static boolean hasOverlayPermission() {
        // Below API 23, overlays need no runtime grant, so the check passes.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(CommonApplication.getContext());
    }

    public static Intent getOverlayPermissionIntent() {
        // The package: uri points the settings screen at this app's own overlay setting.
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + CommonApplication.getContext().getPackageName()));
    }

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    public static String getAppLabel() {
        return CommonFunctionsKt.appName(CommonApplication.getContext());
    }

    public static String getAppName() {
        return getAppLabel();
    }
}
