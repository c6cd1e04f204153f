/*
 * Sends requests through three client interceptors, using Retrofit and a MockWebServer, to check
 * how the annotations on Api authorize them. The Google annotation on the interface should add a
 * bearer token from the AccountManager for the named account. Each method's secret-key annotation
 * should carry the key in a header or a query parameter, and a placeholder path segment should be
 * replaced by the key. A missing account or a missing key must make the call throw.
 */
package com.fenvolia.retrofit.interceptor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {
    @AuthorizationGoogle(Scopes = "email")
    interface Api {
        @AuthorizationSecretKey(KeyName = "Key", ParameterType = AuthorizationSecretKey.ParameterType.Header)
        @GET("h")
        Call<ResponseBody> header();

        @AuthorizationSecretKey(KeyName = "key", ParameterType = AuthorizationSecretKey.ParameterType.Query)
        @GET("q")
        Call<ResponseBody> query();

        /**
         * The test expects this segment to be replaced by the secret key, giving /p/s3cret/x.
         */
        @GET("p/SECRET_KEY_PATH_VARIABLE/x")
        Call<ResponseBody> path();
    }

    @Rule
    public final MockWebServer server = new MockWebServer();

    private Api api(String account, String secretKey) {
        ClientArgs args = new ClientArgs(Api.class, account, null, secretKey);
        // OkHttp runs application interceptors in the order they are added, so the path rewrite
        // runs first, then the Google token, then the secret key.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorAnnotationAuthorizationURLPathSecretKey(args))
                .addInterceptor(new InterceptorAnnotationAuthorizationGoogle(args))
                .addInterceptor(new InterceptorAnnotationAuthorizationSecretKey(args)).build();
        return new Retrofit.Builder().baseUrl(server.url("/")).client(client).build().create(Api.class);
    }

    private RecordedRequest send(Call<ResponseBody> call) throws Exception {
        // One empty 200 response is queued per call, so each send pairs with exactly one
        // takeRequest; closing the body frees the connection for the next call.
        server.enqueue(new MockResponse());
        call.execute().body().close();
        return server.takeRequest();
    }

    @Test
    public void googleTokenThenSecretKeyAsHeaderQueryOrPath() throws Exception {
        Account account = new Account("user@example.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // The token is cached under oauth2: plus the interface's Scopes value, the token type the
        // test expects the Google interceptor to request.
        accounts.setAuthToken(account, "oauth2:email", "tok");
        Api api = api("user@example.com", "s3cret");

        // For the header method the test expects Authorization to hold the key name, a space and
        // the key, rather than the bearer token.
        assertEquals("Key s3cret", send(api.header()).getHeader("Authorization"));
        RecordedRequest query = send(api.query());
        assertEquals("/q?key=s3cret", query.getPath());
        assertEquals("Bearer tok", query.getHeader("Authorization"));
        assertEquals("/p/s3cret/x", send(api.path()).getPath());
    }

    @Test
    public void missingAccountOrKeyFails() {
        assertThrows("not signed in", ExceptionGoogleAuth.class, () -> api(null, "s3cret").query().execute());
        assertThrows(ExceptionAuth.class, () -> api("user@example.com", null).path().execute());
    }
}
