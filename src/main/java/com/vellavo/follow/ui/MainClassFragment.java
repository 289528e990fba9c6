/*
 * Gives BaseFragment the layout resource for the class tab. The fragment adds no behavior of its
 * own.
 */
package com.vellavo.follow.ui;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MainClassFragment extends BaseFragment {
    @Override
    public int layout() {
        return R.layout.fragment_main_class;
    }
}
