// Stand-in for the Megvii liveness licence: there is never a cached licence, so the check
// always refuses (0).
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    public long checkCachedLicense() {
        return 0;
    }
}
