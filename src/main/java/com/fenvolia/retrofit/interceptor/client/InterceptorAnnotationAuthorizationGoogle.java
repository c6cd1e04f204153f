package com.fenvolia.retrofit.interceptor.client;

import O3.x_2;

import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

import n1.a_2;
import n1.b_2;

public class InterceptorAnnotationAuthorizationGoogle extends InterceptorAnnotation<AuthorizationGoogle> {
    public InterceptorAnnotationAuthorizationGoogle(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationGoogle.class);
    }

    @Override
    protected void processAnnotation(AuthorizationGoogle annotation, x_2 originalRequest, x_2.a_2 newRequestBuilder) throws IOException {
        ClientArgs clientArgs = getClientArgs();
        String[] scopes = clientArgs.getScopes();
        if (scopes==null)
            scopes = annotation.Scopes();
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
            if (Util.isEmpty(accountName)) {
                throw new ExceptionGoogleAuth("User is not signed in",clientArgs.getServiceClass());
            }
            token = b_2.e(CommonApplication.getContext(), accountName, "oauth2:" + scopesString);
        } catch (a_2 e) {
            throw new ExceptionGoogleAuth(e,clientArgs.getServiceClass());
        } catch (IllegalArgumentException e) {
            throw new ExceptionGoogleAuth(e,clientArgs.getServiceClass());
        }
        newRequestBuilder.a("Authorization", "Bearer " + token);
    }
}
