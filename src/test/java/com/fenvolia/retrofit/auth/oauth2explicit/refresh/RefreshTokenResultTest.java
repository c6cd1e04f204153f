/*
 * Checks that a RefreshTokenResult parsed by the shared Gson counts as expired until setExpires_on
 * turns its expires_in into an expiry time, and that getNotValidError names whichever token the
 * JSON lacks.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvolia.common.GsonHolder;

import org.junit.Test;

public class RefreshTokenResultTest {
    private static RefreshTokenResult parse(String json) {
        return GsonHolder.getGson().fromJson(json, RefreshTokenResult.class);
    }

    @Test
    public void expiryComesFromExpiresInLessFiveMinutes() {
        RefreshTokenResult token = parse("{\"access_token\":\"a\",\"expires_in\":3600,\"token_type\":\"Bearer\",\"refresh_token\":\"r\"}");
        assertTrue("expired until setExpires_on", token.isExpired());
        token.setExpires_on();
        assertFalse(token.isExpired());
        assertNull(token.getNotValidError());

        // With expires_in of 200 the token must already be expired right after setExpires_on, so
        // the expiry it sets has to fall more than 200 seconds short of now plus expires_in.
        RefreshTokenResult shortLived = parse("{\"access_token\":\"a\",\"expires_in\":200}");
        shortLived.setExpires_on();
        assertTrue(shortLived.isExpired());
    }

    @Test
    public void missingTokensAreNamed() {
        assertEquals("Refresh token", parse("{\"access_token\":\"a\",\"expires_in\":3600}").getNotValidError());
        assertEquals("Access token", parse("{\"refresh_token\":\"r\"}").getNotValidError());
    }
}
