/*
 * Binds shopping cart rows in a layout that adds a root container and a delete icon to the product
 * fields. Add, minus, quantity and delete share one click listener, and each carries the item as
 * its tag. The listener can therefore tell the action by the clicked view and read the product
 * from its tag. A long press on the whole row goes to a separate listener that also gets the item.
 */
package com.vellavo.follow.adapter.goods;

import android.text.Html;
import android.view.View;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.adapter.SingleTypeAdapter;
import com.vellavo.ibase.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShoppingAdapter extends SingleTypeAdapter<GoodBean> {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private View.OnLongClickListener longListener;
    private View.OnClickListener listener;

    public ShoppingAdapter(IBaseActivity activity
            , ImageLoader imageLoader
            , View.OnClickListener listener
            , View.OnLongClickListener longListener) {
        super(activity, R.layout.item_shopping_good1);
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.longListener = longListener;
        options = DisplayImageUtils.imageOptions(R.mipmap.ic_good_def, null);
    }

    @Override
    protected int[] getChildViewIds() {
        // Indexes 0 to 7 match the other goods adapters; 8 is the row root and 9 is the delete
        // icon.
        return new int[]{
                R.id.itemIv,
                R.id.depictTv,
                R.id.priceTv,
                R.id.minTv,
                R.id.numTv,
                R.id.addTv,
                R.id.ordPriceTv,
                R.id.infoTv,
                R.id.rootVg,
                R.id.delIv
        };
    }

    @Override
    protected void update(int position, GoodBean item) {
        // The secondary price line is hidden on every bind, since cart rows do not use it.
        ViewUtils.gone(view(6));
        // The thumbnail URL tag skips the image reload when a recycled row already shows it; the
        // texts are rebound, since goods may share a thumbnail.
        // getName and getKeywords are overwritten at once by goods_name and goods_sn.
        if (view(1).getTag() == null || !view(1).getTag().equals(item.getGoods_thumb())) {
            this.imageLoader.displayImage(item.getGoods_thumb(), imageView(0), options);
            view(1).setTag(item.getGoods_thumb());
        }
        setText(1, item.getName());
        setText(7, item.getKeywords());
        setText(1, item.getGoods_name());
        setText(7, item.getGoods_sn());
        // For example, a price of "15.00" shows "￥15.00" in red.
        setText(2, Html.fromHtml("<font color=\"#D32C1C\">￥" + item.getGoods_price() + "</font>"));
        // Set directly with setText, unlike GoodAdapter, which goes through Utils.setText.
        setText(4,""+item.getGoods_number());

        // Each clickable view gets the item as its tag, because the one shared listener reads the
        // product from the view it is given.
        view(4).setTag(item);
        view(5).setTag(item);
        view(3).setTag(item);
        view(9).setTag(item);

        view(5).setOnClickListener(this.listener);
        view(3).setOnClickListener(this.listener);
        view(4).setOnClickListener(this.listener);
        view(9).setOnClickListener(this.listener);
        // The row root carries the item too, so the long-click listener knows which cart entry was
        // pressed.
        view(8).setTag(item);
        view(8).setOnLongClickListener(this.longListener);

    }
}
