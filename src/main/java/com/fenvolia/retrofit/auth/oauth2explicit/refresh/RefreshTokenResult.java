/*
 * Adds a refresh token to the access-token result and extends its validation. The access token is
 * checked first, so a response missing both reports "Access token", and null means both are
 * present.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

public class RefreshTokenResult extends AccessTokenResult {
    private String refresh_token;

    @Override
    public String getNotValidError() {
        String fromSuper = super.getNotValidError();
        if (Util.isNotEmpty(fromSuper)){
           return fromSuper;
        }
        if (Util.isEmpty(getRefresh_token()))
            return "Refresh token";
        return null;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
