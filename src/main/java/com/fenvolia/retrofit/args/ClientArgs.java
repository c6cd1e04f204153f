package com.fenvolia.retrofit.args;

/**
 * What the interceptors of one Retrofit service need: the service interface, the Google account and
 * scopes (null scopes: those of its @AuthorizationGoogle) and the secret key.
 */
public class ClientArgs {
    private final Class<?> serviceClass;
    private final String account;
    private final String[] scopes;
    private final String secretKey;

    public ClientArgs(Class<?> serviceClass, String account, String[] scopes, String secretKey) {
        this.serviceClass = serviceClass;
        this.account = account;
        this.scopes = scopes;
        this.secretKey = secretKey;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public String getAccount() {
        return account;
    }

    public String[] getScopes() {
        return scopes;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
