/*
 * Binds special-offer product rows. Each row shows a thumbnail, name, keywords, a red price, a
 * secondary price line and a quantity with minus and add buttons. The add and minus buttons share
 * one click listener and carry the item as their tag. The row root is tagged with the item as
 * well. Minus and quantity are hidden when the quantity is zero.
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

public class SpecialAdapter extends SingleTypeAdapter<GoodBean> {
    private ImageLoader imageLoader;
    private View.OnClickListener listener;
    private View.OnLongClickListener longListener;
    private DisplayImageOptions options;


    public SpecialAdapter(IBaseActivity activity
            , ImageLoader imageLoader
            , View.OnClickListener listener
            , View.OnLongClickListener longListener) {
        super(activity, R.layout.item_special_good);
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.longListener = longListener;
        options = DisplayImageUtils.imageOptions(R.mipmap.ic_good_def, null);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.itemIv,       //0
                R.id.depictTv,     //1
                R.id.priceTv,      //2
                R.id.minTv,        //3
                R.id.numTv,        //4
                R.id.addTv,        //5
                R.id.ordPriceTv,   //6
                R.id.infoTv,       //7
                R.id.rootVg        //8
        };
    }

    @Override
    protected void update(int position, GoodBean item) {
        // The thumbnail is reloaded only when its URL differs from the cached tag; name, keywords
        // and both price lines are rebound every time, since goods may share a thumbnail.
        if (view(1).getTag() == null || !view(1).getTag().equals(item.getGoods_thumb())) {
            this.imageLoader.displayImage(item.getGoods_thumb(), imageView(0), options);
            view(1).setTag(item.getGoods_thumb());
        }
        this.setText(1, item.getName());
        this.setText(7,item.getKeywords());
        // The r_brief value is shown in red with no currency sign or unit added.
        this.setText(2, Html.fromHtml("<font color=\"#D32C1C\">" + item.getR_brief() + "</font>"));
        // For example, "Market", "20" gives "Market\t20/件".
        this.setText(6, item.getL_brief()+"\t"+item.getShop_price()+"/件");

        Utils.setText(textView(4),""+item.getGoods_number());
        // Both buttons carry the item, so the shared listener tells add from minus by the clicked
        // view and reads the product from its tag.
        view(5).setTag(item);
        view(3).setTag(item);
        view(8).setTag(item);
        view(5).setOnClickListener(this.listener);
        view(3).setOnClickListener(this.listener);
        // A quantity of 0 hides minus and quantity. The else branch restores them on recycled rows
        // that were hidden before.
        if(item.getGoods_number()==0){
            ViewUtils.gone(view(3),view(4));
        }else{
            ViewUtils.visible(view(3),view(4));
        }

    }
}
