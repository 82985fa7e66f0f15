// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served by any
// registry): the outcome of a call; codes of 0 and below are success.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final int SUCCESS = 0;
    /** The call was made on a client that is not connected. */
    public static final int API_NOT_CONNECTED = 17;
    /** The node that a message or data item was sent to is not connected. */
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
