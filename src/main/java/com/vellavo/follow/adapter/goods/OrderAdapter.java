/*
 * Binds order rows with a product image, the order number after a fixed label, the status text,
 * the total fee and the order time. handleTv is looked up at index 4 but not filled here.
 */
package com.vellavo.follow.adapter.goods;

import android.app.Activity;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.OrderBean;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.ibase.adapter.SingleTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderAdapter extends SingleTypeAdapter<OrderBean> {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, R.layout.item_order);
        this.imageLoader=imageLoader;
        options = DisplayImageUtils.imageOptions(R.mipmap.ic_good_def,null);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.itemIv, //0
                R.id.orderNoTv, //1
                R.id.orderStatueTv, //2
                R.id.feeTv, //3
                R.id.handleTv, //4
                R.id.ordTimeTv, //5
        };
    }

    @Override
    protected void update(int position, OrderBean item) {
        // Clears the recycled bitmap first so the previous order's image does not show while the
        // new one loads.
        imageView(0).setImageBitmap(null);
        this.imageLoader.displayImage(item.getImg(), imageView(0),options);
        setText(1,"订单号："+item.getOrder_sn());
        setText(2,item.getOrder_status());
        setText(3,item.getTotal_fee());
        setText(5,item.getOrder_time());

    }


}
