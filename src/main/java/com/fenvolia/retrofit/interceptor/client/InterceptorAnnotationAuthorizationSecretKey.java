/*
 * Applies a secret key for requests marked with AuthorizationSecretKey, preferring the client
 * arguments' key over the annotation's KeyValue. Depending on ParameterType, the key goes into the
 * Authorization header as "KeyName key" or into the URL as a query parameter named KeyName. When
 * neither source has a key, the request builder is left untouched.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Request;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey>{
    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }

    @Override
    protected void processAnnotation(AuthorizationSecretKey annotation, Request originalRequest, Request.Builder newRequestBuilder) throws IOException {
        String keyName = annotation.KeyName();
        String secretKey = getClientArgs().getSecretKey();
        if (Util.isEmpty(secretKey)){
            secretKey = annotation.KeyValue();
        }
        if (!Util.isNotEmpty(secretKey)) return;
        switch (annotation.ParameterType()){
            case Header:
                newRequestBuilder.header("Authorization", keyName + " " + secretKey);
                break;
            case Query:
                // Starts from the original URL, keeping its existing query, and appends
                // KeyName=key. For example, KeyName "k" and key "abc" add k=abc.
                HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
                urlBuilder.addQueryParameter(keyName,secretKey);
                newRequestBuilder.url(urlBuilder.build());
                break;
        }
    }
}
