/*
 * Hosts a QuoteNewsFragment with a back button, the news menu title and key 125, inside the
 * bulletin list layout. The activity sets up its own title bar and then hides it, so only the
 * fragment's title bar is visible.
 */
package gw.com.android.ui.news;

import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.ui.BaseActivity;

/**
 * 资讯列表界面
 */
public class QuoteNewsListActivity extends BaseActivity {
    private QuoteNewsFragment mFragment = null;

    @Override
    protected void initViewData() {
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.main_menu_quote_new));
        mTitleBar.setLeftResource(R.string.btn_back);
        mTitleBar.setVisibility(View.GONE);
        mFragment = QuoteNewsFragment.newInstance(true,AppMain.getAppString(R.string.main_menu_quote_new),125);
        showFragment(mFragment);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bulletin_list;
    }

}
