// Stand-in for the banner library (com.youth.banner 1.x): a plain view that shows the images its
// loader gives it, one at a time, moving to the next one while auto-play runs.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY_TIME = 2000;

    private final List<Object> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private ImageView mImageView;
    private int mCurrent = 0;
    private boolean mAutoPlay = false;

    private final Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && mImages.size() > 1) {
                mCurrent = (mCurrent + 1) % mImages.size();
                showCurrent();
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignores attrs, unlike the library, which reads its banner attributes, such as delay time and
     * auto-play, from them.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        if (mImageLoader != null) {
            removeAllViews();
            mImageView = mImageLoader.createImageView(getContext());
            addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showCurrent();
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        mCurrent = 0;
        // Displays at once, whereas the library's setImages and setImageLoader only store their
        // argument until start() is called.
        showCurrent();
        return this;
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        removeCallbacks(mNextTask);
        postDelayed(mNextTask, DELAY_TIME);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mNextTask);
    }

    private void showCurrent() {
        if (mImageLoader != null && mImageView != null && mCurrent < mImages.size()) {
            mImageLoader.displayImage(getContext(), mImages.get(mCurrent), mImageView);
        }
    }
}
