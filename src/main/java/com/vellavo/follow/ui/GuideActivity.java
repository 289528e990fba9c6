/*
 * A guide pager that inflates one page per guidePics entry, shows the pages in a ViewPager, and
 * keeps the PointsView dots in step with the selected page. The user leaves the guide by dragging
 * past the last page, which is detected from the tracked scroll state, or by tapping enterAppView
 * while on the last page. Both paths set RESULT_OK and finish, and FlashActivity waits for that
 * result.
 */
package com.vellavo.follow.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.views.PointsView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 引导页
 */
@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

	@ViewById
	ViewPager mViewPager;

	@ViewById
	PointsView mVpPointsView;

	/**
	 * The length of this array sets both the page count and the dot count.
	 */
	private int[] guidePics = {R.mipmap.welcome_logo, R.mipmap.welcome_logo};

	/**
	 * The views are created once and reused, so the adapter adds and removes these same instances.
	 */
	private View[] guideViewArray;

	@AfterViews
	void init() {
		initGuideViewArray();
		initViewPager();
	}

	private void initGuideViewArray() {
		guideViewArray = new View[guidePics.length];
		mVpPointsView.setSize(guideViewArray.length);
		for (int i = 0; i < guideViewArray.length; i++) {
			View itemParent = LayoutInflater.from(this).inflate(R.layout.item_guide, null);
			ImageView iv = itemParent.findViewById(R.id.guideItemIv);
			iv.setImageResource(guidePics[i]);

			guideViewArray[i] = itemParent;
		}
	}

	/*******************************************************
	 * ViewPager
	 ******************************************************/
	private void initViewPager() {
		mVpPointsView.setPointWh((int) getResources().getDimension(R.dimen.bs_10dp));
		mVpPointsView.switchPoint(0);

		mViewPager = finder.find(R.id.mViewPager);
		mViewPager.setPageMargin(0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mVpPointsView.switchPoint(position);
			}

			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
				//正常滚动手势记录
				if (mPageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
					// While a drag is in progress, this records the page to the left of the
					// current scroll offset. On the last page, dragging further left keeps it at
					// the last index.
					mPageBeginScroll = page;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				//正常滚动手势记录
				mPageScrollState = state;
				// Finishes only when the pager is idle on the last page and the last drag also
				// began there. For example, with 2 pages, swiping from page 0 to page 1 records 0
				// and does not finish, but an over-swipe on page 1 records 1 and finishes.
				if (mPageBeginScroll == mViewPager.getCurrentItem() && mPageBeginScroll == guideViewArray.length - 1 && mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {
					scrollToFinish();
				}

			}
		});

		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so each page view is its own key.
				return view == object;
			}

			@Override
			public int getCount() {
				return guideViewArray.length;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(guideViewArray[position]);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guideViewArray[position]);
				return guideViewArray[position];
			}

		});
	}

	/**
	 * Both values start at 0 and change only through the listener above.
	 */
	private int mPageBeginScroll;
	private int mPageScrollState;

	private void scrollToFinish() {
		setResult(RESULT_OK);
		finish();
	}

	@Click
	void enterAppView() {
		// Taps on any page except the last are ignored.
		if (mViewPager.getCurrentItem() == guidePics.length - 1) {
			scrollToFinish();
		}
	}

}
