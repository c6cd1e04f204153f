/*
 * Queries a trial license service for this app's package, authenticated with a Google OAuth2 token
 * for the saved account's email scope. getTrialDate sends GET and startTrial sends PUT to the same
 * URL. Both pass the parsed ResponseTrial to handleResponseTrial, which caches and returns the end
 * date on success. Otherwise it returns 0 and shows a message only for startTrial.
 */
package com.fenvolia.trial;

import com.fenvolia.common.Util;
import com.fenvolia.common.file.Communicator;
import com.fenvolia.common.file.FileUpload;
import com.fenvolia.common.CommonApplication;

import java.io.IOException;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

public class CommunicatorTrial extends Communicator {
    public static final String TRIAL_SERVER = "https://license-service.example/";

    private String getUrl(String trialServer) {
        // A null server falls back to the configured one. The path is appended directly, so the
        // server string needs a trailing slash, as TRIAL_SERVER has.
        if (trialServer == null) trialServer = ConstantsCommonTrial.getTrialServer();
        String url = trialServer + "_ah/api/licenseservice/v1/trial?app=" + CommonApplication.getContext().getPackageName();
        return url;
    }

    private String getToken() throws IOException, GoogleAuthException {
        final String savedAccountName = UtilTrial.getSavedAccountName();
        return GoogleAuthUtil.getToken(CommonApplication.getContext(), savedAccountName, "oauth2:email");
    }

    public long getTrialDate(String trialServer) throws IOException, GoogleAuthException {
        return handleResponseTrial(doRequest(getToken(), getUrl(trialServer), FileUpload.HttpMethod.GET, ResponseTrial.class, null), false);
    }

    private long handleResponseTrial(ResponseTrial responseTrial, boolean showErrors) {
        if (responseTrial.success) {
            Long trialDate = responseTrial.getDateEnd();
            if (trialDate != null) {
                UtilTrial.setTrialDateCache(trialDate);
                return trialDate;
            }
        }
        if (showErrors)
            Util.showMessage(CommonApplication.getContext(), "Error starting trial: " + responseTrial.errorMessage);
        // 0 means no date: either the request failed or it succeeded without an end date. Nothing
        // is cached in that case.
        return 0;
    }

    public long startTrial(String trialServerUrl) throws IOException, GoogleAuthException {
        return handleResponseTrial(doRequest(getToken(), getUrl(trialServerUrl), FileUpload.HttpMethod.PUT, ResponseTrial.class, null), true);
    }


}
