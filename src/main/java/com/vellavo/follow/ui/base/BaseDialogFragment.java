/*
 * Base dialog fragment that inflates the subclass layout id into its content view. It adds itself
 * to a FragmentManager without throwing when state is already saved.
 */
package com.vellavo.follow.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellavo.follow.util.ToastHelper;
import com.vellavo.ibase.IBaseDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseDialogFragment extends IBaseDialogFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once, and only for a positive layout id; a subclass that returns 0 must
        // set its content view another way.
        if (!hasContentView() && layout() > 0) {
            setContentView(inflater, layout());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // STYLE_NORMAL and theme 0 keep the default dialog look.
        setStyle(STYLE_NORMAL, 0);
        super.onCreate(savedInstanceState);
    }

    public abstract int layout();


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss lets the dialog be added after onSaveInstanceState without
            // an IllegalStateException. Any exception here is ignored, so a failed show leaves no
            // dialog.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public void alert(String msg) {
        ToastHelper.showToast(getActivity(), msg);
    }
}
