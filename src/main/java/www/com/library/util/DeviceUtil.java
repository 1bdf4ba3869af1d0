/*
 * A lazily created singleton of stateless helpers: screen metrics, system bar sizes, package
 * version and a phone-number check. It also offers two reflection-based ways to switch status bar
 * icons to dark on vendor builds. Metric and dimension lookups read the given Context's resources
 * on each call, so they follow configuration changes. The version helpers fall back to 0 or ""
 * when the package lookup fails, and the reflection helpers return false rather than throw.
 */
package www.com.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import www.com.library.app.Logger;

/**
 * 设备信息：屏幕尺寸、状态栏/导航栏高度、版本号，以及魅族、小米的状态栏深色字体设置
 */
public class DeviceUtil {

    private static DeviceUtil mInstance;

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized DeviceUtil instance() {
        if (mInstance == null) {
            mInstance = new DeviceUtil();
        }
        return mInstance;
    }

    public float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getScreenPixelsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenPixelsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     */
    public int getDimenHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // Looks up a framework dimen by name at runtime; an id of 0 means the system defines no
        // such dimen, and 0 px is returned.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 屏幕实际高度大于可用高度时认为有导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics includes the system decoration area and getMetrics excludes it. Any
        // difference in height or width counts as a navigation bar, including one shown at the
        // side in landscape.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
    }

    public int dip2px(float dpValue, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * getScreenDensity(context) + 0.5f);
    }

    public int appVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A result of 0 also means the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public String appVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return null;
        }
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 是否为手机号：1 开头的 11 位数字
     */
    public boolean isPhone(String str) {
        // Only the shape is checked: "12345678901" passes, while a leading "+", spaces or a
        // 10-digit string fail.
        return str != null && str.matches("^1\\d{10}$");
    }

    /**
     * 魅族：设置状态栏字体为深色，非魅族系统返回 false
     */
    public boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up on the platform LayoutParams class. Where they are absent,
            // NoSuchFieldException goes to the catch and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit and leaves the other bits of that field
            // unchanged.
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // The edited attributes take effect only once they are written back to the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 小米 MIUI：设置状态栏字体为深色，非 MIUI 系统返回 false
     */
    public boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // Passes the flag as the second argument, and as the first either the flag or 0 when
            // not dark; any reflection failure goes to the catch and returns false.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
