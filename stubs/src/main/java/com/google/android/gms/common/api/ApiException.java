// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api.ApiException).
package com.google.android.gms.common.api;

/**
 * Lacks the real getStatusCode; use getStatus.
 */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
