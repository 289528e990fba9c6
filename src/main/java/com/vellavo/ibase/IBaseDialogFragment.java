/*
 * Base DialogFragment whose view is supplied ahead of time through setContentView instead of being
 * inflated in onCreateView. setContentView stores the view and builds a ViewFinder over it.
 * onCreateView then detaches that stored view from any earlier parent and returns it, so one view
 * instance survives re-creation of the fragment's view. The startActivity overloads build an
 * Intent from the host Activity and do nothing while the fragment is detached, and setDialogMatch
 * stretches the content to the display size.
 */
package com.vellavo.ibase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellavo.ibase.util.BundleHelper;
import com.vellavo.ibase.util.ViewFinder;

public class IBaseDialogFragment extends DialogFragment {

    protected ViewFinder finder;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentView must be called before onCreateView runs, for example in onCreate;
        // otherwise showing the dialog throws here.
        if (contentView == null)
            throw new RuntimeException("Do you set contentView?");
        // A view kept from an earlier onCreateView still has its old container as parent, and
        // adding a view that already has a parent throws IllegalStateException, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null)
            parent.removeView(contentView);
        return contentView != null ? contentView : super.onCreateView(
                inflater, container, savedInstanceState);
    }

    protected void setContentView(LayoutInflater inflater, int layout) {
        // Inflating with a null root leaves the layout's own root layout_* attributes unapplied,
        // since there is no parent to read them against.
        setContentView(inflater.inflate(layout, null));
    }

    protected boolean hasContentView() {
        return contentView != null;
    }

    protected void setContentView(View view) {
        // A null view throws at once, so contentView and finder are only ever replaced together
        // with a usable view.
        if (view != null) {
            this.contentView = view;
            finder = new ViewFinder(contentView);
        } else {
            throw new NullPointerException("ContentView NOT NULL!");
        }
    }

    protected View getContentView() {
        return this.contentView;
    }

    protected View findViewById(int res) {
        if (contentView == null)
            throw new RuntimeException("Do you set contentView?");
        return contentView.findViewById(res);
    }

    protected boolean isUsable() {
        return getActivity() != null;
    }

    protected boolean hasArguments() {
        return getArguments() != null;
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<? extends Activity> cls, Bundle bundle) {
        startActivityForResult(cls, bundle, -1);
    }

    public void startActivity(Class<? extends Activity> cls, String key, Object obj) {
        startActivityForResult(cls, key, obj, -1);
    }

    public void startActivity(Class<? extends Activity> cls, String[] keys, Object[] objs) {
        startActivityForResult(cls, keys, objs, -1);
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        // Without a host Activity there is no Context for the Intent, so the call is dropped
        // silently.
        if (isUsable()) {
            Intent intent = new Intent(getActivity(), cls);
            if (bundle != null)
                intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }
    }

    public void startActivityForResult(Class<? extends Activity> cls, String key, Object obj, int requestCode) {
        startActivityForResult(cls, new String[]{key}, new Object[]{obj}, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> cls, String[] keys, Object[] objs, int requestCode) {
        startActivityForResult(cls, BundleHelper.createIntentBundle(keys, objs), requestCode);
    }

    protected void setDialogMatch(boolean width, boolean height,
                                  int gravity) {
        // Needs an attached Activity, an existing dialog and a set content view, since
        // getActivity, getDialog and getContentView are all dereferenced.
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        if (d == null)
            return;
        getDialog().getWindow().setGravity(gravity);
        getDialog().setCanceledOnTouchOutside(true);

        // Each flag sets the content view's minimum size to the full display, e.g. on a 1080x1920
        // display width true makes it at least 1080px wide; cancel-on-touch-outside is turned on
        // either way.
        int w = d.getWidth();
        int h = d.getHeight();
        if (height)
            getContentView().setMinimumHeight(h);
        if (width)
            getContentView().setMinimumWidth(w);
    }


    /**
     * 替换Fragment容器中的Fragment
     *
     * @param id       Fragment容器的id
     * @param fragment 要显示的fragment
     */
    public void replaceContent(int id, Fragment fragment) {
        replaceContent(id, fragment, false);
    }

    public void replaceContent(int id, Fragment fragment, boolean withStack) {
        replaceContent(id, fragment, null, withStack);
    }

    public void replaceContent(int id, Fragment fragment, String flag, boolean withStack) {
        // getFragmentManager is the manager this fragment was added to, so id must name a
        // container that manager can reach, not a view inside this dialog.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(id, fragment, flag);
        if (withStack)
            trans.addToBackStack(flag);
        trans.commit();
    }
}
