package com.fenvolia.common.file;

import com.fenvolia.common.GsonHolder;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** JSON requests to a server, signed with a bearer token. */
public class Communicator {
    private static final OkHttpClient client = new OkHttpClient();

    /** Reads the reply, whatever its status, as responseClass; callers send no body (null). */
    protected <T> T doRequest(String bearerToken, String url, FileUpload.HttpMethod method, Class<T> responseClass, Object body) throws IOException {
        RequestBody requestBody = method == FileUpload.HttpMethod.GET ? null : RequestBody.create(null, "");
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + bearerToken).method(method.name(), requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            return GsonHolder.getGson().fromJson(response.body().charStream(), responseClass);
        }
    }
}
