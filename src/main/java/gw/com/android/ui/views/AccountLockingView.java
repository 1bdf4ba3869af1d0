/*
 * Account-locked notice made of two tip lines, each carrying one tappable stretch of text. init
 * inflates the layout and builds a SpannableString from each tip string resource. It attaches a
 * ClickableSpan over a fixed character range and enables LinkMovementMethod so taps reach the
 * span. Either span logs, passes the tapped TextView's id to the TipsBtnClickListener set through
 * setBtnClickListener, and reports the click to the tracking helpers.
 */
package gw.com.android.ui.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import www.com.library.app.Logger;

public class AccountLockingView extends LinearLayout {
    private SpannableString mSpannableStringTip1;
    private SpannableString mSpannableStringTip2;
    private Context cxt;
    private TextView lockTip1;
    private TextView lockTip2;
    private TipsBtnClickListener mCallback;

    public AccountLockingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AccountLockingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountLockingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context cxt) {
        this.cxt = cxt;
        LayoutInflater layoutInflater = LayoutInflater.from(cxt);
        View view = layoutInflater.inflate(R.layout.lccountlockinglayout, this, true);
        lockTip1 = (TextView) view.findViewById(R.id.tv_tip1);
        lockTip2 = (TextView) view.findViewById(R.id.tv_tip2);
        mSpannableStringTip1 = new SpannableString(AppMain.getAppString(R.string.account_locking_tip1));

        mSpannableStringTip2 = new SpannableString(AppMain.getAppString(R.string.account_locking_tip2));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Logger.i("忘记密码");

                // mCallback is read without a null check, so setBtnClickListener must have been
                // called before the user taps the link. The id passed is tv_tip1's, which lets the
                // listener tell this link from the second one.
                mCallback.onBtnClick(widget.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look: the span text takes color_contact_a and loses
                // its underline.
                ds.setColor(getResources().getColor(R.color.color_contact_a));
                ds.setUnderlineText(false);
            }
        };
        // The end offset is exclusive, so characters 12 through 15 of tip1 are clickable. The
        // resource text must be at least 16 characters long or setSpan throws
        // IndexOutOfBoundsException.
        mSpannableStringTip1.setSpan(clickableSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Logger.i("联系客服");

                mCallback.onBtnClick(widget.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_contact_a));
                ds.setUnderlineText(false);
            }
        };
        // Same rule for tip2: characters 5 through 8 are clickable, so the string needs at least 9
        // characters.
        mSpannableStringTip2.setSpan(clickableSpan1, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a LinkMovementMethod the TextViews would not route touches to the
        // ClickableSpans, and taps would do nothing.
        lockTip1.setMovementMethod(LinkMovementMethod.getInstance());
        lockTip2.setMovementMethod(LinkMovementMethod.getInstance());
        lockTip1.setText(mSpannableStringTip1);
        lockTip2.setText(mSpannableStringTip2);
    }

    public void setBtnClickListener(TipsBtnClickListener listener) {
        this.mCallback = listener;
    }

    public interface TipsBtnClickListener {
        /**
         * index receives a view id, tv_tip1 or tv_tip2, not a position.
         */
        void onBtnClick(int index);
    }
}
