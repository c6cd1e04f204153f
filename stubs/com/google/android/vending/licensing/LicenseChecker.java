// Stand-in for the Play licensing library (LVL) and the Play licensing service behind it. There is no
// Play service here, so every check is refused, answering from another thread as the service does.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        new Thread(() -> callback.dontAllow(NOT_LICENSED)).start();
    }
}
