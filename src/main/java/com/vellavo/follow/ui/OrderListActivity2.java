/*
 * Fetches the user's orders from the shop server and lists them, opening the detail screen for a
 * tapped order. The adapter is created once in init and refilled on each successful load. Tapping
 * the top bar's right text view calls onRefresh, which shows the status views again and repeats
 * the same request.
 */
package com.vellavo.follow.ui;

import android.view.ViewGroup;
import android.widget.ListView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.adapter.goods.OrderAdapter;
import com.vellavo.follow.bean.data.BaseList;
import com.vellavo.follow.bean.data.OrderBean;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_order2)
public class OrderListActivity2 extends BaseActivity implements Refreshable{
    @ViewById
    ViewGroup loadFail, loadingBar,emptyView;
    @ViewById
    ListView mListView;
    private OrderAdapter adapter;
    @AfterViews
    void init() {
        this.setTopbarTitle("我的订单");
        // Created once, before the first load, with the image loader from the base activity.
        adapter = new OrderAdapter(this,imageLoader);
        loadOrders();
    }

    private void loadOrders() {
        new TelTask.Builder<BaseList<ArrayList<OrderBean>>>("http://shop.example/shop/mobile/user_app_ajax.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setOnRequestListener((requestCode, success, result, msg) -> onResult(success, result))
                .setParam("act", "async_order_list")
                .setParserType(new TypeToken<BaseList<ArrayList<OrderBean>>>() {}.getType())
                .setParam("user_id", TelApplication.user_id)
                .setParam("last", 0)
                .setParam("amount",10)
                .bindActivityExe(this);
    }

    private void onResult(boolean success,  BaseList<ArrayList<OrderBean>> result) {
        ViewUtils.gone(loadingBar);
        if (success) {
            ViewUtils.gone(loadFail);
            // Only a non-empty list hides emptyView and fills the adapter; the click listener
            // captures this result, so positions index into this list.
            if(result!=null&&result.getList()!=null&&result.getList().size()>0){
                ViewUtils.gone(emptyView);
                adapter.setItems(result.getList());
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener((parent, view, position, id) -> startActivity(OrderDetialActivity_.class,"order",result.getList().get(position)));
            }
        } else {
           // Failure shows an alert and leaves the load-failure view visible.
           alert("请求失败，请稍后重试。");
        }
    }

    @Override
    @Click(R.id.topbar_right_tv)
    public void onRefresh() {
        // All three status views are shown before reloading so that onResult can hide the ones
        // that no longer apply.
        ViewUtils.visible(loadFail,loadingBar,emptyView);
        loadOrders();
    }
}
