/*
 * Replaces the SECRET_KEY_PATH_VARIABLE placeholder in request URLs with the client's secret key.
 * Requests whose encoded path lacks the placeholder pass through unchanged. If the placeholder is
 * present but no key is configured, ExceptionAuth is thrown rather than sending the placeholder.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase {
    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalUrl = originalRequest.url();
        String originalPath = originalUrl.encodedPath();
        int placeholderIndex = originalPath.indexOf("SECRET_KEY_PATH_VARIABLE");
        if (placeholderIndex<0) {
            return chain.proceed(originalRequest);
        }

        String secretKey = getClientArgs().getSecretKey();
        if (Util.isEmpty(secretKey)){
            throw new ExceptionAuth("Service should have a secret key");
        }
        String newUrlString = originalUrl.toString();
        // Detection looks only at the path, but the replacement runs on the whole URL string, so
        // every occurrence is substituted. For example, key abc turns
        // /v1/SECRET_KEY_PATH_VARIABLE/items into /v1/abc/items, and HttpUrl.get throws if the
        // result is not a valid URL.
        newUrlString = newUrlString.replace("SECRET_KEY_PATH_VARIABLE",secretKey);

        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.url(HttpUrl.get(newUrlString));
        return chain.proceed(requestBuilder.build());
    }
}
