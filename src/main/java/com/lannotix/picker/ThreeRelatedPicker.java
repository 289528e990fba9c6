/*
 * Shows three linked NumberPicker wheels: the middle wheel's labels depend on the begin selection,
 * and the end wheel's labels depend on the middle selection. The begin wheel shows a flat string
 * array. The middle and end wheels look up their arrays in maps keyed by the currently selected
 * begin or middle label text. init stores the data, sizes all three wheels and applies the
 * starting indices; it must run before any getter or user scroll, because those read the stored
 * arrays and maps. One shared value-change listener cascades resets down the chain, then reports
 * the three indices to the OnChangedListener.
 */
package com.lannotix.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lannotix.mylibrary.R;

import java.util.Map;

/**
 * 三级联动选择控件
 */
public class ThreeRelatedPicker extends FrameLayout {

    /**
     * The callback interface used to indicate the values have been adjusted.
     */
    public interface OnChangedListener {

        /**
         * @param picker The ThreeRelatedPicker associated with this listener.
         * @param beginValue The beginValue that was set.
         * @param middleValue The middleValue that was set.
         * @param endValue The endValue that was set.
         */
        void onChanged(ThreeRelatedPicker picker, int beginValue, int middleValue, int endValue);
    }


    private NumberPicker mBeginPicker;
    private NumberPicker mMiddlePicker;
    private NumberPicker mEndPicker;
    private String mBeginItems[];
    /**
     * Keyed by begin label text, so a begin label with no key in this map makes get return null,
     * and the following length read throws.
     */
    private Map<String, String[]> mMiddleItems;
    /**
     * Keyed by middle label text alone, not by the begin and middle pair: two middle labels with
     * the same text under different begins share one end array. Example: begins "A" and "B" both
     * list a middle "x", and endItems.get("x") serves both.
     */
    private Map<String, String[]> mEndItems;

    private OnChangedListener mOnChangedListener;


    public ThreeRelatedPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPicker(context);
    }

    public ThreeRelatedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicker(context);
    }

    public ThreeRelatedPicker(Context context) {
        super(context);
        initPicker(context);
    }

    private void initPicker(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.three_related_picker, this, true);

        // LISTENERS
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {
            // Only the changed wheel's descendants are rebuilt. A begin change rebuilds middle,
            // which in turn rebuilds end; a middle change rebuilds end only; an end change just
            // reports. The indices sent to the callback are read after this cascade, so after a
            // begin change middle and end are both 0.
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mBeginPicker) {
                    updateMiddleWhenBeginChanged(0);
                } else if (picker == mMiddlePicker) {
                    updateEndWhenMiddleChanged(0);
                }

                if (mOnChangedListener != null) {
                    mOnChangedListener.onChanged(ThreeRelatedPicker.this,
                            mBeginPicker.getValue(), mMiddlePicker.getValue(), mEndPicker.getValue());
                }
            }
        };

        mBeginPicker = findViewById(R.id.begin);
        mBeginPicker.setOnLongPressUpdateInterval(100);
        mBeginPicker.setOnValueChangedListener(onChangeListener);

        mMiddlePicker = findViewById(R.id.middle);
        mMiddlePicker.setOnLongPressUpdateInterval(100);
        mMiddlePicker.setOnValueChangedListener(onChangeListener);


        mEndPicker = findViewById(R.id.end);
        mEndPicker.setOnLongPressUpdateInterval(100);
        mEndPicker.setOnValueChangedListener(onChangeListener);

    }


    /**
     * 当BeginValue改变时更新Middle数组：先清空显示值，再设置最大值和显示值
     */
    private void updateMiddleWhenBeginChanged(int defaultMiddleValue) {
        mMiddlePicker.setDisplayedValues(null);
        // Both lookups go through getBeginItem, so the begin wheel must already hold the new index
        // before this runs. Example: begin label "B" mapped to {"b1","b2","b3"} gives a max of 2.
        mMiddlePicker.setMaxValue(mMiddleItems.get(getBeginItem()).length - 1);
        mMiddlePicker.setDisplayedValues(mMiddleItems.get(getBeginItem()));
        mMiddlePicker.setValue(defaultMiddleValue);
        // The end map key is read through getMiddleItem after the middle value has been set, so
        // the end labels follow the new middle label.
        updateEndWhenMiddleChanged(0);
    }

    /**
     * 当MiddleValue改变时更新EndValue数组：先清空显示值，再设置最大值和显示值
     */
    private void updateEndWhenMiddleChanged(int defaultEndValue) {
        mEndPicker.setDisplayedValues(null);
        // getMiddleItem chains through getBeginItem, so this needs both the begin and middle
        // wheels to hold valid indices for their current arrays.
        int maxValue = mEndItems.get(getMiddleItem()).length - 1;
        mEndPicker.setMaxValue(maxValue);
        mEndPicker.setDisplayedValues(mEndItems.get(getMiddleItem()));
        System.out.println(getMiddleItem());
        mEndPicker.setValue(defaultEndValue);
    }

    /**
     * Initialize the state of this ThreeRelatedPicker.
     *
     * @param beginItems The items for the begin value.
     * @param middleItems The items for the middle value.
     * @param endItems The items for the end value.
     * @param beginValue The initial beginvalue.
     * @param middleValue The initial middlevalue.
     * @param endValue The initial endValue.
     */
    public void init(String beginItems[], Map<String, String[]> middleItems, Map<String, String[]>endItems,
                     int beginValue,int middleValue, int endValue, OnChangedListener onChangedListener) {
        // Only null is rejected here; array lengths and map keys are not checked, so mismatched
        // data fails later inside the map lookups.
        if (beginItems == null || middleItems == null || endItems == null) {
            throw new IllegalArgumentException("Do you set legal Items?");
        }
        mOnChangedListener = onChangedListener;

        setBeginItems(beginItems);
        setMiddleItems(middleItems);
        setEndItems(endItems);

        // Sizes the wheels using whatever values they hold at this point, so the middle and end
        // lookups use those labels before the starting values are applied below.
        updateSpinners();

        //Set value
        mBeginPicker.setValue(beginValue);
        // middleValue must be an index into the array chosen by beginValue, and endValue an index
        // into the array of the resulting middle label. The call resets end to 0, which the next
        // line replaces with endValue. Example: begin 1 is "B", its middles are {"b1","b2"},
        // middleValue 1 picks "b2", and endValue then indexes endItems.get("b2").
        updateMiddleWhenBeginChanged(middleValue);
        updateEndWhenMiddleChanged(endValue);
    }

    //Update beginPicker,middlePicker, endPicker
    private void updateSpinners() {

        // mBeginPicker
        mBeginPicker.setMinValue(0);
        mBeginPicker.setMaxValue(mBeginItems.length - 1);
        mBeginPicker.setDisplayedValues(mBeginItems);

        // mMiddlePicker
        mMiddlePicker.setMinValue(0);
        // Math.max holds the maximum at 0 for an empty array instead of -1.
        int maxValue = Math.max(0, mMiddleItems.get(getBeginItem()).length - 1);
        mMiddlePicker.setMaxValue(maxValue);
        mMiddlePicker.setDisplayedValues(mMiddleItems.get(getBeginItem()));

        // mEndPicker
        mEndPicker.setMinValue(0);
        maxValue = Math.max(0, mEndItems.get(getMiddleItem()).length - 1);
        mEndPicker.setMaxValue(maxValue);
        mEndPicker.setDisplayedValues(mEndItems.get(getMiddleItem()));
    }



    private void setBeginItems(String[] bItems) {
        mBeginItems = bItems;
    }

    private void setMiddleItems(Map<String, String[]> mItems) {
        mMiddleItems = mItems;
    }

    private void setEndItems(Map<String, String[]> eItems) {
        mEndItems = eItems;
    }

    public String getBeginItem() {
        // Each label getter walks the chain from begin downward, so each one depends on the
        // getters above it and needs init to have run.
        return mBeginItems[mBeginPicker.getValue()];
    }

    public String getMiddleItem() {
        return mMiddleItems.get(getBeginItem())[mMiddlePicker.getValue()];
    }

    public String getEndItem() {
        return mEndItems.get(getMiddleItem())[mEndPicker.getValue()];
    }

    public int getBeginValue() {
        return mBeginPicker.getValue();
    }

    public int getMiddleValue() {
        return mMiddlePicker.getValue();
    }

    public int getEndValue() {
        return mEndPicker.getValue();
    }
}
