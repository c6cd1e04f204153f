package com.fenvolia.retrofit.interceptor.client;

import O3.s_2;
import O3.x_2;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey>{
    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }

    @Override
    protected void processAnnotation(AuthorizationSecretKey annotation, x_2 originalRequest, x_2.a_2 newRequestBuilder) throws IOException {
        String keyName = annotation.KeyName();
        String secretKey = getClientArgs().getSecretKey();
        if (Util.isEmpty(secretKey)){
            secretKey = annotation.KeyValue();
        }
        if (!Util.isNotEmpty(secretKey)) return;
        switch (annotation.ParameterType()){
            case Header:
                newRequestBuilder.a("Authorization", keyName + " " + secretKey);
                break;
            case Query:
                s_2.a_2 newUrl = originalRequest.j().k();
                newUrl.b(keyName,secretKey);
                newRequestBuilder.h(newUrl.c());
                break;
        }
    }
}
