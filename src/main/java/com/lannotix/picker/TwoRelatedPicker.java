/*
 * Shows two linked NumberPicker wheels, where the end wheel's labels are the row of a
 * two-dimensional array selected by the begin wheel's index. init validates and stores the arrays,
 * sizes both wheels and applies the starting indices. It has to come before the getters or any
 * scroll, because they index the stored arrays. A shared value-change listener rebuilds the end
 * wheel when begin moves, then reports both indices to the OnChangedListener.
 */
package com.lannotix.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lannotix.mylibrary.R;

/**
 * 二级联动选择控件
 */
public class TwoRelatedPicker extends FrameLayout {

    private NumberPicker mBeginPicker;
    private NumberPicker mEndPicker;
    private String mBeginItems[];
    /**
     * Row i holds the end labels for begin label i, so the first dimension must match mBeginItems,
     * which init checks. Example: begins {"A","B"} with ends {{"a1"},{"b1","b2"}}.
     */
    private String mEndItems[][];

    private OnChangedListener mOnChangedListener;


    public TwoRelatedPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPicker(context);
    }

    public TwoRelatedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicker(context);
    }

    public TwoRelatedPicker(Context context) {
        super(context);
        initPicker(context);
    }


    private void initPicker(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.two_related_picker, this, true);

        // LISTENERS
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
            // A begin change resets end to index 0 before the callback, so the reported end index
            // belongs to the new row; an end change only reports.
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mBeginPicker) {
                    updateEndWhenBeginChanged(0);
                }

                if (mOnChangedListener != null) {
                    mOnChangedListener.onChanged(TwoRelatedPicker.this,
                            mBeginPicker.getValue(), mEndPicker.getValue());
                }
            }
        };

        mBeginPicker = findViewById(R.id.begin);
        mBeginPicker.setOnLongPressUpdateInterval(100);
        mBeginPicker.setOnValueChangedListener(onChangeListener);

        mEndPicker = findViewById(R.id.end);
        mEndPicker.setOnLongPressUpdateInterval(100);
        mEndPicker.setOnValueChangedListener(onChangeListener);

    }

    /**
     * 当BeginValue改变时更新EndValue数组：先清空显示值，再设置最大值和显示值
     */
    private void updateEndWhenBeginChanged(int defaultEndValue) {
        mEndPicker.setDisplayedValues(null);
        // Example: begin index 1 with the row {"b1","b2"} gives a max of 1.
        mEndPicker.setMaxValue(mEndItems[mBeginPicker.getValue()].length - 1);
        mEndPicker.setDisplayedValues(mEndItems[mBeginPicker.getValue()]);
        mEndPicker.setValue(defaultEndValue);
    }

    /**
     * Initialize the state of this TwoRelatedPicker.
     */
    public void init(String beginItems[], String[][] endItems,
                     int beginValue, int endValue, OnChangedListener onChangedListener) {
        // The length check ties each begin label to exactly one row; the rows' own lengths and the
        // starting indices are not checked.
        if (beginItems == null || endItems == null
                || beginItems.length != endItems.length) {
            throw new IllegalArgumentException("Do you set legal Items?");
        }
        mOnChangedListener = onChangedListener;

        setBeginItems(beginItems);
        setEndItems(endItems);

        // Sizes the end wheel from the row at the begin wheel's current value, before beginValue
        // is applied; the next two steps then select the requested row.
        updateSpinners();

        //Set value
        mBeginPicker.setValue(beginValue);
        updateEndWhenBeginChanged(endValue);
    }

    //Update beginPicker and endPicker
    private void updateSpinners() {

        // mBeginPicker
        mBeginPicker.setMinValue(0);
        mBeginPicker.setMaxValue(mBeginItems.length - 1);
        mBeginPicker.setDisplayedValues(mBeginItems);

        // mEndPicker
        mEndPicker.setMinValue(0);
        // Math.max holds the maximum at 0 for an empty row instead of -1.
        int maxValue = Math.max(0, mEndItems[mBeginPicker.getValue()].length - 1);
        mEndPicker.setMaxValue(maxValue);
        mEndPicker.setDisplayedValues(mEndItems[mBeginPicker.getValue()]);

    }

    public interface OnChangedListener {

        /**
         * @param picker The TwoRelatedPicker associated with this listener.
         * @param beginValue The beginValue that was set.
         * @param endValue The endValue that was set.
         */
        void onChanged(TwoRelatedPicker picker, int beginValue, int endValue);
    }

    private void setBeginItems(String[] bItems) {
        mBeginItems = bItems;
    }

    private void setEndItems(String[][] eItems) {
        mEndItems = eItems;
    }

    public String getBeginItem() {
        return mBeginItems[mBeginPicker.getValue()];
    }

    public String getEndItem() {
        // Picks the row through the begin index, the same way the listener does, so the label
        // matches the row the end wheel shows.
        return mEndItems[mBeginPicker.getValue()][mEndPicker.getValue()];
    }

    public int getBeignValue() {
        return mBeginPicker.getValue();
    }

    public int getEndValue() {
        return mEndPicker.getValue();
    }

}
