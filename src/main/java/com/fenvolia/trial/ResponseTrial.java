package com.fenvolia.trial;

/** The trial server's JSON reply; dateEnd is the trial's end in epoch milliseconds. */
public class ResponseTrial {
    boolean success;
    String errorMessage;
    Long dateEnd;

    public Long getDateEnd() {
        return dateEnd;
    }
}
