/*
 * A compound numeric editor that inflates a NumberInput flanked by fine and fast
 * decrement/increment buttons, and passes most configuration and value queries straight to that
 * input. All four buttons share one click listener that picks a step method on the input by view
 * identity, then refocuses the input and moves its cursor to the end. When the repeat flag is set,
 * each button also gets an OnTouchHoldListener wrapping that same click listener. The adjustable
 * type, taken from the XML attribute or from setAdjustableType, decides whether the fast buttons
 * are shown. setEnabled and setLocked both re-apply the type before or instead of changing button
 * state.
 */
package gw.com.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import fx.com.android.R;

import www.com.library.view.NumberInput;
import www.com.library.view.TintImageView;

public class NumericEdit extends RelativeLayout {

    public static final int BTN_ID_UNKNOWN = -1;
    public static final int BTN_ID_FAST_DECREMENT = 0;
    public static final int BTN_ID_FAST_INCREMENT = 1;
    public static final int BTN_ID_FINE_DECREMENT = 2;
    public static final int BTN_ID_FINE_INCREMENT = 3;

    /**
     * 可调整类型 : 1.快 & 慢 ; 2.慢
     */
    public static final int TYPE_FINE_AND_FAST_STEPS = 0;
    /**
     * setAdjustableType treats any value other than TYPE_FINE_AND_FAST_STEPS as fine-only, so this
     * constant is not checked by value.
     */
    public static final int TYPE_FINE_STEP_ONLY = 1;
    /**
     * Defaults to fast-and-fine; obtainAttributeSet may overwrite it, and init applies it as its
     * last step.
     */
    private int mType = TYPE_FINE_AND_FAST_STEPS;

    /**
     * Read only in init, which runs inside the constructor, so it decides whether the touch-hold
     * listeners are attached at construction.
     */
    private boolean mRepeatBtnFired = true;

    private TintImageView mBtnFastDec = null;
    private TintImageView mBtnFineDec = null;
    private TintImageView mBtnFastInc = null;
    private TintImageView mBtnFineInc = null;
    private NumberInput mInputEdit = null;
    private TextView mInputPoint = null;

    public NumericEdit(Context context) {
        super(context);
        init(context);
    }

    public NumericEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        obtainAttributeSet(context, attrs);
        init(context);
    }

    public NumericEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        obtainAttributeSet(context, attrs);
        init(context);
    }

    /**
     * Runs before init in the two- and three-argument constructors so that init applies the XML
     * type; the one-argument constructor skips it and keeps the default.
     */
    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AdjustableNumericEdit);
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int currIndex = attributes.getIndex(i);
            // getIndex returns the attribute's position in the AdjustableNumericEdit styleable,
            // and only position 0 is handled; it is read as an int that defaults to 0 (fast and
            // fine).
            if (currIndex == 0) {
                mType = attributes.getInt(currIndex, 0);
            }
        }
        // TypedArray instances are pooled, so they must be recycled once read.
        attributes.recycle();
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);

        // With attachToRoot true, inflate returns this layout, and the lookups below search the
        // children it just inflated.
        View rootView = LayoutInflater.from(context).inflate(com.fxmj01.fx.R.layout.order_numeric_edit, this, true);
        mBtnFastDec = (TintImageView) rootView.findViewById(com.fxmj01.fx.R.id.input_left_fast_btn);
        mBtnFineDec = (TintImageView) rootView.findViewById(com.fxmj01.fx.R.id.input_left_btn);
        mInputEdit = (NumberInput) rootView.findViewById(com.fxmj01.fx.R.id.number_input);
        mBtnFastInc = (TintImageView) rootView.findViewById(com.fxmj01.fx.R.id.input_right_fast_btn);
        mBtnFineInc = (TintImageView) rootView.findViewById(com.fxmj01.fx.R.id.input_right_btn);
        mInputPoint = (TextView) rootView.findViewById(com.fxmj01.fx.R.id.input_point);

        // The point label starts hidden and is shown only through setPointVisible.
        mInputPoint.setVisibility(View.GONE);
        mBtnFastDec.setOnClickListener(mBtnClickListenerInternal);
        mBtnFineDec.setOnClickListener(mBtnClickListenerInternal);
        mBtnFineInc.setOnClickListener(mBtnClickListenerInternal);
        mBtnFastInc.setOnClickListener(mBtnClickListenerInternal);

        if (mRepeatBtnFired) {
            mBtnFastDec.setOnTouchListener(new OnTouchHoldListener(mBtnClickListenerInternal));
            mBtnFineDec.setOnTouchListener(new OnTouchHoldListener(mBtnClickListenerInternal));
            mBtnFineInc.setOnTouchListener(new OnTouchHoldListener(mBtnClickListenerInternal));
            mBtnFastInc.setOnTouchListener(new OnTouchHoldListener(mBtnClickListenerInternal));
        }

        // Must come after the findViewById calls, because setAdjustableType changes the button
        // views.
        setAdjustableType(mType);
    }

    public void setButtonRepeatFired(boolean fireRepeat) {
        mRepeatBtnFired = fireRepeat;
    }

    /**
     * Shared by the plain click and the touch-hold listeners, so a held button reaches the same
     * step methods as a tap.
     */
    private final OnClickListener mBtnClickListenerInternal = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // Dispatch compares view references, so a view that is not one of the four buttons
            // only gets the refocus below.
            if (view == mBtnFastInc) {
                mInputEdit.incMultipleSteps();
            } else if (view == mBtnFastDec) {
                mInputEdit.decMultipleSteps();
            } else if (view == mBtnFineInc) {
                mInputEdit.incMinSteps();
            } else if (view == mBtnFineDec) {
                mInputEdit.decMinSteps();
            }

            //點選完後,輸入框保持新取得焦點狀態，並使輸入框中數字光標在有多少個位數后
            mInputEdit.requestFocus();
            mInputEdit.setFocusable(true);
            // Puts the cursor after the last character; for the text "1.25" the selection index is
            // 4.
            mInputEdit.setSelection(mInputEdit.getText().length());

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public View getFastIncButton() {
        return mBtnFastInc;
    }

    public View getFastDecButton() {
        return mBtnFastDec;
    }

    public View getFineIncButton() {
        return mBtnFineInc;
    }

    public View getFineDecButton() {
        return mBtnFineDec;
    }

    public NumberInput getNumericInput() {
        return mInputEdit;
    }

    public void setText(String value) {
        mInputEdit.setTextValue(value);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setPointVisible(int visible) {
        mInputPoint.setVisibility(visible);
    }

    public boolean isEmptyOrZero(int decimalNum) {
        return mInputEdit.isEmptyOrZero(decimalNum);
    }

    /**
     * Only the exact empty string counts as empty; "0" or spaces do not.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        String value = getText().toString();
        if (value.equals("")) {
            isEmpty = true;
        }
        return isEmpty;
    }

    public void setSuffixStr(String suffix) {
        mInputEdit.setSuffixStr(suffix);
    }

    public void setDefalutValue(String v) {
        mInputEdit.setDefalutValue(v);
    }

    public double getValue() {
        return mInputEdit.getValue();
    }

    public float getFloatValue() {
        return mInputEdit.getFloatValue();
    }

    public int getIntValue() {
        return mInputEdit.getIntValue();
    }

    public String getValueString() {
        return mInputEdit.getValueString();
    }

    public String getText() {
        return mInputEdit.getStrValue();
    }

    /**
     * setEnabled(false) runs first, hiding all four buttons and disabling the input; then the
     * input shows the given text.
     */
    public void disabledWithText(String str) {
        setEnabled(false);
        mInputEdit.disabledWithText(str);
    }

    public void setDigits(int maxLength, int limitInteger, int limitDecimal) {
        mInputEdit.setDigits(maxLength, limitInteger, limitDecimal);
    }

    /**
     * Derives the limits from a sample number. For "123.45": length 6, the point at index 3,
     * decimals 6 - 3 - 1 = 2, giving setDigits(6, 3, 2). For "100" it gives (3, 3, 0). The maximum
     * length includes the point.
     */
    public void setDigits(String num) {
        if (num.contains(".")) {
            setDigits(num.length(), num.indexOf("."), num.length() - (num.indexOf(".")) - 1);
        } else {
            setDigits(num.length(), num.length(), 0);
        }
    }

    public void setDecimalDigits(int digit) {
        mInputEdit.setDecimalDigits(digit);
    }

    public void addTextChangedListener(TextWatcher tw) {
        mInputEdit.addTextChangedListener(tw);
    }

    //自定义的监听
    public void setAfterTextChangedListener(NumberInput.OnTextChangedListener textChangedListener) {
        mInputEdit.setAfterTextChangedListener(textChangedListener);
    }

    public void setMin(double min) {
        mInputEdit.setMin(min);
    }

    public void setMax(double max) {
        mInputEdit.setMax(max);
    }

    public void setMultipleSteps(int multipleSteps) {
        mInputEdit.setMultipleSteps(multipleSteps);
    }

    public void setMinSteps(double minSteps) {
        mInputEdit.setMinSteps(minSteps);
    }

    /**
     * The argument means "locked", so it is negated to get the enabled state. The type is
     * re-applied first, which sets fast-button visibility from mType. The buttons are then enabled
     * or disabled but stay in their visible state.
     */
    public void setLocked(boolean enabled) {
        enabled = !enabled;
        setAdjustableType(mType);

        mBtnFastDec.setEnabled(enabled);
        mBtnFineDec.setEnabled(enabled);
        mInputEdit.setEnabled(enabled, false);
        mBtnFineInc.setEnabled(enabled);
        mBtnFastInc.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setAdjustableType(mType);
        } else {
            // This branch runs only when enabled is false, so visibility is always GONE here.
            int visibility = (enabled ? VISIBLE : GONE);
            mBtnFastDec.setVisibility(visibility);
            mBtnFineDec.setVisibility(visibility);
            mInputEdit.setEnabled(enabled);
            mBtnFineInc.setVisibility(visibility);
            mBtnFastInc.setVisibility(visibility);
        }
    }

    /**
     * Both branches set the same fine-button images; only the visibility of the fast buttons
     * differs.
     */
    public void setAdjustableType(int type) {
        mType = type;
        if (mType == TYPE_FINE_AND_FAST_STEPS) {
            mBtnFastInc.setVisibility(View.VISIBLE);
            mBtnFastDec.setVisibility(View.VISIBLE);
            mBtnFineInc.setImageResource(com.fxmj01.fx.R.mipmap.a_smalledit_increase);
            mBtnFineDec.setImageResource(com.fxmj01.fx.R.mipmap.a_smalledit_reduce);
        } else {
            mBtnFastInc.setVisibility(View.GONE);
            mBtnFastDec.setVisibility(View.GONE);
            mBtnFineInc.setImageResource(com.fxmj01.fx.R.mipmap.a_smalledit_increase);
            mBtnFineDec.setImageResource(com.fxmj01.fx.R.mipmap.a_smalledit_reduce);
        }
    }
}
