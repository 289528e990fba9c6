/*
 * Builds the home screen's header from a single GET request. init reads the saved city and the
 * screen width, then loadBanner sends the request, and onResoult hands each list in the parsed
 * response to its own init method, which fills or hides one section. Images load through the
 * shared imageLoader with a placeholder chosen per section. Every tap opens SpecialActivity_ for
 * result, passing the tapped Banner under the key "data" with MainActivity.REQUEST_CODE_SPECIAL.
 * onRefresh sends the same request again, so each init method may run a second time on views it
 * already filled.
 */
package com.vellavo.follow.ui;

import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.adapter.HeaderLbAdapter;
import com.vellavo.follow.adapter.sy.Btn4Adapter;
import com.vellavo.follow.adapter.sy.Zt6Adapter;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.bean.data.BaseInfoData;
import com.vellavo.follow.bean.data.HeadListBean;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.follow.util.BaseTools;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.follow.util.Log;
import com.vellavo.follow.util.Utils;
import com.vellavo.follow.views.NoScrollGridView;
import com.vellavo.follow.views.PointsView;
import com.vellavo.follow.views.vp.AutoScrollLoopViewPager;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.task.core.OnRequestListener;
import com.vellavo.ibase.util.SpHelper;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MainHeaderFragment extends BaseFragment implements Refreshable {
    @ViewById ScrollView mScrollView;
    @ViewById TextView cityTv;
    @ViewById AutoScrollLoopViewPager mAutoVp;
    @ViewById TabLayout mTabLayout;
    @ViewById LinearLayout bottomVg;
    @ViewById NoScrollGridView zt6Gv;
    @ViewById NoScrollGridView btn4Gv;
    @ViewById PointsView mVpPointsView;
    @ViewById ImageView zt6Iv;
    @ViewById ViewGroup loadingBar;
    @ViewById ViewGroup loadFail;

    @ViewById ViewGroup speVg;
    @ViewById ImageView leftIv;
    @ViewById ImageView topIv;
    @ViewById ViewGroup itemVg00;
    @ViewById ViewGroup itemVg10;

    /**
     * Config preferences, opened once in init; only the saved city is read from them here.
     */
    private SharedPreferences sp;
    /**
     * Window width in pixels from BaseTools, set in init before the first request and used to
     * bound image sizes in several sections.
     */
    private int screenWidth;

    @Override
    public int layout() {
        return R.layout.fragment_main_sy;
    }

    @AfterViews
    void init() {
        sp = SpHelper.sp(getIActivity(), Sps.CONFIG);
        screenWidth = BaseTools.getWindowsWidth(getIActivity());
        Log.d("屏幕宽度", "屏幕宽度：" + screenWidth);
        mScrollView.scrollTo(0, 0);

        zt6Gv.setFocusable(false);
        btn4Gv.setFocusable(false);
        mAutoVp.setFocusable(true);

        // Falls back to the literal default city when nothing is saved under Sps.CITY.
        cityTv.setText(sp.getString(Sps.CITY, "北京市"));
        loadBanner();
    }

    @Override
    @Click(R.id.reFreshBtn)
    public void onRefresh() {
        // Both views are passed to ViewUtils.visible before the request is sent again; onResoult
        // hides the loading bar once the result arrives.
        ViewUtils.visible(loadFail, loadingBar);
        loadBanner();
    }

    private void loadBanner() {
        // Gson parses the GET response into BaseInfoData<HeadListBean> through the TypeToken; the
        // task is bound to the host activity, and its listener forwards the outcome to onResoult.
        new TelTask.Builder<BaseInfoData<HeadListBean>>(
                "http://api.example/shop/mobile/index_ajax_app.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParserType(new TypeToken<BaseInfoData<HeadListBean>>() {}.getType())
                .setOnRequestListener(new OnRequestListener() {

                    @Override
                    public void onResult(int requestCode, boolean isSuccess, Object data,
                            String exception) {
                        // The raw cast relies on the parser type set above; requestCode and
                        // exception are ignored.
                        onResoult(isSuccess, (BaseInfoData) data);
                    }
                }) .bindActivityExe(getIActivity());
    }

    /**
     * The loading bar is hidden whatever the outcome. On failure or null data nothing else
     * changes, so loadFail keeps its current visibility. On success each section is built from its
     * own list, in this order: carousel, bottom images, tabs, large image plus grid, button grid,
     * then the six-item block.
     */
    private void onResoult(boolean isSuccess, BaseInfoData<HeadListBean> data) {
        ViewUtils.gone(loadingBar);
        if (isSuccess && data != null) {
            ViewUtils.gone(loadFail);
            initLbViewpage(data.getData().getA18());
            initBottomBanners(data.getData().getA23());
            initTabBanner(data.getData().getA25());
            initZt6Banner(data.getData().getA28(), data.getData().getA27());
            initBtn4Banner(data.getData().getA14());
            initZtTop6Banner(data.getData().getA19());
        }
    }

    /**
     * Needs at least six banners, or the whole block is hidden. Index 0 goes to the left image, 1
     * to the top image, and 2 and 3 to the two item cells; the size check requires entries 4 and
     * 5, but they are not displayed here.
     */
    private void initZtTop6Banner(final ArrayList<Banner> banner) {
        if (banner == null || banner.size() < 6) {
            ViewUtils.gone(speVg);
            return;
        }
        // The left image may be as tall as the screen is wide and 7/18 of that width across: a
        // 1080-pixel screen gives 1080 high by 420 wide (7560 / 18).
        leftIv.setMaxHeight(screenWidth);
        leftIv.setMaxWidth(screenWidth * 7 / 18);
        DisplayImageOptions leftOptions = DisplayImageUtils
                .imageOptions(R.mipmap.maosha, null);
        imageLoader.displayImage(banner.get(0).getImgcode(), leftIv,
                leftOptions);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIActivity().startActivityForResult(SpecialActivity_.class,
                        "data", banner.get(0), MainActivity.REQUEST_CODE_SPECIAL);
            }
        });
        DisplayImageOptions topOpions = DisplayImageUtils.imageOptions(R.mipmap.manzeng,
                null);
        imageLoader.displayImage(banner.get(1).getImgcode(), topIv,
                topOpions);
        topIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIActivity().startActivityForResult(SpecialActivity_.class,
                        "data", banner.get(1), MainActivity.REQUEST_CODE_SPECIAL);
            }
        });
        // Each cell holds a view with id tv for the title and one with id iv for the image; cell i
        // shows banner i + 2.
        ArrayList<ViewGroup> vgs = new ArrayList<>();
        vgs.add(itemVg00);
        vgs.add(itemVg10);
        DisplayImageOptions opts = DisplayImageUtils.imageOptions(R.mipmap.small4, null);
        for (int i = 0; i < vgs.size(); i++) {
            TextView tv = vgs.get(i).findViewById(R.id.tv);
            ImageView iv = vgs.get(i).findViewById(R.id.iv);
            tv.setText(banner.get(i+2).getTitle());
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getIActivity().startActivityForResult(SpecialActivity_.class,
                            "data", banner.get(position+2), MainActivity.REQUEST_CODE_SPECIAL);
                }
            });
            imageLoader.displayImage(banner.get(i+2).getImgcode(), iv,
                    opts);
        }
    }

    /**
     * imageBanners supplies only its first entry for the large image; gridBanners fills the grid,
     * which is hidden when empty.
     */
    private void initZt6Banner(ArrayList<Banner> imageBanners, ArrayList<Banner> gridBanners) {
        // With no large-image banner, zt6Iv keeps its current content and is not hidden.
        if (imageBanners != null && imageBanners.size() > 0) {
            final Banner bn = imageBanners.get(0);
            zt6Iv.setMaxWidth(screenWidth);
            // Height is capped at five screen widths, e.g. 1080 wide allows up to 5400 high.
            zt6Iv.setMaxHeight(screenWidth * 5);
            DisplayImageOptions options = DisplayImageUtils.imageOptions(R.mipmap.middlezt,
                    null);
            imageLoader.displayImage(bn.getImgcode(), zt6Iv,
                    options);
            zt6Iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getIActivity().startActivityForResult(SpecialActivity_.class,
                            "data", bn, MainActivity.REQUEST_CODE_SPECIAL);
                }
            });
        }
        // A new adapter is built on each call, so a refresh replaces the grid items instead of
        // adding to them.
        if (gridBanners != null && gridBanners.size() >= 1) {
            Zt6Adapter zt6Adapter = new Zt6Adapter(getIActivity(), imageLoader);
            zt6Adapter.setItems(gridBanners);
            zt6Gv.setAdapter(zt6Adapter);
        } else {
            ViewUtils.gone(zt6Gv);
        }
    }

    private void initBtn4Banner(ArrayList<Banner> banner) {
        if (banner!= null && banner.size() >= 1) {
            Btn4Adapter btn4Adapter = new Btn4Adapter(getIActivity(), imageLoader);
            // Shows at most four items: lists of size 1 to 4 are used whole, and larger ones are
            // cut to the first four (size 7 gives subList(0, 4)). subList is a view over the
            // response list, not a copy.
            btn4Adapter.setItems(banner.subList(0, banner.size() < 5 ? banner.size() : 4));
            btn4Gv.setAdapter(btn4Adapter);
        } else {
            ViewUtils.gone(btn4Gv);
        }
    }

    private void initTabBanner(ArrayList<Banner> banner) {
        if (banner != null && banner.size() >= 1) {
            // A refresh replaces the old tabs; the old listener goes first, so re-adding the first
            // tab opens nothing.
            mTabLayout.setOnTabSelectedListener(null);
            mTabLayout.removeAllTabs();
            for (int i = 0; i < banner.size(); i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setTag(banner.get(i));
                mTabLayout.addTab(tab.setText(banner.get(i).getTitle()));
                // The listener is replaced on every pass, so only the last one set stays; all are
                // identical, so the result is the same. Selecting any tab opens the special page for
                // that tab's tagged banner; the first tab added is already selected, so tapping it
                // (or any tab again) comes as a reselect and opens its page too.
                mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        getIActivity().startActivityForResult(SpecialActivity_.class,
                                "data", tab.getTag(), MainActivity.REQUEST_CODE_SPECIAL);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        onTabSelected(tab);
                    }
                });
            }
            // More than five tabs switch to scrollable mode; five or fewer are laid out in fixed
            // mode, sharing the width.
            if (mTabLayout.getTabCount() > 5) {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            ViewUtils.gone(mTabLayout);
        }
    }

    private void initBottomBanners(ArrayList<Banner> banner) {
        if (banner != null && banner.size() >= 1) {
            // Old images are removed first so that a refresh does not append a second set.
            bottomVg.removeAllViews();
            DisplayImageOptions options = DisplayImageUtils.imageOptions(R.mipmap.banner_spe, null);
            // Each banner becomes a full-width ImageView with a 5dp top margin. Its height follows
            // the image through adjustViewBounds, is capped at five screen widths, and the image
            // is cropped to fill.
            for (int i = 0; i < banner.size(); i++) {
                // Final local so each click listener captures its own banner.
                final Banner item = banner.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setAdjustViewBounds(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, Utils.dipToPixels(getContext(), 5), 0, 0);
                iv.setLayoutParams(layoutParams);
                iv.setMaxWidth(screenWidth);
                iv.setMaxHeight(screenWidth * 5);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getIActivity().startActivityForResult(SpecialActivity_.class,
                                "data", item, MainActivity.REQUEST_CODE_SPECIAL);
                    }
                });
                imageLoader.displayImage(item.getImgcode(), iv,
                        options);
                bottomVg.addView(iv);
            }
        } else {
            ViewUtils.gone(bottomVg);
        }
    }

    /**
     * Sets up the auto-scrolling carousel and its page dots; banner must be non-null, since its
     * size is read directly.
     */
    private void initLbViewpage(ArrayList<Banner> banner) {
        mVpPointsView.setPointWh((int) getResources().getDimension(R.dimen.vp_point_width));
        mAutoVp.setInterval(2000);
        mAutoVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page the pager selects.
                mVpPointsView.switchPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mVpPointsView.setSize(banner.size());
        // The offscreen limit equals the banner count, so every page can stay loaded.
        mAutoVp.setOffscreenPageLimit(banner.size());
        mAutoVp.setAdapter(new HeaderLbAdapter(getFragmentManager(), banner));
        mAutoVp.startAutoScroll(2000);
    }
}
