/*
 * Inline image span that draws a drawable resource, placed vertically either by a Gravity value or
 * by baseline/bottom text alignment. Both constructors delegate to the two reset methods, which
 * also let an instance be reconfigured for either mode. draw uses mUseGravity to pick the
 * placement rule, and getDrawable supplies the bounded drawable it draws.
 */
package www.com.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.Gravity;

public class UISpannableImage extends DynamicDrawableSpan {

    private Context    mContext;
    private int        mResourceId;
    private Drawable   mDrawable;
    private int        mGravity;
    private int        mTextAlignment;
    private boolean    mUseGravity;

    public void resetWithGravity(Context context, int resourceId, int gravity) {
        mContext    = context;
        mResourceId = resourceId;
        mDrawable   = null;

        mUseGravity    = true;
        mGravity       = gravity;
        mTextAlignment = ALIGN_BASELINE;
    }

    public void resetWithTextAlignment(Context context, int resourceId, int textAlignment) {
        mContext    = context;
        mResourceId = resourceId;
        mDrawable   = null;

        mUseGravity    = false;
        mGravity       = Gravity.CENTER_VERTICAL;
        mTextAlignment = textAlignment;
    }

    public UISpannableImage(Context context, int resourceId, int gravity) {
        super(ALIGN_BASELINE);

        resetWithGravity(context, resourceId, gravity);
    }

    public UISpannableImage(Context context, int resourceId, boolean baseline) {
        super(baseline ? ALIGN_BASELINE : ALIGN_BOTTOM);

        int textAlignment = baseline ? ALIGN_BASELINE : ALIGN_BOTTOM;

        resetWithTextAlignment(context, resourceId, textAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // By default the drawable's bottom sits on the line bottom; this also covers any vertical
        // gravity other than TOP or CENTER_VERTICAL.
        int transY = bottom - b.getBounds().bottom;

        if (mUseGravity && Gravity.isVertical(mGravity)) {
            switch (mGravity) {
                case Gravity.TOP:
                    transY = top;
                    break;
                case Gravity.CENTER_VERTICAL:
                    // Centres in the line box: top 0, bottom 40 and a 20px-high image give transY
                    // 10.
                    transY = top + ((bottom - top) - b.getBounds().height()) / 2;
                    break;
            }
        } else {
            if (mTextAlignment == ALIGN_BASELINE) {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Subtracting the font descent moves the image bottom up from the line bottom to
                // the baseline.
                transY -= fm.descent;
            }
        }

        // save and restore keep this translation from affecting anything drawn after the span.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable;
        if (mDrawable != null) {
            drawable = mDrawable;
        } else {
            drawable = null;
            try {
                // Loaded from resources whenever mDrawable is null. The bounds are set to the
                // intrinsic size so draw's offsets use the real height. On failure the stack trace
                // is printed and null is returned.
                drawable = mContext.getResources().getDrawable(mResourceId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }
}
