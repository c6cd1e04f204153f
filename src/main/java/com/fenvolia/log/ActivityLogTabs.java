package com.fenvolia.log;

import android.content.Context;
import android.util.Log;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.SharedPreferencesHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log, one file per tab (getLogFile) in the app's files folder.
 */
public class ActivityLogTabs {
    private static final String TAG = "ActivityLogTabs";

    /** Logs to the tab named tag (or "System"/"App") when the boolean preference enabledPrefKeyRes is on. */
    public static void insertLog(Context context, String message, boolean system, int enabledPrefKeyRes, String tag) {
        if (!SharedPreferencesHelper.getBooleanRes(context, enabledPrefKeyRes)) return;
        write(context, (system ? "System: " : "") + message, tag != null ? tag : system ? "System" : "App", false);
    }

    /** Writes a line to a tab. */
    public static void log(String message, String tab) {
        write(CommonApplication.getContext(), message, tab, false);
    }

    /** Reports an error line to a tab. */
    public static void logError(Context context, String message, String tab) {
        write(context, message, tab, true);
    }

    public static File getLogFile(Context context, String tab) {
        return new File(new File(context.getFilesDir(), "logs"), tab + ".log");
    }

    private static synchronized void write(Context context, String message, String tab, boolean error) {
        if (error) Log.e(TAG, tab + ": " + message);
        else Log.i(TAG, tab + ": " + message);
        File file = getLogFile(context, tab);
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + (error ? " ERROR " : " ") + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "Can't write log", e);
        }
    }
}
