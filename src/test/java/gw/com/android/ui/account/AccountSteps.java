package gw.com.android.ui.account;

import android.app.Activity;
import android.widget.EditText;

import gw.com.android.AppHost;

/** Test support for the account jobs: typing into a form field as the user does. */
public final class AccountSteps {

    private AccountSteps() {
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        AppHost.idle(0);
    }
}
