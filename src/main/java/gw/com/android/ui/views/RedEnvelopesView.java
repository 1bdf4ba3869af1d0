/*
 * A floating red-envelope ad panel with a collapse arrow. setTag picks the home or "me" ad seats,
 * so it must be called before handleAdViewShow, which resets state, hides the whole view, and
 * calls handleAd. handleAd lets an AdvertiseHandler for the tiny seat drive the arrow and another
 * for the main seat load the panel image. The main handler reports back through isShow or isGone.
 * On isShow, the view becomes visible only if the current page equals the tag, and a delayed
 * message slides the panel out after 3000 ms and shows the arrow. The close button does the same
 * at once; the arrow reloads the ads and slides the panel back in, re-arming the timer.
 */
package gw.com.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppContances;
import gw.com.android.model.ConfigType;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.ui.home.AdsResp;
import gw.com.android.ui.trade.AdvertiseHandler;
import gw.com.android.utils.AnimationUtil;
import gw.com.android.utils.AppJsonUtil;

import java.util.ArrayList;

import www.com.library.app.Logger;

@NBSInstrumented
public class RedEnvelopesView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by the ad callbacks; setEnvelopesShow shows the view only while it is true.
     */
    private boolean isNeedShow = false;
    ImageView iv_close, iv_redenvelopes, iv_expand;
    RelativeLayout rl_envelopes;
    private Context cxt;
    private AdvertiseHandler adHandler;
    private AdvertiseHandler adArrowHandler;
    /**
     * Both are null until setTag runs, and handleAd builds its handlers from them.
     */
    private String adTag, adTagTiny;

    /**
     * The first ad unit for each seat; a null or empty list leaves the previous value.
     */
    AdsResp.AdsUnit unitOpen;
    AdsResp.AdsUnit unitClose;

    private static final int MHANDLER_GONE_MSG0 = 100;
    private static final int MHANDLER_GONE_MSG1 = 101;
    private static final int MHANDLER_GONE_MSG2 = 102;

    /**
     * The single message code used both to schedule and to cancel the auto-hide.
     */
    private int MHANDLER_GONE_MSG = MHANDLER_GONE_MSG0;

    /**
     * Compared with mTag in setEnvelopesShow to decide whether this page may show the view.
     */
    private String mCurrentPage = "";
    private String mTag = "";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the constructing thread's
     * looper. It treats every message as the auto-hide without checking its code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i("gone Animation start after 3000ms ...");

            TranslateAnimation ta = AnimationUtil.moveToViewRight();
            rl_envelopes.startAnimation(ta);

            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_expand.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The panel is set GONE right after the slide-out starts; the arrow appears only once
            // the animation ends.
            rl_envelopes.setVisibility(View.GONE);
        }
    };

    public RedEnvelopesView(Context context) {
        super(context);
        initView(context);
    }

    public RedEnvelopesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedEnvelopesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The handlers are dropped so handleAd creates new ones. The view stays hidden until the
     * isShow callback calls setEnvelopesShow.
     */
    public void handleAdViewShow(String current) {
        adHandler = null;
        adArrowHandler = null;
        isNeedShow = false;
        iv_expand.setVisibility(View.GONE);

        setEnvelopesVisibility(false);
        mCurrentPage = current;
        handleAd();
    }

    /**
     * An overload of View.setTag(Object) that a String argument selects. Matching is
     * case-insensitive, and any tag other than the home tab uses the "me" seats.
     */
    public void setTag(String tag) {
        mTag = tag;
        if (mTag.equalsIgnoreCase(ConfigType.TAB_HOME_TAG)) {
            adTag = AppContances.ADS_SEAT_HOME_FLOAT;
            adTagTiny = AppContances.ADS_SEAT_HOME_FLOAT_TINY;
        } else {
            adTag = AppContances.ADS_SEAT_ME_FLOAT;
            adTagTiny = AppContances.ADS_SEAT_ME_FLOAT_TINY;
        }

        // Reads from the cached ads JSON in HttpPresenter.mAdsJson.
        ArrayList<AdsResp.AdsUnit> list = AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, adTag);
        if (list != null && list.size() > 0) {
            unitOpen = list.get(0);
        }
        list = AppJsonUtil.getConfigAdsList(HttpPresenter.mAdsJson, adTagTiny);
        if (list != null && list.size() > 0) {
            unitClose = list.get(0);
        }
    }

    private void initView(Context context) {
        cxt = context;
        View root = LayoutInflater.from(cxt).inflate(R.layout.red_envelopes_layout, this, true);
        iv_expand = (ImageView) root.findViewById(R.id.iv_expand);
        iv_close = (ImageView) root.findViewById(R.id.iv_close);
        iv_redenvelopes = (ImageView) root.findViewById(R.id.iv_redenvelopes);
        rl_envelopes = (RelativeLayout) root.findViewById(R.id.rl_envelopes);

        iv_expand.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rl_envelopes.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The arrow reuses the existing handlers to reload both images, then slides the panel
            // back in.
            case R.id.iv_expand:
                iv_expand.setVisibility(View.GONE);
                handleAd();
                setEnvelopesViewVisibility(VISIBLE);
                break;

            case R.id.iv_close:
                // Cancelling the pending auto-hide stops a second slide-out from running after
                // this manual close.
                if (mHandler != null) {
                    mHandler.removeMessages(MHANDLER_GONE_MSG);
                }

                TranslateAnimation ta = AnimationUtil.moveToViewRight();
                rl_envelopes.startAnimation(ta);

                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_expand.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                rl_envelopes.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Handlers are created lazily and kept until handleAdViewShow clears them. cxt is cast to
     * Activity, so the view must be created with an Activity context.
     */
    private void handleAd() {
        if (adHandler == null) {
            adHandler = new AdvertiseHandler(adTag);
        }

        if (adArrowHandler == null) {
            adArrowHandler = new AdvertiseHandler(adTagTiny);
        }
        adArrowHandler.handleadArrowView((Activity) cxt, iv_expand);
        adHandler.handleRedEnvelopesView((Activity) cxt, iv_redenvelopes, RedEnvelopesView.this, new AdvertiseHandler.OnImageViewShow() {

            @Override
            public void isShow() {
                // Visibility of the whole view goes through setEnvelopesShow, so the panel appears
                // only on the page matching mTag.
                isNeedShow = true;
                setEnvelopesShow(mCurrentPage);

                iv_redenvelopes.setVisibility(VISIBLE);
                rl_envelopes.setVisibility(VISIBLE);

                // Removing first leaves at most one pending hide, so repeated isShow calls restart
                // the 3-second countdown instead of stacking.
                if (mHandler != null) {
                    mHandler.removeMessages(MHANDLER_GONE_MSG);
                }
                mHandler.sendEmptyMessageDelayed(MHANDLER_GONE_MSG, 3000);
            }

            @Override
            public void isGone() {
                // Cancels the pending hide without changing any visibility.
                isNeedShow = false;
                if (mHandler != null) {
                    mHandler.removeMessages(MHANDLER_GONE_MSG);
                }
            }

        });
    }


    private void handleAdHide() {
    }

    /**
     * Example: with tag and current page both the home tab and isNeedShow true, the view becomes
     * VISIBLE; any other page, or isNeedShow false, gives GONE.
     */
    public void setEnvelopesShow(String current) {

        mCurrentPage = current;

        if (mCurrentPage.equals(mTag)) {
            if (isNeedShow) {
                setEnvelopesVisibility(true);
            } else {
                setEnvelopesVisibility(false);
            }
        } else {
            setEnvelopesVisibility(false);
        }
    }

    /**
     * Toggles this whole view; the panel's own visibility is handled separately through
     * rl_envelopes.
     */
    public void setEnvelopesVisibility(boolean isVisibility) {
        if (isVisibility) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Slides the panel in; the 3-second auto-hide starts only when that animation ends, not when
     * it starts.
     */
    private void setEnvelopesViewVisibility(int visibility) {
        rl_envelopes.setVisibility(visibility);

        Animation ta = AnimationUtil.moveRightToViewLocation();
        rl_envelopes.startAnimation(ta);

        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.i("onAnimationStart...");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.i("onAnimationEnd...");

                if (mHandler != null) {
                    mHandler.removeMessages(MHANDLER_GONE_MSG);
                }
                mHandler.sendEmptyMessageDelayed(MHANDLER_GONE_MSG, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
