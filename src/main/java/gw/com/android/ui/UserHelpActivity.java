/*
 * Shows a swipeable guide of image pages and then sends the user to the home tab of the main
 * screen. setAcitivityParam reads the intent extras that the later layout and data steps depend
 * on. The hasBtn extra picks between full-screen pages with a start button and a titled screen
 * without buttons. initViewData builds one inflated view per page, using downloaded images from
 * UserHelpPresenter when the existing ones all decode and three built-in images otherwise, and
 * hands the list to UserPageAdapter. Page changes move the ScrollPoints indicator and record
 * mCurrentPage, and the lifecycle overrides wrap the base calls in tracing hooks.
 */
package gw.com.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.model.ConfigType;
import gw.com.android.presenter.UserHelpPresenter;
import gw.com.android.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.StateListUtil;
import www.com.library.view.ScrollPoints;
import www.com.library.view.TintTextView;

@NBSInstrumented
public class UserHelpActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.userhelp_page)
    ViewPager viewPager;
    @BindView(R.id.scrollPoints)
    ScrollPoints scrollPoints;

    private ArrayList<View> pageViews;// 把需要滑动的页卡添加到这个list中
    private UserPageAdapter mAdapter = null;
    /**
     * Read from the "hasBtn" extra. True, which is also the default, means full-screen pages with
     * a start button; false means a visible title bar and no buttons.
     */
    private boolean hasBtn = true;
    /**
     * Never changed in the shown code, so the touch listener always lets swipes through.
     */
    private boolean hasScroll = true;
    /**
     * Holds only the most recently decoded bitmap. Each decode in initViewData overwrites it, and
     * only this last one is recycled in onDestroy.
     */
    private Bitmap bitmap1;
    private String mBackTitle;
    private String mTitle;
    private int mCurrentPage = 0;
    /**
     * Page descriptions come from UserHelpPresenter. They are replaced by three built-in entries
     * carrying an "imageId" resource when the presenter returns null or an existing image file
     * fails to decode.
     */
    private DataItemResult mData;

    /**
     * Overwritten for every inflated page, so after initViewData this field and userhelp_layout
     * refer to the last page's views.
     */
    private TintTextView startBtn1;
    private RelativeLayout userhelp_layout;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // Extras are read from getIntent() rather than the intent parameter, and a missing
        // "hasBtn" extra counts as true.
        hasBtn = getIntent().getBooleanExtra("hasBtn", true);
        mBackTitle = getIntent().getStringExtra("mBackTitle");
        mTitle = getIntent().getStringExtra("mTitle");
        // The button-driven guide runs full-screen with a transparent bar. The windowed variant
        // instead sets the inherited hasAllowPushAdsDialog flag.
        if (hasBtn) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTransparentBar(true);
        } else {
            hasAllowPushAdsDialog = true;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_userhelp;
    }

    @Override
    protected void initLayoutView() {
        // mTitle and mBackTitle are set in setAcitivityParam, so that method must run before this
        // one. Missing extras reach the title bar as null.
        mTitleBar.setAppTitle(mTitle);
        mTitleBar.setLeftResource(mBackTitle);

        if (hasBtn) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Returning true would consume the touch and stop paging. Because hasScroll stays true,
        // the listener returns false and the pager handles swipes normally.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !(hasScroll);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Keeps the dot indicator in step with the pager; for example, swiping from page 0
                // to page 1 highlights the second point.
                scrollPoints.changeSelectedPoint(position);
                mCurrentPage = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initViewData() {
        pageViews = new ArrayList<View>();
        LayoutInflater layoutInflater = getLayoutInflater();
        mData = UserHelpPresenter.getData();
        boolean hasData = true;
        if (mData != null) {
            hasData = true;
            // This first pass checks that every downloaded image present on disk decodes. A single
            // decode failure switches the whole guide to the built-in pages.
            for (int i = 0; i < mData.getDataCount(); i++) {
                File file = UserHelpPresenter.getImageFile(i);
                // A file that is absent does not clear hasData, so that page is later shown with
                // an empty ImageView.
                if (file.exists()) {
                    bitmap1 = ImageUtil.getBitmapFromFile(file);
                    if (bitmap1 == null) {
                        Logger.e("存在图片 empty" + " " + i);
                        hasData = false;
                    }
                }
            }
        }

        // Fallback of three bundled pages, each storing its drawable id under "imageId". hasData
        // is forced false so the build loop loads from resources.
        if (mData == null || !hasData) {

            // 使用内置的引导图
            mData = new DataItemResult();
            DataItemDetail detailLeft = new DataItemDetail();
            detailLeft.setIntValue("imageId", R.mipmap.a_gdpage_001);
            mData.addItem(detailLeft);

            DataItemDetail detailCenter = new DataItemDetail();
            detailCenter.setIntValue("imageId", R.mipmap.a_gdpage_002);
            mData.addItem(detailCenter);

            DataItemDetail detailRight = new DataItemDetail();
            detailRight.setIntValue("imageId", R.mipmap.a_gdpage_003);
            mData.addItem(detailRight);

            hasData = false;
        }

        // Creates one indicator point per page, selecting index 0 first, with normal and pressed
        // images; the built-in set gives three points.
        scrollPoints.initPoints(this, mData.getDataCount(), 0,
                R.mipmap.a_gdpage_lip, R.mipmap.a_gdpage_lip_p, false);

        int count = mData.getDataCount();
        for (int i = 0; i < count; i++) {
            DataItemDetail detail = mData.getItem(i);

            View view = layoutInflater.inflate(R.layout.list_userhelp_item,
                    null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);

            userhelp_layout = (RelativeLayout) view.findViewById(R.id.userhelp_layout);
            startBtn1 = (TintTextView) view
                    .findViewById(R.id.startbtn);
            // Every page gets a button wired to onClick. With 3 pages, indices 0 and 1 show the
            // click-start text and index 2 (count - 1) shows the start text.
            if (hasBtn) {
                startBtn1.setVisibility(View.VISIBLE);
                startBtn1.setBackgroundDrawable(StateListUtil.getDrawList(this,
                        R.mipmap.a_gdpage_btn, R.mipmap.a_gdpage_btn_p));
                if (i == (count - 1)) {
                    startBtn1.setText(R.string.userhelp_start_title);
                } else {
                    startBtn1.setText(R.string.userhelp_click_start_title);
                }
                startBtn1.setOnClickListener(this);
            } else {
                startBtn1.setVisibility(View.GONE);
            }
            // Downloaded images are looked up by page index. GIFs go through Glide so they can
            // animate, while other files are decoded to a bitmap.
            if (hasData) {
                File file = UserHelpPresenter.getImageFile(i);
                if (file.exists()) {
                    Logger.e("存在图片" + " " + i);
                    // The suffix test matches only all-lowercase or all-uppercase names, so a name
                    // ending in "Gif" takes the bitmap path.
                    if(file.getName().endsWith("gif")||file.getName().endsWith("GIF")) {
                        Glide.with(this).load(file).into(imageView);
                    } else {
                        bitmap1 = ImageUtil.getBitmapFromFile(file);
                        if (bitmap1 == null) {
                            Logger.e("存在图片 empty" + " " + i);
                        }
                        imageView.setImageBitmap(bitmap1);
                    }
                }
            } else {
                // Built-in pages decode the resource id stored in their item.
                bitmap1 = ImageUtil.getBitmapFromResource(detail
                        .getInt("imageId"));
                imageView.setImageBitmap(bitmap1);
            }
            // Views are kept for the life of the activity; the adapter only attaches and detaches
            // them.
            pageViews.add(view);
        }

        mAdapter = new UserPageAdapter();
        viewPager.setAdapter(mAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        if (null != bitmap1 && bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only the bitmap still referenced by bitmap1, and the isRecycled check prevents
        // recycling it twice.
        if (null != bitmap1 && !bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // A rapid second tap is ignored, but the tracking exit calls still run so each enter call
        // is paired with an exit.
        if (CommonUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Any page's button leads here, opening the main screen on the home tab with index 0.
        ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base class's setup steps fall inside the
        // measured creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // Key handling is unchanged; the press is only recorded first.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop notify the application state monitor before the base call, while the
        // other hooks mark a begin and an end around it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * 请注意：
     *
     * 1、ViewPager中对页的处理是非常严密的 2、ViewPager中的数据源只接受View类型 3、对ViewPager中的某页的判断是依据
     * Object instantiateItem(ViewGroup container, int position) 方法来判断的
     * 通过判断返回的对象view==object来判断是否是原页面
     */
    public class UserPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is fixed once initViewData has filled pageViews.
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to PagerAdapter's default, which reports every page as unchanged, so
            // notifyDataSetChanged would not rebuild existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt view and returns that same view as the page key, which
            // isViewFromObject compares by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view without discarding it. The view stays in pageViews and is added
            // again if the page is instantiated again.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Saved pager state is ignored, and pages come from pageViews instead.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

    }
}
