package gw.com.android.ui.system;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;

/** Test support for the me-tab and settings jobs: the me tab opened from the start, a row of a settings list. */
public final class MeSteps {

    private MeSteps() {
    }

    /** Starts the app (with a saved login, if given) and opens the tab "me". */
    public static MainActivity openMe(AppHost host, String name, String password) {
        MainActivity main = name == null ? host.startMain() : host.startLoggedIn(name, password);
        AppHost.tapText(main, "我的");
        return main;
    }

    /** The list row that shows the text. */
    public static View row(Activity activity, String text) {
        View v = AppHost.findText(activity.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
