/*
 * Holds an OAuth2 access-token response and derives its expiry: setExpires_on must run after
 * expires_in is set, because until then expires_on is 0 and isExpired reports true.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

import com.fenvolia.common.Util;

import java.util.Date;

public class AccessTokenResult {


    private String access_token;
    public String getAccess_token() {
        return access_token;
    }

    private long expires_in;
    public long getExpires_in() {
        return expires_in;
    }
    private long expires_on;

    private String token_type;
    public String getToken_type() {
        return token_type;
    }
    private String scope;

    public String getScope() {
        return scope;
    }

    public boolean isExpired(){
        Long dateNow = new Date().getTime();
        return dateNow > expires_on;
    }

    public void setExpires_on() {
        // The deadline is in epoch milliseconds and five minutes early, so expires_in 3600 gives
        // now + 3300000. A lifetime of 0 leaves expires_on as it was.
        long expiresIn = getExpires_in();
        if (expiresIn == 0) return;
        //Adjust the seconds to expire by 5 minutes
        expiresIn -= 300;
        expires_on = new Date().getTime() + expiresIn * 1000;//Expires in is in seconds so we need to get it in milliseconds
    }

    public String getNotValidError() {
        if (Util.isEmpty(getAccess_token()))
            return "Access token";
        return null;
    }
}
