/*
 * A single banner page: it loads the banner image into itemIv, with a default banner drawable as
 * the display option. A tap opens SpecialActivity for a result, passing the banner as the "data"
 * extra with MainActivity.REQUEST_CODE_SPECIAL as the request code.
 */
package com.vellavo.follow.ui;

import android.widget.ImageView;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.follow.util.DisplayImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ItemLbFragment extends BaseFragment {

	/**
	 * Must be supplied, because init reads it without a null check.
	 */
	@FragmentArg
	Banner data;
	@ViewById
	ImageView itemIv;

	@Override
	public int layout() {
		return R.layout.fragment_item_lb;
	}

	@AfterViews
	void init() {
		DisplayImageOptions options = DisplayImageUtils.imageOptions(R.mipmap.ic_banner_lb_def, null);
		imageLoader.displayImage(data.getImgcode(), itemIv, options);
	}

	@Click
	void itemIv() {
		getIActivity().startActivityForResult(SpecialActivity_.class, "data", data, MainActivity.REQUEST_CODE_SPECIAL);
	}
}
