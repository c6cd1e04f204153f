/*
 * Tracks a per-app trial on top of CommunicatorTrial. The trial end time, in epoch milliseconds,
 * is cached in shared preferences as the bytes of its decimal string passed through
 * Util.bytesToString. Lookups read this cache first and query the server only while it is empty.
 * Status follows from that date: before it the user is in trial, after it the trial is finished.
 * The account name used for the server token is stored in preferences too.
 */
package com.fenvolia.trial;

import android.text.format.Time;

import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import com.google.android.gms.auth.GoogleAuthException;

public class UtilTrial {
    public static final String EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL = "EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL";

    private static final String PREF_ACCOUNT_NAME = "ACCOUNTNAME";
    public static final String DATE = "DATE";
    public static final String INNER_HUS = "Inr_";
    private static String testSavedAccountName;

    public static Integer getAppTrialDays() {
        return ConstantsCommonTrial.getAppTrialDays(CommonApplication.getContext().getPackageName());
    }

    public static String getFormattedTrialEndDate() throws IOException, GoogleAuthException {
        long dateMillis = getTrialDate();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        return dateFormat.format(dateMillis);
    }

    public static String getSavedAccountName() {
        if (testSavedAccountName != null) return testSavedAccountName;
        return SharedPreferencesHelper.getString(CommonApplication.getContext(), PREF_ACCOUNT_NAME);
    }

    public static long getTrialDate() throws IOException, GoogleAuthException {
        return getTrialDate(null);
    }

    public static long getTrialDate(String trialServerUrl) throws IOException, GoogleAuthException {
        final Long cached = getTrialDateCache();
        // On a miss, a successful server reply is cached by CommunicatorTrial, so later calls skip
        // the network. A failed reply returns 0 and is not cached.
        return cached == null ? new CommunicatorTrial().getTrialDate(trialServerUrl) : cached;
    }

    public static Long getTrialDateCache() {
        final String cacheStoredString = SharedPreferencesHelper.getString(CommonApplication.getContext(), INNER_HUS);
        if (Util.isEmpty(cacheStoredString)) return null;
        String cacheStored = cacheStoredString;
        byte[] bytes = Util.stringToBytes(cacheStored);
        return ByteUtils.fromBytes(bytes);
    }

    public static Time getTrialLimit() {
        Long dateMillis = getTrialDateCache();
        if (dateMillis == null) return null;
        Time dateTime = new Time();
        dateTime.set(dateMillis.longValue());
        dateTime.normalize(false);
        return dateTime;
    }

    public static boolean hasFinishedTrial() {
        long dateEndMillis;
        try {
            // A server result of 0 from a failed request counts as finished, since 0 is earlier
            // than now.
            dateEndMillis = getTrialDate();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (GoogleAuthException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            String errorMessage = e.getMessage();
            // Only an IllegalArgumentException whose message contains "name must not be" is
            // reported as not finished; any other is rethrown.
            if (errorMessage != null && errorMessage.contains("name must not be"))
                return false;
            else
                throw e;
        }
        long nowMillis = new Date().getTime();
        return dateEndMillis < nowMillis;
    }

    public static boolean hasStartedTrial() {
        try {
            // Any throwable, including a rethrown IllegalArgumentException, yields false.
            return isInTrialPeriod() || hasFinishedTrial();
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isInTrialOrCanStartTrial() {
        // Also true when the lookup fails with IOException or GoogleAuthException, because
        // hasFinishedTrial returns false then.
        return !hasFinishedTrial();
    }

    public static boolean isInTrialPeriod() {
        Time limit = getTrialLimit();
        // Reads only the cache and never contacts the server, unlike hasFinishedTrial.
        if (limit == null) return false;
        Time now = new Time();
        now.setToNow();
        return now.before(limit);
    }

    public static void setSavedAccountName(String accountName) {
        SharedPreferencesHelper.setString(CommonApplication.getContext(), PREF_ACCOUNT_NAME, accountName);
    }

    public static void setTrialDateCache(Long dateEnd) {
        // For example, 12345 is stored as the bytes of "12345" passed through Util.bytesToString,
        // and getTrialDateCache reverses both steps.
        byte[] bytes = dateEnd == null ? null : ByteUtils.toBytes(dateEnd);
        String stringOfBytes = bytes == null ? null : Util.bytesToString(bytes);
        SharedPreferencesHelper.setString(CommonApplication.getContext(), INNER_HUS, stringOfBytes);
    }

    public static long startTrial(String trialServer) throws IOException, GoogleAuthException {
        Long dateLongCache = getTrialDateCache();
        // A cached end date means a trial already exists, so it is returned without a PUT.
        return dateLongCache == null ? new CommunicatorTrial().startTrial(trialServer) : dateLongCache;
    }

    private static class ByteUtils {
        static Long fromBytes(byte[] trialDate) {
            return bytesToLong(trialDate);
        }

        static byte[] toBytes(Long dateEnd) {
            return longToBytes(dateEnd);
        }

        private static Long bytesToLong(final byte[] bytes) {
            if (bytes == null) return null;

            // new String and getBytes both use the platform default charset, which is enough here
            // because the text holds only digits and possibly a minus sign.
            String sDate = new String(bytes);
            return Util.parseLong(sDate, null);
        }

        private static byte[] longToBytes(Long date) {
            if (date == null) return null;
            return ("" + date).getBytes();
        }
    }
}
