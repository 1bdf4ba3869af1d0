/*
 * Builds two translate animations measured in multiples of the view's own width, each lasting
 * DURATION milliseconds. One slides the view out to the right and keeps it at the end position;
 * the other slides it back from that offset to its original spot.
 */
package gw.com.android.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 悬浮红包的滑出/滑回动画
 */
public class AnimationUtil {
    private static final long DURATION = 500;

    /**
     * 从原位置向右滑出自身宽度，结束后停在右侧
     */
    public static TranslateAnimation moveToViewRight() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        // Without fill-after, the view would jump back to its original place as soon as the
        // slide-out ends.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 从右侧滑回原位置
     */
    public static Animation moveRightToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
