/*
 * Adds a Google OAuth2 bearer token to requests marked with AuthorizationGoogle. Scopes come from
 * the client arguments, falling back to the annotation's, and the account comes from the client
 * arguments, falling back to the user authorized for those scopes. The token is fetched through
 * GoogleAuthUtil and written as the Authorization header. Auth failures, bad arguments and a
 * missing account all surface as ExceptionGoogleAuth carrying the service class.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.Request;

import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

public class InterceptorAnnotationAuthorizationGoogle extends InterceptorAnnotation<AuthorizationGoogle> {
    public InterceptorAnnotationAuthorizationGoogle(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationGoogle.class);
    }

    @Override
    protected void processAnnotation(AuthorizationGoogle annotation, Request originalRequest, Request.Builder newRequestBuilder) throws IOException {
        ClientArgs clientArgs = getClientArgs();
        String[] scopes = clientArgs.getScopes();
        // Only a null array triggers the fallback; an empty array from the client arguments is
        // kept.
        if (scopes==null)
            scopes = annotation.Scopes();
        // Scopes are space-joined for the "oauth2:" scope string, so {"a","b"} requests "oauth2:a
        // b".
        String scopesString = Util.join(scopes, " ");
        String token;
        try {
            String accountNameFromClientArgs = clientArgs.getAccount();
            String accountName;
            if (Util.isEmpty(accountNameFromClientArgs)) {
               accountName = RxGoogleAuth.getScopesAuthorizedUser(scopes);
            } else {
                accountName = accountNameFromClientArgs;
            }
            // Checked after the fallback, so this is reached only when neither the client
            // arguments nor the authorized-user lookup gave a name.
            if (Util.isEmpty(accountName)) {
                throw new ExceptionGoogleAuth("User is not signed in",clientArgs.getServiceClass());
            }
            token = GoogleAuthUtil.getToken(CommonApplication.getContext(), accountName, "oauth2:" + scopesString);
        } catch (GoogleAuthException e) {
            throw new ExceptionGoogleAuth(e,clientArgs.getServiceClass());
        } catch (IllegalArgumentException e) {
            throw new ExceptionGoogleAuth(e,clientArgs.getServiceClass());
        }
        newRequestBuilder.header("Authorization", "Bearer " + token);
    }
}
