/*
 * Binds each Banner to an image whose bounds are scaled from the screen width, loads it from the
 * banner's image code, and opens SpecialActivity_ for a result with the banner when it is tapped.
 */
package com.vellavo.follow.adapter.sy;

import android.view.View;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.ui.MainActivity;
import com.vellavo.follow.ui.SpecialActivity_;
import com.vellavo.follow.util.BaseTools;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.adapter.SingleTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Btn4Adapter extends SingleTypeAdapter<Banner> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private IBaseActivity activity;
    private int screenWidth;

    public Btn4Adapter(final IBaseActivity activity, ImageLoader imageLoader) {
        super(activity, R.layout.item_btn4);
        this.imageLoader = imageLoader;
        this.activity = activity;
        // The width is cached here, so update() always uses the value from construction time.
        screenWidth = BaseTools.getWindowsWidth(activity);
        options = DisplayImageUtils.imageOptions(R.mipmap.btn4, null);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] { R.id.iv };
    }

    @Override
    protected void update(int position, final Banner item) {
        // Caps the height at 300/1080 of the width, e.g. 720 px gives 720*300/1080 = 200 px;
        // multiplying before dividing keeps integer precision.
        imageView(0).setMaxHeight(screenWidth * 300 / 1080);

        // Four tiles across: a 720 px width gives a max width of 180 px.
        imageView(0).setMaxWidth(screenWidth / 4);
        imageLoader.displayImage(item.getImgcode(), imageView(0), options);
        imageView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(SpecialActivity_.class, "data", item, MainActivity.REQUEST_CODE_SPECIAL);
            }
        });
    }
}
