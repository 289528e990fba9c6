/*
 * Shows the user's shopping cart from a server in a list, lets the user change item quantities or
 * remove items, and shows the totals. Each edit sends a GET request with user_id and a step
 * parameter. The touched view stays disabled until the reply arrives, then the cart is reloaded
 * through onRefresh. The cart reply sets the empty view, the list rows, the checkout label, the
 * total cost and the badge on tab 2. Checkout is refused while the empty view is visible.
 */
package com.vellavo.follow.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.adapter.goods.ShoppingAdapter;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.bean.data.ShoppingData;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MainShoppingFragment extends BaseFragment implements Refreshable {

    @ViewById
    ViewGroup emptyView;
    @ViewById
    ListView mListView;
    @ViewById
    TextView mCostTv;
    @ViewById
    Button mOrderBtn;
    private ShoppingAdapter adapter;
    /**
     * Request code for the address screen; onActivityResult reloads only when a RESULT_OK comes
     * back under this code.
     */
    private static final int TO_ORDER = 0;

    @Override
    public int layout() {
        return R.layout.fragment_main_shoppping;
    }

    @AfterViews
    void init() {
        // The adapter gets two callbacks: dealGood handles taps on the quantity controls, and the
        // long-click handler asks for confirmation before deleting. Returning true consumes the
        // long click.
        adapter = new ShoppingAdapter(getIActivity(), imageLoader, this::dealGood, v -> {
            new AlertDialog.Builder(getIActivity()).setMessage("确定要从购物车删除此商品吗？")
                    .setPositiveButton("确定", (dialog, which) -> delGoods(v)).setNeutralButton("取消", null).show();
            return true;
        });
        mListView.setAdapter(adapter);
        loadCart();
    }

    /**
     * The view's tag must hold the row's GoodBean. The item is removed by its rec_id with step
     * drop_cart_goods_app.
     */
    private void delGoods(View v) {
        GoodBean good = (GoodBean) v.getTag();
        // Disabled so repeated taps send no duplicate requests until onShoppingResoult enables it
        // again.
        v.setEnabled(false);
        new TelTask.Builder<BaseData>("http://shop.example/shop/mobile/cart_ajax_app.php").setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("user_id", TelApplication.user_id)
                .setParserType(new TypeToken<BaseData>() {
                }.getType()).setOnRequestListener((requestCode, success, result, msg) -> onShoppingResoult(success, result, v)).
                setParam("step", "drop_cart_goods_app")
                .setParam("id", good.getRec_id())
                .bindActivityExe(getIActivity());
    }

    /**
     * Each branch writes the new absolute count into the bean before sending it, so the list shows
     * the local value until the reload. For example, a count of 3 with addTv sends num=4, and with
     * minTv sends num=2.
     */
    private void dealGood(View v) {
        GoodBean good = (GoodBean) v.getTag();
        int count = good.getGoods_number();
        switch (v.getId()) {
            case R.id.minTv:
                good.setGoods_number(count - 1);
                updateGoodNum(v, good);
                break;
            case R.id.numTv:
                // A tap on the number opens a dialog with an EditText for typing a quantity.
                View view = getIActivity().getLayoutInflater().inflate(R.layout.fragment_alert_et, null);
                EditText et = view.findViewById(R.id.editTv);
                new AlertDialog.Builder(getContext()).setView(view)
                        .setPositiveButton("确定", (dialog, which) -> {
                            try {
                                // Blank input is ignored. Non-numeric or out-of-int-range input
                                // throws NumberFormatException, which shows an alert instead. The
                                // dialog is dismissed in every case.
                                if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                                    good.setGoods_number(Integer.valueOf(et.getText().toString().trim()));
                                    updateGoodNum(v, good);
                                }
                            } catch (NumberFormatException e) {
                                alert("请输入正确的数量");
                            }
                            dialog.dismiss();
                        }).setNeutralButton("取消", null)
                        .show();
                break;
            case R.id.addTv:
                good.setGoods_number(count + 1);
                updateGoodNum(v, good);
                break;
            // The item is removed by sending a count of 0 through the same update request, not
            // through delGoods.
            case R.id.delIv:
                good.setGoods_number(0);
                updateGoodNum(v, good);
                break;
        }
    }

    /**
     * Shared reply handler for edits and deletes. The success message shows only when the request
     * succeeded and the server returned ok, but the cart is always reloaded.
     */
    private void onShoppingResoult(boolean success, BaseData result, View v) {
        v.setEnabled(true);
        if (success && result.isOk()) {
            alert(getString(R.string.toast_shopping_detial));
        }
        //失败时也重新加载，让本地改过的数量回到服务器上的数量
        onRefresh();
    }

    /**
     * Sends the bean's new total quantity as num with step add_to_cart_app, not a change relative
     * to the old count.
     */
    private void updateGoodNum(View v, GoodBean goodBean) {
        v.setEnabled(false);
        new TelTask.Builder<BaseData>("http://shop.example/shop/mobile/cart_ajax_app.php").setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("user_id", TelApplication.user_id)
                .setParam("step", "add_to_cart_app")
                .setParam("goods_id", goodBean.getGoods_id()).setParserType(new TypeToken<BaseData>() {
        }.getType()).setOnRequestListener((requestCode, success, result, msg) -> onShoppingResoult(success, result, v)).
                setParam("num", goodBean.getGoods_number())
                .bindActivityExe(getIActivity());
    }

    /**
     * Fetches the whole cart for TelApplication.user_id. The reply goes to onResoult, which
     * rebuilds all cart views.
     */
    public void loadCart() {
        new TelTask.Builder<ShoppingData>("http://shop.example/shop/mobile/cart_ajax_app.php").setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET).setParam("step", "get_cart_goods_app").
                setParam("user_id", TelApplication.user_id)
                .setParserType(new TypeToken<ShoppingData>() {
                }.getType()).setOnRequestListener((requestCode, success, result, msg) -> onResoult(success, result))
                .bindActivityExe(getIActivity());
    }

    private void onResoult(boolean success, ShoppingData result) {
        if (success) {
            // Null data shows the empty view and clears the adapter items. That visible empty view
            // also makes mOrderBtn refuse checkout.
            if (result.getData() != null) {
                ViewUtils.gone(emptyView);
                adapter.setItems(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                ViewUtils.visible(emptyView);
                adapter.setItems(null);
            }
            // With no totals block, the button, the cost label and the tab badge fall back to
            // zero.
            if (result.getTotal() != null) {
                mOrderBtn.setText(String.format("去结算(%s)", result.getTotal().getTotal_number()));
                mCostTv.setText(String.format("合计：%s", result.getTotal().getGoods_price()));
                // The badge on tab index 2 shows real_goods_count, not total_number.
                getIActivity().updateTabNotifyNum(2, result.getTotal().getReal_goods_count());
            } else {
                mOrderBtn.setText(String.format("去结算(0)"));
                mCostTv.setText(String.format("合计：￥0"));
                getIActivity().updateTabNotifyNum(2, 0);
            }
        } else {
            // A failed request is shown the same as an empty cart, so checkout stays blocked until
            // a later load succeeds.
            ViewUtils.visible(emptyView);
            mOrderBtn.setText(String.format("去结算(0)"));
            mCostTv.setText(String.format("合计：￥0"));
            getIActivity().updateTabNotifyNum(2, 0);
        }
    }

    @Click
    void mOrderBtn() {
        // The visibility of the empty view serves as the empty-cart check.
        if (emptyView.getVisibility() == View.VISIBLE) {
            alert("购物车为空，请先添加购物车");
        } else {
            // Opens the address screen with isOrder=true. Its result returns under TO_ORDER.
            startActivityForResult(MyAddressActivity_.class, "isOrder", true, TO_ORDER);
        }
    }

    @Override
    public MainActivity getIActivity() {
        return (MainActivity) super.getIActivity();
    }


    /**
     * Reloads the cart and asks the activity to refresh the fragment at position 1 as well.
     */
    @Override
    public void onRefresh() {
        loadCart();
        getIActivity().refreshFragmentwithPosition(1);
    }

    @Click
    void goToStoreBtn() {
        getIActivity().toStore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == TO_ORDER) {
            onRefresh();
        }
    }
}
