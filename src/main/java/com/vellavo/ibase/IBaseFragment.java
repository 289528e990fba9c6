/*
 * Base support Fragment whose view is built ahead of time by setContentView and returned from
 * onCreateView. The stored view is detached from any earlier parent there, so it can be reused
 * when the fragment's view is re-created. The startActivity overloads funnel into one method that
 * builds an Intent from the host Activity and skips the call while detached, with -1 as the
 * request code for plain starts. getIActivity exposes the host as an IBaseActivity when it is one,
 * giving access to public helpers such as execute and configSpPut.
 */
package com.vellavo.ibase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellavo.ibase.util.BundleHelper;
import com.vellavo.ibase.util.ViewFinder;

public class IBaseFragment extends Fragment {

    protected ViewFinder finder;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws unless setContentView ran earlier, for example in onCreate.
        if (contentView == null)
            throw new RuntimeException("Do you set contentView?");
        // A reused view is still attached to the container from the previous onCreateView;
        // returning it without removing it first would make adding it again throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null)
            parent.removeView(contentView);
        return contentView != null ? contentView : super.onCreateView(
                inflater, container, savedInstanceState);
    }

    protected void setContentView(LayoutInflater inflater, int layout) {
        setContentView(inflater.inflate(layout, null));
    }

    protected boolean hasContentView() {
        return contentView != null;
    }

    protected void setContentView(View view) {
        if (view != null) {
            this.contentView = view;
            // finder is rebuilt on each new view, so it always searches the latest content view.
            finder = new ViewFinder(contentView);
        } else {
            throw new NullPointerException("ContentView NOT NULL!");
        }
    }

    protected View getContentView() {
        return this.contentView;
    }

    /**
     * Searches only the stored view, so it works before the view is attached to a window but
     * throws when none has been set.
     */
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
        // While detached getActivity is null and there is no Context for the Intent, so nothing
        // starts.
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

    /*------------------------------------以下为公用处理------------------------------------*/
    public IBaseActivity getIActivity() {
        // Returns null when detached or when the host is not an IBaseActivity, so callers must
        // check before using it.
        return getActivity() instanceof IBaseActivity ? (IBaseActivity) getActivity() : null;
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
        // Works in the manager that holds this fragment; replacing the container this fragment
        // sits in removes this fragment as well.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(id, fragment, flag);
        if (withStack)
            trans.addToBackStack(flag);
        trans.commit();
    }
}
