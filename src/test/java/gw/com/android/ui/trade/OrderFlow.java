package gw.com.android.ui.trade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.robolectric.RuntimeEnvironment;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.views.NumericEdit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the order jobs (not a test): the user's taps from the app's start. Each job test
 * is its own class, so each runs in a fresh process (the app's singletons live as long as it).
 */
public final class OrderFlow {

    /** Starts the app, opens the trade tab's login and logs in; returns the main screen on the trade tab. */
    public static Activity login(final AppHost host, String name, String password) {
        final Activity first = host.startApp(8);
        click(textView(first.getWindow().getDecorView(), "交易"));
        click(first.findViewById(R.id.btn_to_login));
        AppHost.waitFor("login screen", 5000, () -> {
            host.followStarts();
            return host.top() instanceof LoginActivity;
        });
        Activity login = host.top();
        ((EditText) login.findViewById(R.id.loginnameEditText)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.sign_in_button));
        AppHost.waitFor("main screen after login", 10000, () -> {
            host.followStarts();
            return host.top() instanceof MainActivity && host.top() != first;
        });
        AppHost.idle(2500);
        host.followStarts();
        return host.top();
    }

    /** Taps a view after the app's double-tap guard window. */
    public static void click(View view) {
        AppHost.idle(600);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle(100);
    }

    /** The first shown TextView with this text, or null. */
    public static View textView(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view with this id, or null. */
    public static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A button of the list row that shows the given text. */
    public static View rowButton(Activity activity, String rowText, int id) {
        View view = textView(activity.getWindow().getDecorView(), rowText);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    public static String screen(Activity activity) {
        return AppHost.visibleText(activity.getWindow().getDecorView()).toString();
    }

    public static Activity open(AppHost host, View button) {
        click(button);
        host.followStarts();
        AppHost.idle(500);
        return host.top();
    }

    public static void type(Activity activity, int id, String text) {
        ((NumericEdit) shown(activity.getWindow().getDecorView(), id)).getNumericInput().setText(text);
    }

    /** Taps the shown form's confirm button and waits for the result page. */
    public static String submit(final TradeOrderActivity order) {
        click(shown(order.getWindow().getDecorView(), R.id.btn_custom_confirm));
        AppHost.waitFor("order result", 10000, () -> "suc_order".equals(order.mCurrentTag) || "fail_order".equals(order.mCurrentTag));
        AppHost.idle(100);
        return screen(order);
    }

    public static View popupView() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

}
