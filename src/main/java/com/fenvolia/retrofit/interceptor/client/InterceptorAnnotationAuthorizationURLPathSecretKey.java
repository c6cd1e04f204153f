package com.fenvolia.retrofit.interceptor.client;

import O3.s_2;
import O3.t_2;
import O3.x_2;
import O3.z_2;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase {
    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public z_2 intercept(t_2.a_2 chain) throws IOException {
        x_2 originalRequest = chain.e();
        s_2 originalUrl = originalRequest.j();
        String originalUrlString = originalUrl.n();
        int replaceMe = originalUrlString.indexOf("SECRET_KEY_PATH_VARIABLE");
        if (replaceMe<0) {
            return chain.b(originalRequest);
        }

        ClientArgs clientArgs = getClientArgs();
        String secretKey = clientArgs.getSecretKey();
        if (Util.isEmpty(secretKey)){
            throw new ExceptionAuth("Service should have a secret key");
        }
        String newUrlString = originalUrl.toString();
        newUrlString = newUrlString.replace("SECRET_KEY_PATH_VARIABLE",secretKey);

        x_2.a_2 requestBuilder = originalRequest.h();
        requestBuilder.h(s_2.m(newUrlString));
        return chain.b(requestBuilder.b());
    }
}
