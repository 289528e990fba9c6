/*
 * Lists the goods inside an order as read-only rows. It reuses the product row layout, fills the
 * thumbnail, name, goods number, price and quantity, and hides the minus, quantity and add
 * controls.
 */
package com.vellavo.follow.adapter.goods;

import android.text.Html;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.adapter.SingleTypeAdapter;
import com.vellavo.ibase.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderGoodAdapter extends SingleTypeAdapter<GoodBean> {

    private ImageLoader imageLoader;
    private IBaseActivity activity;
    private DisplayImageOptions options;

    public OrderGoodAdapter(IBaseActivity activity, ImageLoader imageLoader) {
        super(activity, R.layout.item_good);
        this.imageLoader = imageLoader;
        this.activity = activity;
        options = DisplayImageUtils.imageOptions(R.mipmap.ic_good_def, null);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.itemIv, //0
                R.id.depictTv, //1
                R.id.priceTv, //2
                R.id.minTv, //3
                R.id.numTv, //4
                R.id.addTv, //5
                R.id.ordPriceTv, //6
                R.id.infoTv, //7
        };
    }

    @Override
    protected void update(int position, GoodBean item) {
        // Clears the recycled bitmap so a stale image does not show while the thumbnail loads.
        imageView(0).setImageBitmap(null);
        this.imageLoader.displayImage(item.getGoods_thumb(), imageView(0), options);
        setText(1, item.getGoods_name());
        // The goods serial number goes in the info slot, not the keywords.
        setText(7, item.getGoods_sn());

        // The price is shown in red exactly as given, with no currency sign added.
        setText(2, Html.fromHtml("<font color=\"#D32C1C\">"+item.getGoods_price() + "</font>"));
        // For a quantity of 3 the text is "x\t3".
        setText(6,"x\t"+ item.getGoods_number());
        // The quantity controls are hidden on every bind, so these rows cannot be edited.
        ViewUtils.gone(view(3),view(4),view(5));

    }


}
