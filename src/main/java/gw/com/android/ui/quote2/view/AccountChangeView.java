/*
 * A LinearLayout that inflates account_change_view into itself, binds its children with
 * ButterKnife and fills them according to the account type in GTConfig. Type 0 shows only the
 * first row, with the guest label. Type 2 and every other type show only the second row, with the
 * real and demo labels in opposite order. Tapping the second row toggles the first row open and
 * shut, and tapping the first row reports a switch through the listener passed down from
 * UserInfoHBar. The constructor context must be a FragmentActivity, because it is cast and kept
 * for strings and event logging.
 */
package gw.com.android.ui.quote2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.GTConfig;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.util.CommonUtils;
import www.com.library.view.TintImageView;

/**
 * 功能描述：账户角色切换View
 */

public class AccountChangeView extends LinearLayout {

    /**
     * Owning activity, cast from the constructor context; the cast throws ClassCastException for
     * any other context type.
     */
    private FragmentActivity mOwnerAct;
    /**
     * Receiver of switch requests; it must be set before the first row is clicked while the
     * account type is not 0.
     */
    private UserInfoHBar.AccountChangeViewClickListener mCallback;
    //切换账号
    @BindView(R.id.one_layout)
    LinearLayout mOneLayout;
    @BindView(R.id.two_layout)
    LinearLayout mTwoLayout;
    @BindView(R.id.tv_up)
    TextView mUpView;
    @BindView(R.id.tv_down)
    TextView mDownView;
    @BindView(R.id.arrow_up)
    TintImageView mArrowup;

    public AccountChangeView(Context context) {
        super(context);
        initView(context);
    }

    public AccountChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * ButterKnife.bind has to run before initData, because initData writes to the bound fields.
     */
    private void initView(final Context context) {
        mOwnerAct = (FragmentActivity) context;
        View v = LayoutInflater.from(context).inflate(R.layout.account_change_view, this, true);
        ButterKnife.bind(this, v);
        initData();
    }

    /**
     * Example: for type 2 the upper text becomes the real string and the lower text the demo
     * string, and only the second row is shown. The first row stays hidden until onRealClick
     * expands it.
     */
    public void initData() {
        //游客 只切换真模拟
        if (GTConfig.instance().getAccountType() == 0) {
            mUpView.setText(mOwnerAct.getString(R.string.quote_title_tourist));

            mOneLayout.setVisibility(VISIBLE);
            mTwoLayout.setVisibility(GONE);
            //真实-模拟
        } else if (GTConfig.instance().getAccountType() == 2) {
            mDownView.setText(mOwnerAct.getString(R.string.quote_title_demo));
            mUpView.setText(mOwnerAct.getString(R.string.quote_title_real));

            mOneLayout.setVisibility(GONE);
            mTwoLayout.setVisibility(VISIBLE);
            //模拟-真实
        } else {
            mDownView.setText(mOwnerAct.getString(R.string.quote_title_real));
            mUpView.setText(mOwnerAct.getString(R.string.quote_title_demo));

            mOneLayout.setVisibility(GONE);
            mTwoLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Besides reapplying the type-based layout, this puts the arrow back to the developup icon.
     */
    public void refreshView() {
        initData();
        mArrowup.setImageResource(R.mipmap.a_small_developup);
    }

    /**
     * For type 0 the click does nothing. Type 2 passes 1 to the callback and logs
     * "ClickChangeToReal". Any other type passes 2 and logs "ClickChangeToDemo".
     */
    @OnClick(R.id.one_layout)
    void onGuestClick() {
        if (!CommonUtils.isFastDoubleClick()) {
            //游客账号返回
            if (GTConfig.instance().getAccountType() == 0)
                return;
            //真实账号切换模拟账号
            if (GTConfig.instance().getAccountType() == 2) {
                mCallback.onViewClick(1);
                //友盟统计
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickChangeToReal");
            } else {
                //模拟账号切真实账号
                mCallback.onViewClick(2);
                //友盟统计
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickChangeToDemo");
            }
        }
    }

    /**
     * Chooses the branch by the first row's visibility. If it is hidden, both rows are shown and
     * the arrow becomes developdown; otherwise the first row is hidden and the arrow becomes
     * developup. The second row stays visible either way, and the event is logged on every
     * accepted toggle.
     */
    @OnClick(R.id.two_layout)
    void onRealClick() {
        if (!CommonUtils.isFastDoubleClick()) {
            if (mOneLayout.getVisibility() == GONE) {
                mOneLayout.setVisibility(VISIBLE);
                mTwoLayout.setVisibility(VISIBLE);
                mArrowup.setImageResource(R.mipmap.a_small_developdown);
            } else {
                mOneLayout.setVisibility(GONE);
                mTwoLayout.setVisibility(VISIBLE);
                mArrowup.setImageResource(R.mipmap.a_small_developup);
            }
            //友盟统计
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "CilckChange");
        }
    }

    /**
     * Called by UserInfoHBar.setAccountChangeViewClickListener, which passes its own callback down
     * to this view.
     */
    public void setAccountChangeViewClickListener(UserInfoHBar.AccountChangeViewClickListener callback) {
        mCallback = callback;
    }



}
