/*
 * Opens the news list outside the tab bar by hosting a MainNewsFragment built with the back-button
 * text. The activity's own title bar is hidden and the current tag is set to the news tab.
 */
package gw.com.android.ui.news;

import android.view.View;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.BaseActivity;

/**
 * 资讯页面(从菜单进入)，内容为资讯页签同样的 MainNewsFragment，带返回按钮
 */
public class NewsListActivity extends BaseActivity {
    private MainNewsFragment mFragment = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bulletin_list;
    }

    @Override
    protected void initLayoutView() {
        hasAllowPushAdsDialog = true;
        // 用 fragment 自己的标题栏，页面标题栏隐藏
        mTitleBar.setVisibility(View.GONE);
        mCurrentTag = ConfigType.TAB_NEWS_TAG;
        // The back label goes to the fragment's own title bar.
        mFragment = MainNewsFragment.newInstance(AppMain.getAppString(R.string.btn_back));
        showFragment(mFragment);
    }

    @Override
    protected void initViewData() {
    }
}
