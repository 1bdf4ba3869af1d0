/*
 * An EditText for numbers whose limits come from its setters. An InputFilter checks every edit
 * against the length, integer-digit and decimal-digit limits. setTextValue and disabledWithText
 * lift that filter briefly, so text set by the program is not checked. The step methods parse the
 * current value, add a multiple of mMinSteps, clamp the result to [mMin, mMax] and write it back
 * through setStringValue. Values are read through getStrValue, which strips the suffix, and are
 * parsed by DoubleConverter.
 */
package www.com.library.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import www.com.library.util.DoubleConverter;

/**
 * 数字输入框：限制总长度、整数位数和小数位数；可按最小步长或其倍数增减，结果限制在 [min, max]。
 * 为空时增减从默认值（setDefalutValue）开始，没有默认值时从最小值开始。
 * 设置了后缀时，程序设置的数值后面带上后缀，取值时去掉。
 */
public class NumberInput extends AppCompatEditText {

    public interface OnTextChangedListener {
        void onTextChanged(EditText view, Editable s);
    }

    private double mMin = 0;
    private double mMax = Double.MAX_VALUE;
    /**
     * The base step for incMinSteps and decMinSteps. The multiple-step methods use it times
     * mMultipleSteps, for example 0.01 × 10 = 0.1.
     */
    private double mMinSteps = 1;
    private int mMultipleSteps = 10;
    /**
     * Counts the decimal point as a character; "12345.6789" uses 10.
     */
    private int mMaxLength = 16;
    private int mIntDigits = 10;
    /**
     * 0 means integers only: the decimal input type is off, and any text containing '.' fails
     * isValidText.
     */
    private int mDecimalDigits = 0;
    private String mDefaultValue = "";
    /**
     * Appended to text set by the program, and stripped before validation and reading.
     */
    private String mSuffix = "";
    private OnTextChangedListener mTextChangedListener;

    public NumberInput(Context context) {
        super(context);
        init();
    }

    public NumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Also called from setDigits and setDecimalDigits, so the keyboard type follows the
        // current decimal setting.
        updateInputType();
        // setFilters replaces the whole filter array, including any filters the EditText had
        // before.
        setFilters(new InputFilter[]{new NumberFilter()});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangedListener != null) {
                    mTextChangedListener.onTextChanged(NumberInput.this, s);
                }
            }
        });
    }

    private void updateInputType() {
        setInputType(mDecimalDigits > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 输入限制：只能是数字和一个小数点，整数位、小数位、总长度不超过设置
     */
    private class NumberFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would be after the edit: the part before dstart, then the
            // inserted source, then the part after dend.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            // Returning null accepts the edit. Returning the replaced range dest[dstart, dend)
            // keeps the old text, so an invalid keystroke or paste changes nothing.
            return isValidText(stripSuffix(result)) ? null : dest.subSequence(dstart, dend);
        }
    }

    private boolean isValidText(String text) {
        if (text.length() == 0) {
            return true;
        }
        // Accepts "12", "12." and ".5", but rejects signs, exponents and a second point, so
        // negative numbers cannot be typed.
        if (text.length() > mMaxLength || !text.matches("\\d*(\\.\\d*)?")) {
            return false;
        }
        int point = text.indexOf('.');
        if (point < 0) {
            // Without a point, the whole text is the integer part; with mIntDigits at 10, an
            // 11-digit number is rejected.
            return text.length() <= mIntDigits;
        }
        // point equals the number of integer digits. With mIntDigits 3 and mDecimalDigits 2,
        // "123.45" passes, while "123.456" and "1234.5" fail.
        return mDecimalDigits > 0 && point <= mIntDigits && text.length() - point - 1 <= mDecimalDigits;
    }

    private String stripSuffix(String text) {
        if (mSuffix.length() > 0 && text.endsWith(mSuffix)) {
            return text.substring(0, text.length() - mSuffix.length());
        }
        return text;
    }

    /** 输入框中的数字文本（不含后缀） */
    public String getStrValue() {
        return stripSuffix(getText() == null ? "" : getText().toString()).trim();
    }

    public double getValue() {
        return DoubleConverter.toDoubleData(getStrValue());
    }

    public float getFloatValue() {
        return (float) getValue();
    }

    public int getIntValue() {
        return (int) getValue();
    }

    /** 按小数位数格式化的数值，为空时返回 "" */
    public String getValueString() {
        if (getStrValue().length() == 0) {
            return "";
        }
        // Formats to mDecimalDigits; with 2 digits, "1.5" becomes "1.50".
        return DoubleConverter.toStringData(getValue(), mDecimalDigits);
    }

    public boolean isEmptyOrZero(int decimals) {
        return getStrValue().length() == 0 || DoubleConverter.isEqual(getValue(), 0, decimals);
    }

    /** 设置文本（程序给的数值不受输入限制，如先填手数后设小数位），光标移到末尾 */
    public void setTextValue(String value) {
        InputFilter[] filters = getFilters();
        // The filters are removed only for this setText, so text outside the current limits can
        // still be shown. They are restored right after.
        setFilters(new InputFilter[0]);
        // Null or empty clears the field, without adding the suffix.
        setText(value == null || value.length() == 0 ? "" : value + mSuffix);
        setFilters(filters);
        setSelection(length());
    }

    /** 按小数位数显示数值 */
    public void setStringValue(double value) {
        setTextValue(DoubleConverter.toStringData(value, mDecimalDigits));
    }

    public void setDefalutValue(String value) {
        mDefaultValue = value == null ? "" : value;
    }

    public void setSuffixStr(String suffix) {
        mSuffix = suffix == null ? "" : suffix;
    }

    /** 不可编辑并显示 text（text 可以不是数字） */
    public void disabledWithText(String text) {
        setEnabled(false);
        InputFilter[] filters = getFilters();
        setFilters(new InputFilter[0]);
        setText(text);
        setFilters(filters);
    }

    public void setDigits(int maxLength, int intDigits, int decimalDigits) {
        mMaxLength = maxLength;
        mIntDigits = intDigits;
        // A negative decimal count is treated as 0.
        mDecimalDigits = Math.max(decimalDigits, 0);
        updateInputType();
    }

    public void setDecimalDigits(int decimalDigits) {
        mDecimalDigits = Math.max(decimalDigits, 0);
        updateInputType();
    }

    public void setMin(double min) {
        mMin = min;
    }

    public void setMax(double max) {
        mMax = max;
    }

    public void setMultipleSteps(int multipleSteps) {
        mMultipleSteps = multipleSteps;
    }

    public void setMinSteps(double minSteps) {
        mMinSteps = minSteps;
    }

    public void incMinSteps() {
        step(mMinSteps);
    }

    public void decMinSteps() {
        step(-mMinSteps);
    }

    public void incMultipleSteps() {
        step(mMinSteps * mMultipleSteps);
    }

    public void decMultipleSteps() {
        step(-mMinSteps * mMultipleSteps);
    }

    private void step(double delta) {
        double value;
        if (getStrValue().length() == 0) {
            // An empty field ignores delta. The first step just fills in the default value, or
            // mMin when there is no default.
            value = mDefaultValue.length() > 0 ? DoubleConverter.toDoubleData(mDefaultValue) : mMin;
        } else {
            value = DoubleConverter.add(getValue(), delta);
        }
        // Clamping also applies to the default value. With min 0.01 and max 100, a value of 100.5
        // becomes 100.
        value = Math.max(mMin, Math.min(mMax, value));
        setStringValue(value);
    }

    /**
     * @param clearText 禁用时是否清空内容
     */
    public void setEnabled(boolean enabled, boolean clearText) {
        setEnabled(enabled);
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
        if (!enabled && clearText) {
            // Runs with the filter active. Empty text always passes it, and the TextWatcher still
            // notifies the listener.
            setText("");
        }
    }

    public void setAfterTextChangedListener(OnTextChangedListener listener) {
        mTextChangedListener = listener;
    }
}
