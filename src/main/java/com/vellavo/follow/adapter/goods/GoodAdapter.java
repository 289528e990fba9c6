/*
 * Binds product rows: image, name, keywords, a red price, a secondary price, a quantity, and minus
 * and add buttons. view(n) indexes follow the order of getChildViewIds. The add button's tag is
 * the image view, whose own tag is the item, and the minus button's tag is the item. This way the
 * two listeners passed in can get the product from the clicked view.
 */
package com.vellavo.follow.adapter.goods;

import android.text.Html;
import android.view.View;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.util.DisplayImageUtils;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.adapter.SingleTypeAdapter;
import com.vellavo.ibase.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodAdapter extends SingleTypeAdapter<GoodBean> {

    private ImageLoader imageLoader;
    private View.OnClickListener addListener;
    private View.OnClickListener minListener;
    private DisplayImageOptions options;

    public GoodAdapter(IBaseActivity activity
            , View.OnClickListener addListener
            , ImageLoader imageLoader
            , View.OnClickListener minListener) {
        super(activity, R.layout.item_good);
        this.addListener = addListener;
        this.minListener = minListener;
        this.imageLoader = imageLoader;
        // The ic_good_def drawable is the image shown by these options.
        options = DisplayImageUtils.imageOptions(R.mipmap.ic_good_def,null);
    }

    @Override
    protected int[] getChildViewIds() {
        // The array order sets the indexes: 0 image, 1 name, 2 price, 3 minus, 4 quantity, 5 add,
        // 6 secondary price, 7 info.
        return new int[]{
                R.id.itemIv,
                R.id.depictTv,
                R.id.priceTv,
                R.id.minTv,
                R.id.numTv,
                R.id.addTv,
                R.id.ordPriceTv,
                R.id.infoTv
        };
    }

    @Override
    protected void update(int position, GoodBean item) {

        // The image URL stored as view(1)'s tag lets a rebind skip reloading the image when the
        // recycled row already shows it; name and keywords are rebound, since goods may share it.
        if (view(1).getTag() == null || !view(1).getTag().equals(item.getGoods_img())) {
            this.imageLoader.displayImage(item.getGoods_img(), this.imageView(0), options);
            view(1).setTag(item.getGoods_img());
        }
        this.setText(1, item.getName());
        this.setText(7,item.getKeywords());

        // For example, an r_brief of "12" shows "￥12/桶" with the currency and amount in red.
        this.setText(2, Html.fromHtml("<font color=\"#D32C1C\">￥" + item.getR_brief() + "</font>/桶"));
        // Joins l_brief, a tab, the shop price and "/件"; for example, "Market", "20" gives
        // "Market\t20/件".
        this.setText(6, item.getL_brief()+"\t"+item.getShop_price()+"/件");
        Utils.setText(textView(4), ""+item.getGoods_number());
        // A quantity of 0 hides minus and quantity so only add shows. Both branches are needed
        // because a recycled row may have been hidden before.
        if(item.getGoods_number()==0){
            ViewUtils.gone(view(3),view(4));
        }else{
            ViewUtils.visible(view(3),view(4));
        }

        // This chain of tags lets the add listener reach the item through the image view it
        // receives.
        this.imageView(0).setTag(item);
        view(5).setTag(this.imageView(0));
        view(3).setTag(item);
        // Listeners are set again on each bind, so recycled rows always use this adapter's
        // handlers.
        view(5).setOnClickListener(this.addListener);
        view(3).setOnClickListener(this.minListener);

    }
}
