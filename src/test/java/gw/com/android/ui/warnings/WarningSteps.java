package gw.com.android.ui.warnings;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fxmj01.fx.R;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.ui.warnings.activity.IntelligentWarningActivity;
import gw.com.android.ui.warnings.activity.WarningSettingActivity;
import gw.com.android.ui.warnings.adapter.RealTimeMonitoringAdapter;
import gw.com.android.ui.warnings.otherviews.NotificationOpenDialog;

/**
 * Test support for the alert jobs: the warning centre opened from the me tab, an alert form filled
 * in and sent, the answer (a refusal toast or the saved dialog) and the rows of "my alerts".
 */
public final class WarningSteps {

    private WarningSteps() {
    }

    /** Starts the app with the account's saved login, then taps the me tab's 价格预警 once the data has loaded. */
    public static IntelligentWarningActivity openCentre(AppHost host, String name, String password) {
        MainActivity main = MeSteps.openMe(host, name, password);
        AppHost.waitFor("data loaded", 10000, () -> DataManager.instance().getLoadDataState("15"));
        AppHost.tapText(main, "价格预警");
        return host.waitTop(IntelligentWarningActivity.class);
    }

    /** Taps one of the centre's four entries and picks the product in the form's product list. */
    public static WarningSettingActivity openForm(AppHost host, Activity centre, String entry, String symbol) {
        AppHost.tapText(centre, entry);
        WarningSettingActivity form = host.waitTop(WarningSettingActivity.class);
        AppHost.tap(form.findViewById(R.id.change_product));
        AppHost.tapText(AppHost.popup().getContentView(), symbol);
        return form;
    }

    /**
     * The current price the form shows, read after the tap guard. The quotes are frozen first, so it
     * stays the price the form checks against (the terminal moves the shared tick model on its own thread).
     */
    public static String now(Activity form) {
        AppHost.freezeQuotes();
        AppHost.idle(600);
        return ((TextView) form.findViewById(R.id.price_new)).getText().toString();
    }

    public static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id).findViewById(R.id.number_input)).setText(text);
    }

    /** Taps 确认设置 at once and returns the refusal shown; "" when the request went out and the saved dialog came. */
    public static String send(Activity form) {
        PopupWindow last = AppHost.popup();
        if (last != null) {
            last.dismiss();
        }
        form.findViewById(R.id.warning_set).performClick();
        PopupWindow toast = AppHost.popup();
        if (toast != null && toast.isShowing()) {
            return AppHost.visibleText(toast.getContentView()).get(0);
        }
        AppHost.waitFor("alert saved", 10000, () -> AppHost.dialog(NotificationOpenDialog.class) != null);
        return "";
    }

    /** The saved dialog's texts, after which the dialog is closed by its button with that text. */
    public static List<String> answer(String button) {
        Dialog dialog = AppHost.dialog(NotificationOpenDialog.class);
        List<String> shown = AppHost.visibleText(dialog.getWindow().getDecorView());
        AppHost.tapText(dialog.getWindow().getDecorView(), button);
        return shown;
    }

    /** The list of the real-time tab of "my alerts". */
    public static RecyclerView monitorList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RealTimeMonitoringAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = monitorList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each alert row of the real-time tab (scrolled into view), as the texts it shows. */
    public static List<List<String>> rows(Activity centre) {
        RecyclerView list = monitorList(centre.getWindow().getDecorView());
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(AppHost.visibleText(row(list, i)));
        }
        return rows;
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's buttons and taps 修改 or 删除. */
    public static void rowButton(Activity centre, int position, String button) {
        View row = row(monitorList(centre.getWindow().getDecorView()), position);
        AppHost.tap(row.findViewById(R.id.content_layout));
        row = row(monitorList(centre.getWindow().getDecorView()), position);
        AppHost.tapText(row, button);
    }
}
