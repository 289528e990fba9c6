/*
 * Dialog fragment that hosts a three-level related picker. The item arrays, the two keyed maps and
 * the three start indices arrive as fragment arguments, and init passes them all to the picker in
 * one call.
 */
package com.vellavo.follow.ui;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseDialogFragment;
import com.lannotix.picker.ThreeRelatedPicker;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 省市区三级选择对话框，选择变化回调给所在Activity
 */
@EFragment
public class ThreePickerDialogFragment extends BaseDialogFragment {

    @FragmentArg
    String[] beginItems;
    @FragmentArg
    int beginValue;
    @FragmentArg
    HashMap<String, String[]> middleItems;
    @FragmentArg
    int middleValue;
    @FragmentArg
    HashMap<String, String[]> endItems;
    @FragmentArg
    int endValue;
    @ViewById
    ThreeRelatedPicker threePicker;

    @Override
    public int layout() {
        return R.layout.fragment_three_picker;
    }

    @AfterViews
    void init() {
        // The host activity is cast to ThreeRelatedPicker.OnChangedListener, so any activity that
        // shows this dialog must implement it, or init throws ClassCastException.
        threePicker.init(beginItems, middleItems, endItems, beginValue, middleValue, endValue,
                (ThreeRelatedPicker.OnChangedListener) getActivity());
    }
}
