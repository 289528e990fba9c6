/*
 * Binds each Banner to a row with two text views and an image. The text is tinted with a color
 * picked from the row position. Tapping the image opens SpecialActivity_ for a result with the
 * banner. Image bounds come from the screen width read once in the constructor.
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

public class Zt6Adapter extends SingleTypeAdapter<Banner> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private IBaseActivity activity;
    private int screenWidth;
    /**
     * Six entries that repeat three colors, so the tint cycles every three rows.
     */
    private int[] colors = new int[] { R.color.bs_blue, R.color.bs_red, R.color.bs_color, R.color.bs_blue, R.color.bs_red,
            R.color.bs_color };

    public Zt6Adapter(final IBaseActivity activity, ImageLoader imageLoader) {
        super(activity, R.layout.item_zt6);
        this.imageLoader = imageLoader;
        this.activity = activity;
        screenWidth = BaseTools.getWindowsWidth(activity);
        options = DisplayImageUtils.imageOptions(R.mipmap.img6, null);
    }

    @Override
    protected int[] getChildViewIds() {
        // Indexes 0, 1 and 2 used below map to these ids in order.
        return new int[] { R.id.titleTv, R.id.infoTv, R.id.itemIv };
    }

    @Override
    protected void update(int position, final Banner item) {
        setText(0, item.getTitle());
        setText(1, item.getTitle());
        // position % 6 keeps the index inside the array; e.g. position 7 gives index 1, which is
        // bs_red.
        textView(0).setTextColor(activity.getResources().getColor(colors[position % 6]));
        textView(1).setTextColor(activity.getResources().getColor(colors[position % 6]));

        imageLoader.displayImage(item.getImgcode(), imageView(2), options);
        // A third of the width, e.g. 1080 px gives 360 px; the height is capped at the full width.
        imageView(2).setMaxWidth(screenWidth / 3);
        imageView(2).setMaxHeight(screenWidth);

        imageView(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(SpecialActivity_.class, "data", item, MainActivity.REQUEST_CODE_SPECIAL);
            }
        });
    }

}
