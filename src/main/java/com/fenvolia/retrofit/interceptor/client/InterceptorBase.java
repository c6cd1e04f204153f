/*
 * Common parent of the client interceptors, keeping the ClientArgs they read, such as the service
 * class.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import okhttp3.Interceptor;

public abstract class InterceptorBase implements Interceptor {
    private final ClientArgs clientArgs;

    public InterceptorBase(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    protected ClientArgs getClientArgs() {
        return clientArgs;
    }
}
