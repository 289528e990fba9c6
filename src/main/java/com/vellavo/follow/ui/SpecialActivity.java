/*
 * Shows the goods of one banner topic and lets the user add or remove one unit of an item in the
 * cart. init takes its title from the Banner extra, hands addShopping to SpecialAdapter as the
 * click handler and calls loadGoods, which fetches the list with the current user id. addShopping
 * sends the new quantity to the cart endpoint. onShoppingResult re-enables the tapped view and, on
 * success, sets RESULT_OK and reloads so the quantities match the server. A login started from
 * addShopping comes back through onActivityResult to the same reload.
 */
package com.vellavo.follow.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.adapter.goods.SpecialAdapter;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.bean.data.BaseList;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.task.Urls;
import com.vellavo.follow.task.UserAct;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 专题页：显示广告位对应的商品，可直接加减购物车
 */
@EActivity(R.layout.activity_special)
public class SpecialActivity extends BaseActivity {

    /**
     * Request code for the login screen opened when a logged-out user taps a cart button;
     * onActivityResult checks for it.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    @Extra
    Banner data;
    @ViewById
    ListView mListView;
    private SpecialAdapter adapter;

    @AfterViews
    void init() {
        setTopbarTitle(data.getTitle());
        // addShopping reads each tapped view's tag as a GoodBean, so the adapter must set the
        // row's item as the tag on those views.
        adapter = new SpecialAdapter(this, imageLoader, this::addShopping, null);
        mListView.setAdapter(adapter);
        loadGoods();
    }

    private void loadGoods() {
        // Sends the user id along with the topic id; it runs again after every successful cart
        // change and after a successful login.
        new TelTask.Builder<BaseList<ArrayList<GoodBean>>>(Urls.BASE_HOST)
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("id", data.getId())
                .setParam("user_id", TelApplication.user_id)
                .setParam("act", "asynclist")
                .setParserType(new TypeToken<BaseList<ArrayList<GoodBean>>>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> {
                    // On failure or a null result the list already on screen stays as it is.
                    if (success && result != null)
                        adapter.setItems(result.getList());
                })
                .bindActivityExe(this);
    }

    private void addShopping(View v) {
        // A logged-out user goes to the login screen and no cart request is sent; the tap is not
        // repeated after login.
        if (!TelApplication.isLogin()) {
            startActivityForResult(UserActionActivity_.class, REQUEST_CODE_LOGIN);
            return;
        }
        GoodBean good = (GoodBean) v.getTag();
        // Stays disabled until the answer arrives, so repeated taps cannot send overlapping
        // requests for the same row.
        v.setEnabled(false);
        // The minus view lowers the count by one and any other view raises it; for example, 2 in
        // the cart becomes 1 or 3, and that total is sent as num.
        int num = good.getGoods_number() + (v.getId() == R.id.minTv ? -1 : 1);
        // Plus and minus send the same action value and differ only in num.
        new TelTask.Builder<BaseData>(Urls.CART_AJAX_APP)
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam(UserAct.SHOPPING, UserAct.SHOPPING_ADD)
                .setParam("user_id", TelApplication.user_id)
                .setParam("goods_id", good.getGoods_id())
                .setParam("num", "" + num)
                .setParserType(new TypeToken<BaseData>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> onShoppingResult(success, result, v))
                .bindActivityExe(this);
    }

    private void onShoppingResult(boolean success, BaseData result, View v) {
        // Re-enabled on success and on failure alike, before anything else is shown.
        v.setEnabled(true);
        if (success && result != null && result.isOk()) {
            alert("恭喜您，操作成功，请到购物车查看。");
            // RESULT_OK lets the calling screen know the cart changed; the reload refreshes each
            // row's goods_number.
            setResult(RESULT_OK);
            loadGoods();
        } else {
            // Shows the server's info text when a response was parsed; otherwise shows a generic
            // failure message.
            alert(result != null ? result.getInfo() : "添加购物车失败，请稍后重试。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful login sets the result and reloads, so the list comes back with the new
        // user id; a cancelled login leaves the page unchanged.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadGoods();
        }
    }
}
