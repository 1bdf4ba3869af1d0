// Stand-in for the CVA tracking SDK (com.ww.cva): no tracking service; ids are dropped.
package com.ww.cva;

import android.content.Context;

public class CvaUtils {

    public static void init(boolean isRelease, Context context) {
    }

    public static void setAccountNo(Context context, String accountNo) {
    }

    public static void setShenceId(Context context, String shenceId) {
    }

    public static void setJpushId(Context context, String jpushId) {
    }

    public static void setTongfudunId(Context context, String tongfudunId) {
    }
}
