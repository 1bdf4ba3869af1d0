// Stand-in for the Payegis device-fingerprint SDK: status and text of a result.
package com.payegis.caesar.sdk;

public class PayegisDidMessage {
    private final int mStatus;
    private final String mMessage;

    public PayegisDidMessage(int status, String message) {
        mStatus = status;
        mMessage = message;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
