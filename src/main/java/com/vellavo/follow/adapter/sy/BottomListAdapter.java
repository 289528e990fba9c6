/*
 * Binds each Banner to a single image row. The image loads from the banner's image code using
 * shared display options. Tapping it opens SpecialActivity_ for a result, passing the banner under
 * the key "data" and MainActivity.REQUEST_CODE_SPECIAL.
 */
package com.vellavo.follow.adapter.sy;

import android.view.View;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.ui.MainActivity;
import com.vellavo.follow.ui.SpecialActivity_;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.adapter.SingleTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BottomListAdapter extends SingleTypeAdapter<Banner> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private IBaseActivity activity;

    public BottomListAdapter(final IBaseActivity activity, ImageLoader imageLoader) {
        super(activity, R.layout.item_special);
        this.imageLoader = imageLoader;
        this.activity = activity;
        // Built once here and reused for every row rather than rebuilt on each bind.
        options = DisplayImageUtils.imageOptions(R.mipmap.banner_spe, null);
    }

    @Override
    protected int[] getChildViewIds() {
        // The indexes passed to imageView() follow this array, so index 0 is itemIv.
        return new int[] { R.id.itemIv };
    }

    @Override
    protected void update(int position, final Banner item) {
        imageLoader.displayImage(item.getImgcode(), imageView(0), options);
        // The listener is set on every bind, so a recycled view opens the banner it now shows
        // rather than an earlier one.
        imageView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(SpecialActivity_.class, "data", item, MainActivity.REQUEST_CODE_SPECIAL);
            }
        });
    }
}
