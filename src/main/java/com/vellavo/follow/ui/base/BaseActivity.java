/*
 * Base for screens that share one top bar and one local broadcast channel. AndroidAnnotations
 * injects the top bar views by id, and the helpers below set their text or hide them; a view whose
 * id is absent from the subclass layout stays null. Subclasses call addReceiverAction before
 * onStart, which builds an IntentFilter from the collected actions and registers mReceiver with
 * LocalBroadcastManager. onStop unregisters it, and each broadcast goes to onHandleReceive.
 * onStart and onStop also set the shared TelApplication.isActivityVisible flag.
 */
package com.vellavo.follow.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.util.ToastHelper;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseActivity extends IBaseActivity {

    @ViewById(R.id.bs_topbar)
    protected View mTopBar;

    @ViewById(R.id.bs_topbar_back_container)
    protected View mTopBarBackContainer;

    @ViewById(R.id.bs_topbar_back_iv)
    protected ImageView mTopBarBackIv;

    @ViewById(R.id.bs_topbar_title_tv)
    protected TextView mTopBarTitleTv;

    @ViewById(R.id.bs_topbar_more_iv)
    protected ImageView mTopBarMoreIv;

    @ViewById(R.id.bs_topbar_more_btn)
    protected TextView mTopBarMoreBtn;

    @ViewById(R.id.bs_topbar_search_iv)
    protected ImageView mTopBarSearchIv;

    /**
     * One ImageLoader singleton instance, so subclasses load images through the same configured
     * loader.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected boolean containFinishReceiver() {
        return false;
    }

    @Override
    protected boolean useTint() {
        return false;
    }

    @Override
    protected String configSpName() {
        return Sps.USER_CONFIG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 主要用于友盟的来统计当前的页面的名字
     */
    public String umengPageName() {
        // Uses the runtime class, so each concrete subclass reports its own name rather than
        // BaseActivity.
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The filter is rebuilt on every start from the current list, so an action added after
        // onStart takes effect only from the next start. With an empty list the receiver is
        // registered but matches nothing.
        IntentFilter intentFilter = new IntentFilter();
        for (int i = 0; i < mReceiverActions.size(); i++) {
            intentFilter.addAction(mReceiverActions.get(i));
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        TelApplication.isActivityVisible = true;
    }

    /**
     * Actions collected by addReceiverAction; the list is never cleared, and duplicates are kept.
     */
    private List<String> mReceiverActions = new ArrayList<>();

    /**
     * 添加广播接收器Action
     */
    protected void addReceiverAction(String action) {
        mReceiverActions.add(action);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Forwards every matching local broadcast to onHandleReceive, which does nothing unless a
     * subclass overrides it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onHandleReceive(context, intent);
        }
    };

    protected void onHandleReceive(Context context, Intent intent) {

    }

    /**
     * 设置左上侧icon显示资源
     */
    protected void setTopbarIconIv(int res) {

    }

    @Override
    protected void onStop() {
        // Unregisters the same receiver instance that onStart registered, so registration follows
        // the start and stop cycle.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onStop();
        TelApplication.isActivityVisible = false;
    }


    /**
     * Pending delayed title update, kept so that a newer call can cancel it.
     */
    private Runnable updateTitleRunnable;

    /**
     * 设置顶部标题
     */
    public void setTopbarTitle(final
                               String topbarTitle) {
        if (mTopBarTitleTv != null) {
            // An attached view has a Handler, so updates are debounced: each call cancels the
            // pending one and posts its own 100 ms later. Three calls within 100 ms show only the
            // last title. An unattached view gets the text at once.
            if (mTopBarTitleTv.getHandler() != null) {
                if (updateTitleRunnable != null) {
                    mTopBarTitleTv.removeCallbacks(updateTitleRunnable);
                }
                updateTitleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.setText(mTopBarTitleTv, topbarTitle);
                            }
                        });
                    }
                };
                mTopBarTitleTv.getHandler().postDelayed(updateTitleRunnable, 100);

            } else {
                Utils.setText(mTopBarTitleTv, topbarTitle);
            }
        }
    }


    protected void setTopbarMoreText(String more) {
        if (mTopBarMoreBtn != null) {
            mTopBarMoreBtn.setText(more);
        }

    }

    /**
     * The annotation makes the call run on the UI thread, so it may be called from background
     * threads.
     */
    @UiThread
    public void alert(String msg) {
        ToastHelper.showToast(this, msg);
    }

    @Click(R.id.bs_topbar_back_container)
    protected void goBack(View v) {
        closeKeyBoard();
        finish();
    }

    protected void goneTopbar(boolean gone) {
        ViewUtils.gone(mTopBar, gone);
    }

    protected void goneTopbarBackContainer(boolean gone) {
        ViewUtils.gone(mTopBarBackContainer, gone);
    }

    protected void goneTopBarMoreIv(boolean gone) {
        ViewUtils.gone(mTopBarMoreIv, gone);
    }

    protected void goneTopBarSeachIv(boolean gone) {
        ViewUtils.gone(mTopBarSearchIv, gone);
    }

    protected void goneTopBarMoreBtn(boolean gone) {
        ViewUtils.gone(mTopBarMoreBtn, gone);
    }

    protected void moreBtnTransparentStyle() {
        // Unlike the other helpers, this has no null check, so the layout must contain the
        // bs_topbar_more_btn view before this is called.
        mTopBarMoreBtn.setTextColor(getResources().getColor(android.R.color.white));
        mTopBarMoreBtn.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.bs_50dp));
        mTopBarMoreBtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTopBarMoreBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
}
