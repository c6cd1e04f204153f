/*
 * Decides between lite and full. A running trial wins when allowTrial is set. Otherwise a Play
 * licence check runs with the unlock app's key if that package is installed, or with the app's own
 * key if it is not, and the caller's thread waits up to ten seconds for the answer.
 */
package com.fenvolia.common.billing;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvolia.trial.UtilTrial;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Play licence of the app, or of its unlock app when that is installed. */
public class LicenseChecker {
    /** True means lite: neither a running trial (when allowTrial) nor Play licensing grants the full version. */
    public static boolean checkLicense(Context context, boolean allowTrial, String publicKey, String unlockPackage, String unlockKey) {
        if (allowTrial && UtilTrial.isInTrialPeriod()) return false;
        // For example, with no trial and the unlock package installed, the unlock key is checked,
        // and an allowed answer gives false, meaning full.
        return !isLicensed(context, isInstalled(context, unlockPackage) ? unlockKey : publicKey);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isLicensed(Context context, String publicKey) {
        // It is a one-element array so that the anonymous callback can set it.
        final boolean[] allowed = {false};
        final CountDownLatch answered = new CountDownLatch(1);
        new com.google.android.vending.licensing.LicenseChecker(context, publicKey).checkAccess(new LicenseCheckerCallback() {
            public void allow(int reason) {
                allowed[0] = true;
                answered.countDown();
            }

            public void dontAllow(int reason) {
                answered.countDown();
            }

            public void applicationError(int errorCode) {
                answered.countDown();
            }
        });
        try {
            // On timeout, allowed stays false, so the check counts as unlicensed and the result is
            // lite.
            answered.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then returns whatever answer has arrived so far.
            Thread.currentThread().interrupt();
        }
        return allowed[0];
    }
}
