/*
 * Loads the full details of one order and shows the consignee, order status, shipping and payment
 * fields along with the ordered goods. The order passed in the intent supplies only the id for the
 * request; on success it is replaced by the server's order, and the returned goods list is shown
 * through a new adapter in a non-scrolling list view. On failure the loading bar is hidden and the
 * failure view stays shown.
 */
package com.vellavo.follow.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.adapter.goods.OrderGoodAdapter;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.bean.data.OrderBean;
import com.vellavo.follow.bean.data.OrderDetial;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.views.NoScrollListView;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_detial)
public class OrderDetialActivity extends BaseActivity {
    @ViewById
    TextView nameTv, telTv, addressTv, snTv, statueTv, shipTv, oosTv, payTv;
    @ViewById
    NoScrollListView mListView;
    @ViewById
    ViewGroup loadFail, loadingBar;
    /**
     * Must be set by the caller, since loadOrder reads its order id before any response exists.
     */
    @Extra
    OrderBean order;
    private ArrayList<GoodBean> goods = new ArrayList<>();
    private OrderGoodAdapter adapter;

    @AfterViews
    void init() {
        this.setTopbarTitle("订单详情");
        loadOrder();
    }

    private void loadOrder() {
        // Unlike the other requests in these screens, no request method is set here, so the
        // builder's default is used.
        new TelTask.Builder<OrderDetial>("http://shop.example/shop/mobile/user_app_ajax.php")
                .setOnRequestListener((requestCode, success, result, msg) -> onResult(success, result))
                .setParserType(new TypeToken<OrderDetial>() {}.getType())
                .setParam("act", "order_detail")
                .setParam("order_id", order.getOrder_id())
                .setParam("user_id", TelApplication.user_id)
                .bindActivityExe(this);
    }

    private void onResult(boolean success, OrderDetial result) {
        ViewUtils.gone(loadingBar);
        // A null result counts as failure here, leaving the load-failure view up and the fields
        // empty.
        if (success && result != null) {
            ViewUtils.gone(loadFail);
            // The intent's order is replaced with the server's copy, so showData reads the full
            // details.
            order = result.getOrder();
            goods = result.getGoods_list();
            showData();
        }
    }

    private void showData() {
        nameTv.setText("收货人：" + order.getConsignee());
        telTv.setText("电话：" + order.getMobile());
        addressTv.setText("详细地址：" + order.getAddress());
        snTv.setText("订单编号：" + order.getOrder_sn());
        statueTv.setText("订单状态：" + order.getOrder_status());
        shipTv.setText("快递公司：" + order.getShipping_name());
        oosTv.setText("更多信息：" + order.getHow_oos_name());
        payTv.setText("付款方式：" + order.getPay_name());
        // A new adapter is built on every call and filled with the goods from the latest response.
        adapter = new OrderGoodAdapter(this,imageLoader);
        adapter.setItems(goods);
        mListView.setAdapter(adapter);
    }
}
