package com.fenvolia.trial;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.Util;

import java.util.Collections;
import java.util.Map;

public class ConstantsCommonTrial {
    /** Setting that holds the trial server's base URL; unset means CommunicatorTrial.TRIAL_SERVER. */
    public static final String PREF_TRIAL_SERVER = "trial_server";
    private static final Map<String, Integer> APP_TRIAL_DAYS = Collections.singletonMap("com.fenvolia.autocontacts", 7);

    /** The trial length in days, or null for an app without a trial. */
    public static Integer getAppTrialDays(String packageName) {
        return APP_TRIAL_DAYS.get(packageName);
    }

    public static String getTrialServer() {
        String url = SharedPreferencesHelper.getString2(CommonApplication.getContext(), PREF_TRIAL_SERVER);
        return Util.isEmpty(url) ? CommunicatorTrial.TRIAL_SERVER : url;
    }
}
