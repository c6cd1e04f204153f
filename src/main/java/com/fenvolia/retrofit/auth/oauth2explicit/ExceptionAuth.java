/*
 * An IOException that carries a message and nothing else.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import java.io.IOException;

public class ExceptionAuth extends IOException {
    public ExceptionAuth(String message) {
        super(message);
    }
}
