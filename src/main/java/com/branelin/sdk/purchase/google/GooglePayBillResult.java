/*
 * Holds a billing response code and its debug message; only BILLING_RESPONSE_RESULT_OK (0) counts
 * as success, so every other code, including the -11 disconnect code, is a failure.
 */
package com.branelin.sdk.purchase.google;

public class GooglePayBillResult {
    int mResponse;
    String mMessage;

    public GooglePayBillResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == GooglePayBilling.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillResult Code: " + getResponse() + " BillResultMsg: " + getMessage();
    }


}
