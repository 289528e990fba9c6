/*
 * Hosts the four main tabs as fragments in a single container and switches between them by hiding
 * and showing. The last two tabs need a login, which opens a login screen; its result reopens the
 * tab that was waiting. The same activity runs the add-to-cart flow: the button is disabled, the
 * item's thumbnail flies along a curve to the cart badge, and then the add request is sent and the
 * cart tab is refreshed. The tab index fields, the fragment array built in initTabs, and the badge
 * list filled in tab order by initTab are shared by the methods that index tabs by position.
 */
package com.vellavo.follow.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.task.CheckForUpdate;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.ui.base.MainBaseFragment;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.follow.util.StatusBarUtils;
import com.vellavo.follow.util.Utils;
import com.vellavo.follow.views.NotifyTextView;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.SpHelper;
import com.vellavo.ibase.util.ViewFinder;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult matches to decide which tabs to refresh.
     */
    public static final int REQUEST_CODE_LOGIN = 1, REQUEST_CODE_SPECIAL = 2;

    /**
     * The tag prefix plus the tab index names each tab fragment, so initTabs can find fragments
     * the FragmentManager restored and reuse them instead of adding duplicates.
     */
    private static final String DB_TAG_PRE = "db_main_activity_";

    PathMeasure mPathMeasure;
    private String city;

    /**
     * A buffer reused on every animation frame to receive the x and y from PathMeasure.getPosTan.
     */
    float[] mCurrentPosition = new float[2];
    /**
     * initTab fills this list in tab order, so index i holds tab i's badge view; getCartNotifyView
     * relies on index 2.
     */
    List<NotifyTextView> mNotifyViews = new ArrayList<NotifyTextView>();
    @ViewsById({R.id.mainHeadTab, R.id.mainClassTab, R.id.mainFindTab, R.id.mainPersonTab})
    List<ViewGroup> mTabViews;

    @StringArrayRes(R.array.main_tab_labels)
    String mTabTitles[];

    /**
     * Matched by index to mTabTitles, so the titles array must not be longer than these four
     * entries.
     */
    private int mTabIcons[] = new int[]{R.drawable.main_head_selector, R.drawable.main_goods_selector, R.drawable.main_shopping_selector,
            R.drawable.main_person_selector};

    @ViewById
    ViewGroup mainContentFl;
    @ViewById
    ViewGroup rootVg;

    private Fragment[] mTabFragments;

    /**
     * A value of -1 means none. mCurItem is the shown tab. mToLoginItem is the tab waiting for a
     * login, or -1 when the login was started from the cart button.
     */
    private int mCurItem = -1, mOldItem = -1, mToLoginItem = -1;
    private SharedPreferences sp;

    @AfterViews
    void init() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.bs_color);
        sp = SpHelper.sp(this, Sps.CONFIG);
        city = sp.getString(Sps.CITY, "北京市");
        new CheckForUpdate(this).check();
        if (mTabFragments == null) {
            // Tab setup is posted to run later rather than done inline. The null check stops a
            // second build if init runs again.
            mainContentFl.postDelayed(() -> initTabs(), 10);
        }
    }

    private void initTabs() {
        mTabFragments = new Fragment[mTabTitles.length];

        FragmentTransaction mTran = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabTitles.length; i++) {
            initTab(i, mTabTitles[i], mTabIcons[i]);
            // After a recreation, a fragment restored under its tag is reused, and only missing
            // fragments are created and added.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(DB_TAG_PRE + i);
            if (fragment == null) {
                switch (i) {
                    case 0:
                        fragment = MainHeaderFragment_.builder().build();
                        break;
                    case 1:
                        fragment = new MainGoodsFragment_();
                        break;
                    case 2:
                        fragment = MainShoppingFragment_.builder().build();
                        break;
                    case 3:
                        fragment = MainPersonFragment_.builder().build();
                        break;
                }
                try {
                    mTran.add(R.id.mainContentFl, fragment, DB_TAG_PRE + i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only tab 0 stays visible. The performClick after the commit then runs
            // onTabSelected(0), which marks it selected because mCurItem is still -1.
            if (i != 0)
                mTran.hide(fragment);
            mTabFragments[i] = fragment;
        }
        mTran.commit();
        mTabViews.get(0).performClick();
    }

    private void initTab(int position, String title, int iconRes) {
        ViewFinder finder = new ViewFinder(mTabViews.get(position));
        finder.setText(R.id.tabTitleTv, title);
        finder.imageView(R.id.tabIv).setImageResource(iconRes);
        mNotifyViews.add(finder.find(R.id.tabNotifyTv));
        mTabViews.get(position).setOnClickListener((v) -> {
            onTabSelected(position);
        });
    }

    /**
     * 更新标签页的角标数字
     *
     * @param position
     * @param num
     */
    public void updateTabNotifyNum(int position, int num) {
        // Out-of-range positions are ignored, which includes calls made before initTabs has filled
        // mNotifyViews.
        if (position < 0 || position >= mNotifyViews.size())
            return;
        // The badge's visibility is handed to ViewUtils.invisible with num <= 0 as the condition,
        // so zero or negative counts are treated as no badge.
        ViewUtils.invisible(mNotifyViews.get(position), num <= 0);
        String s = "";
        // Counts above 99 are capped in the text: 150 shows as 99+, while 7 shows as 7.
        if (num > 99)
            s = "99+";
        else
            s = "" + num;
        mNotifyViews.get(position).setText(s);
    }

    private void onTabSelected(int position) {
        // Tapping the tab already shown does nothing, so select() is not fired twice.
        if (position == mCurItem) return;
        // When a locked tab is tapped without a login, the tab is remembered and the login screen
        // opens. onActivityResult clicks the tab again once the login succeeds.
        if (isNeedLogin(position) && !TelApplication.isLogin()) {
            mToLoginItem = position;
            startActivityForResult(UserActionActivity_.class, REQUEST_CODE_LOGIN);
        } else {
            FragmentTransaction mTran = getSupportFragmentManager().beginTransaction();
            if (mCurItem != -1) {
                mTabViews.get(mCurItem).setSelected(false);
                mTran.hide(mTabFragments[mCurItem]);
            }
            mTabViews.get(position).setSelected(true);
            mTran.show(mTabFragments[position]);
            // State loss is allowed so the commit does not throw if the activity state has already
            // been saved.
            mTran.commitAllowingStateLoss();
            if (!isNeedLogin(mCurItem))
                mOldItem = mCurItem;
            mCurItem = position;
            // Tells a MainBaseFragment that it has just become the shown tab.
            if (mTabFragments[position] != null && mTabFragments[position] instanceof MainBaseFragment) {
                ((MainBaseFragment) mTabFragments[position]).select();
            }
        }
    }


    /**
     * With four tabs, only positions 2 and 3 need a login. A position of -1 returns false.
     */
    private boolean isNeedLogin(int poisition) {
        return poisition == mTabFragments.length - 2 || poisition == mTabFragments.length - 1;
    }

    public View getCartNotifyView() {
        return mNotifyViews.get(2);
    }

    @Override
    public void onClick(View v) {
        // A guest is sent to log in with no pending tab, so a successful login does not switch
        // tabs.
        if (!TelApplication.isLogin()) {
            mToLoginItem = -1;
            startActivityForResult(UserActionActivity_.class, REQUEST_CODE_LOGIN);
        } else {
            // The button stays disabled until onShoppingResoult runs, which blocks repeat taps
            // while the animation and request are in flight.
            v.setEnabled(false);
            addCart(v);
        }
    }

    private void addCart(final View v) {
        // The clicked button's tag is the item's ImageView, whose own tag is the GoodBean.
        final ImageView iv = ((ImageView) v.getTag());
        final DisplayImageOptions options = DisplayImageUtils.imageOptions(R.mipmap.ic_good_def, new RoundedBitmapDisplayer(Utils.dipToPixels(this, 35)));
        final ImageView goods = new ImageView(this);

        imageLoader.displayImage(((GoodBean) iv.getTag()).getGoods_thumb(), goods, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                goods.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dipToPixels(MainActivity.this, 35), Utils.dipToPixels(MainActivity.this, 35));
                rootVg.addView(goods, params);
                int[] parentLocation = new int[2];
                rootVg.getLocationInWindow(parentLocation);// 获取当前容器的位置

                int startLoc[] = new int[2];
                iv.getLocationInWindow(startLoc);// 获取原图标的位置

                int endLoc[] = new int[2];
                getCartNotifyView().getLocationInWindow(endLoc);// 获取购物车图标的位置
                // Window positions are made relative to rootVg, because the flying view is added
                // there and moved by translation.
                float startX = startLoc[0] - parentLocation[0];
                float startY = startLoc[1] - parentLocation[1];
                // Aims a fifth of the badge's width in from its left edge. A 50 px badge gives an
                // offset of 10 px.
                float toX = endLoc[0] - parentLocation[0] + getCartNotifyView().getWidth() / 5;
                float toY = endLoc[1] - parentLocation[1];
                Path path = new Path();
                path.moveTo(startX, startY);
                // The quadratic control point lifts the arc above the start point. For a start of
                // (100,400) and an end of (500,1200), the control point is (266.7,100).
                path.quadTo(toX / 3 + startX, startY
                        - toY / 4, toX, toY);
                mPathMeasure = new PathMeasure(path, false);

                ValueAnimator valueAnimator = ValueAnimator
                        .ofFloat(0, mPathMeasure.getLength());
                // The flight lasts 800 ms and speeds up toward the cart. Each frame reads the
                // position at the animated path distance.
                valueAnimator.setDuration(800);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener((animation) -> {
                    float value = (Float) animation.getAnimatedValue();
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);
                    goods.setTranslationX(mCurrentPosition[0]);
                    goods.setTranslationY(mCurrentPosition[1]);
                });

                valueAnimator.start();
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The temporary view is removed before the request, so no image is left
                        // over when the request is slow or fails.
                        rootVg.removeView(goods);
                        addGood(((GoodBean) iv.getTag()), v);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // no picture to fly to the cart, but the goods is still added
                addGood(((GoodBean) iv.getTag()), v);
            }
        });
    }

    /**
     * Sends num as the item's current goods number plus one, so a count of 2 is sent as "3". The
     * user comes from the static user_id set at login.
     */
    final void addGood(GoodBean good, View v) {
        new TelTask.Builder<BaseData>("http://shop.example/shop/mobile/cart_ajax_app.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("step", "add_to_cart_app")
                .setParam("user_id", TelApplication.user_id)
                .setParam("goods_id", good.getGoods_id())
                .setParam("num", "" + (good.getGoods_number() + 1))
                .setParserType(new TypeToken<BaseData>() {
                }.getType()).setOnRequestListener((requestCode, success, result, msg) -> onShoppingResoult(success, result, v))
                .bindActivityExe(this);
    }

    private void onShoppingResoult(boolean success, BaseData result, View v) {
        // The button is re-enabled whatever the result, so a failed add can be tried again.
        v.setEnabled(true);
        // Success also needs an info message in the reply; a reply with a null info shows the
        // failure text.
        if (success && result != null && result.getInfo() != null) {
            alert("恭喜您，操作成功，请到购物车查看。");
            // Refreshes the cart tab so it shows the new item.
            refreshFragmentwithPosition(2);
        } else {
            alert("添加购物车失败，请稍后重试。");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private long preTime;
    private static final long BACK_DURATION = 2 * 1000;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // preTime starts at 0, so the first press only shows the prompt. A second press within
        // 2000 ms exits the whole process.
        if (currentTime - preTime > BACK_DURATION) {
            alert("再点击一次退出应用");
            preTime = currentTime;
        } else {
            super.onBackPressed();
            System.gc();
            System.gc();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // After a login, the person tab (3) and the cart tab (2) are refreshed so that they
            // load this user's data.
            if (REQUEST_CODE_LOGIN == requestCode) {
                // login may also come from the add-to-cart button, with no tab pending
                if (mToLoginItem >= 0)
                    mTabViews.get(mToLoginItem).performClick();
                ((Refreshable) mTabFragments[3]).onRefresh();
                refreshFragmentwithPosition(2);
            } else if (REQUEST_CODE_SPECIAL == requestCode) {
                // Any successful return for the special request code reloads the cart tab.
                refreshFragmentwithPosition(2);
            }
        }
    }

    /**
     * Goes to tab 1, which needs no login, and reloads it.
     */
    void toStore() {
        onTabSelected(1);
        refreshFragmentwithPosition(1);
    }

    /**
     * 重新加载相应的fragment
     *
     * @param position
     */
    public void refreshFragmentwithPosition(int position) {
        // The instanceof check skips fragments that cannot refresh, as well as null entries.
        if (mTabFragments[position] instanceof Refreshable) {
            ((Refreshable) mTabFragments[position]).onRefresh();
        }
    }
}
