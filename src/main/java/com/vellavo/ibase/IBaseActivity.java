/*
 * Base FragmentActivity that subclasses configure through configSpName, containFinishReceiver and
 * useTint. onCreate may register a local finish receiver keyed to the runtime class and opens the
 * named preferences file. onDestroy unregisters that receiver and removes every tagged HTTP task
 * started through execute. Every configSp helper goes through configSp(), so they work only after
 * onCreate with a non-empty configSpName. The startActivity overloads all funnel into one
 * Intent-building method, using -1 as the request code for plain starts.
 */
package com.vellavo.ibase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.BundleHelper;
import com.vellavo.ibase.util.DisplayHelper;
import com.vellavo.ibase.util.KeyBoardHelper;
import com.vellavo.ibase.util.SpHelper;
import com.vellavo.ibase.util.ViewFinder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class IBaseActivity extends FragmentActivity {

    /**
     * Created in onCreate after super.onCreate, so it is null before then.
     */
    protected ViewFinder finder;

    private FinishReceiver mFinishReceiver;
    private SharedPreferences configSp;

    /**
     * 记录该Activity包含的网络请求
     */
    private Set<String> mRequestSet = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // containFinishReceiver is asked again in onDestroy and must give the same answer both
        // times, or the receiver is registered but never unregistered, or the reverse.
        if (containFinishReceiver())
            bindFinishReceiver();
        finder = new ViewFinder(this);
        // When configSpName returns null or an empty string, configSp stays null and every
        // configSp helper throws.
        if (!TextUtils.isEmpty(configSpName()))
            configSp = getSharedPreferences(configSpName(), Context.MODE_APPEND);
    }

    @Override
    protected void onDestroy() {
        if (containFinishReceiver())
            unbindFinishReceiver();
        super.onDestroy();
        // Runs after super.onDestroy and removes each tracked request by its tag through
        // AsyncHttpRequestBaseTask.removeRequest.
        if (!mRequestSet.isEmpty()) {
            for (String tag : mRequestSet) {
                AsyncHttpRequestBaseTask.removeRequest(tag);
            }
        }
    }

    /**
     * 配置SP文件名
     */
    protected abstract String configSpName();

    /**
     * 获取配置SP文件
     */
    protected SharedPreferences configSp() {
        if (configSp == null)
            throw new RuntimeException("Do you set configSpName?");
        return configSp;
    }

    /**
     * 添加参数到指定SP文件中
     */
    public void configSpPut(String key, Object obj) {
        SpHelper.spPut(configSp(), key, obj);
    }

    /**
     * 批量添加到SP文件中
     */
    public void configSpPut(Map<String, Object> params) {
        SpHelper.spPut(configSp(), params);
    }

    /**
     * 移除SP文件中指定key
     */
    public void configSpRemove(String key) {
        SpHelper.spRemove(configSp(), key);
    }

    /**
     * 清空整个SP文件
     */
    protected void configSpClear() {
        SpHelper.spClear(configSp());
    }

    protected SharedPreferences.Editor configSpEditor() {
        return SpHelper.spEditor(configSp());
    }

    protected String configSpGetString(String key, String defValue) {
        return SpHelper.spGetString(configSp(), key, defValue);
    }

    protected int configSpGetInt(String key, int defValue) {
        return SpHelper.spGetInt(configSp(), key, defValue);
    }

    protected boolean configSpGetBoolean(String key, Boolean defValue) {
        return SpHelper.spGetBoolean(configSp(), key, defValue);
    }

    protected long configSpGetLong(String key, long defValue) {
        return SpHelper.spGetLong(configSp(), key, defValue);
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<? extends Activity> cls, Bundle bundle) {
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result is delivered back.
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
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> cls, String key, Object obj, int requestCode) {
        // Wraps the single key and value as one-element arrays so BundleHelper builds the Bundle
        // the same way as for many pairs.
        startActivityForResult(cls, new String[]{key}, new Object[]{obj}, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> cls, String[] keys, Object[] objs, int requestCode) {
        startActivityForResult(cls, BundleHelper.createIntentBundle(keys, objs), requestCode);
    }

    public DisplayMetrics getDisplayMetrics(Activity context) {
        return DisplayHelper.getDisplayMetrics(context);
    }

    public void closeKeyBoard() {
        KeyBoardHelper.closeKeyBoard(this);
    }

    public void openKeyBoard() {
        KeyBoardHelper.openKeyBoard(this);
    }

    /**
     * 是否开启沉浸式
     */
    protected abstract boolean useTint();

    /**
     * 是否绑定“关闭Activity广播接收者”
     */
    protected abstract boolean containFinishReceiver();

    /**
     * 响应广播关闭Activity画面
     */
    private void bindFinishReceiver() {
        // The action is Class.toString of the runtime class, e.g. "class pkg.MainActivity", so
        // each subclass gets its own action and a sender must broadcast that exact string locally
        // to close it.
        mFinishReceiver = new FinishReceiver(this.getClass().toString()) {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 本地广播传入的是应用Context，这里改用当前Activity
                super.onReceive(IBaseActivity.this, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.getClass().toString());
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishReceiver, filter);
    }

    private void unbindFinishReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver);
    }

    /**
     * Returns false when the connectivity service or the active network is missing; otherwise it
     * returns the active network's isAvailable result.
     */
    public static boolean checkNetwork(Context context) {
        boolean hasConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null && connectivity.getActiveNetworkInfo() != null) {
            hasConnected = connectivity.getActiveNetworkInfo().isAvailable();
        }
        return hasConnected;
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

    /**
     * flag serves as both the fragment tag and the back-stack entry name; without withStack, Back
     * does not bring the replaced fragment back. commit schedules the change rather than applying
     * it at once.
     */
    public void replaceContent(int id, Fragment fragment, String flag, boolean withStack) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(id, fragment, flag);
        if (withStack)
            trans.addToBackStack(flag);
        trans.commit();
    }

    /**
     * 执行异步请求任务
     */
    public void execute(AsyncHttpRequestBaseTask task) {
        // Null tasks are ignored; tasks with an empty tag still run but are not tracked, so
        // onDestroy does not remove them.
        if (task != null) {
            if (!TextUtils.isEmpty(task.getTag()))
                mRequestSet.add(task.getTag());
            task.execute();
        }
    }

}
