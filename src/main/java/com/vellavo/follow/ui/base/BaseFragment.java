/*
 * Base fragment that inflates the layout id returned by layout() as its content view in
 * onCreateView, and offers toast shortcuts through ToastHelper.
 */
package com.vellavo.follow.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellavo.follow.util.ToastHelper;
import com.vellavo.ibase.IBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends IBaseFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skipped when a content view already exists, or when layout() is zero or negative.
        if (!hasContentView()) {
            if (layout() > 0) {
                setContentView(inflater, layout());
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public abstract int layout();


    public void alert(String msg) {
        ToastHelper.showToast(getActivity(), msg);
    }

    public void alert(int msg) {
        ToastHelper.showToast(getActivity(), msg);
    }
}
