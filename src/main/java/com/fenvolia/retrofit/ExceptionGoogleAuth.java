package com.fenvolia.retrofit;

import java.io.IOException;

/** No Google token for a service; getServiceClass() names the API to sign in for. */
public class ExceptionGoogleAuth extends IOException {
    private final Class<?> serviceClass;

    public ExceptionGoogleAuth(String message, Class<?> serviceClass) {
        super(message);
        this.serviceClass = serviceClass;
    }

    public ExceptionGoogleAuth(Exception cause, Class<?> serviceClass) {
        super(cause);
        this.serviceClass = serviceClass;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }
}
