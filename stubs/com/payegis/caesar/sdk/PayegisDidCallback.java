// Stand-in for the Payegis device-fingerprint SDK: result callback of generateDeviceId.
package com.payegis.caesar.sdk;

public interface PayegisDidCallback {
    void actionSucceed(PayegisDidMessage message);

    void actionFailed(PayegisDidMessage message);
}
