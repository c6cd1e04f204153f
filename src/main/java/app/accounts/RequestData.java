package app.accounts;

import java.util.List;

/** The records a client sends to its service. */
public final class RequestData {
    public final List<ResultParcel> results;

    public RequestData(List<ResultParcel> results) {
        this.results = results;
    }
}
