package com.fenvolia.retrofit;

import java.io.IOException;

/** No Google token for a service's request. */
public class ExceptionGoogleAuth extends IOException {
    public ExceptionGoogleAuth(String message, Class<?> serviceClass) {
        super(message);
    }

    public ExceptionGoogleAuth(Exception cause, Class<?> serviceClass) {
        super(cause);
    }
}
