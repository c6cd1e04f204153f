// Stand-in for Google Play services' GoogleAuthUtil: the token comes from the device's AccountManager
// for a Google account on the device; otherwise a GoogleAuthException, as Play services gives.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        Account account = new Account(accountName, "com.google");
        AccountManager accountManager = AccountManager.get(context);
        if (!Arrays.asList(accountManager.getAccountsByType(account.type)).contains(account))
            throw new GoogleAuthException("BadUsername");
        try {
            String token = accountManager.blockingGetAuthToken(account, scope, true);
            if (token == null) throw new GoogleAuthException("NeedPermission");
            return token;
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new GoogleAuthException(e.toString());
        }
    }
}
