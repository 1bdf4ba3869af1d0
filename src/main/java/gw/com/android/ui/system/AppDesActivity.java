/*
 * Shows a titled page of static text. The title and back label come from the Intent extras mTitle
 * and mBackTitle. The body is the string resource from getContentText, which subclasses override
 * to show another text.
 */
package gw.com.android.ui.system;

import android.content.Intent;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.ui.BaseActivity;

/**
 * 关于衍生品：说明外汇、贵金属等差价合约交易的特点和风险
 */
public class AppDesActivity extends BaseActivity {
    private String mBackTitle;
    private String mTitle;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // Both stay null when the extra is missing.
        mBackTitle = intent.getStringExtra("mBackTitle");
        mTitle = intent.getStringExtra("mTitle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_app_text_page;
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setAppTitle(mTitle);
        mTitleBar.setLeftResource(mBackTitle);
    }

    @Override
    protected void initViewData() {
        ((TextView) findViewById(R.id.page_content)).setText(AppMain.getAppString(getContentText()));
    }

    /** 页面正文 */
    protected int getContentText() {
        return R.string.app_des_content;
    }
}
