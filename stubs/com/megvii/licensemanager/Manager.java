// Stand-in for the Megvii licence manager. A licence server stand-in always refuses: no licence is
// ever taken, so the registered licence managers stay without one.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
    }

    // 授权请求一律被拒绝
    public void takeLicenseFromNetwork(String uuid) {
    }
}
