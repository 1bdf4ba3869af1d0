// Stand-in for the Bugly crash-report SDK: no crash service; calls are dropped.
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void setUserId(String userId) {
    }
}
