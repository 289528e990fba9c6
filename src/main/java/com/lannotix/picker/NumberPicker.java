/*
 * Subclasses the platform number picker so that value-change callbacks receive this subclass
 * instead of the base widget. setOnValueChangedListener wraps the given listener in a platform
 * listener that passes on the old and new values, with this instance as the picker.
 */
package com.lannotix.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.NumberPicker，值变化回调中传回本类
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the platform listener rather than wrapping null, so no callback
        // fires afterwards.
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
