/*
 * Fetches the current user's shipping addresses from the shop server and shows the first one, with
 * options to add, edit or delete it and, when opened for ordering, to submit an order. Each
 * network call goes through TelTask, whose listener hands the parsed response to a matching result
 * method on this activity. Returning from add or edit through onActivityResult, like a successful
 * delete, calls onRefresh, which resets the status views and reloads. The shown address is kept in
 * linkMan, which edit and delete both read.
 */
package com.vellavo.follow.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.bean.data.BaseList;
import com.vellavo.follow.bean.data.LinkMan;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_address)
public class MyAddressActivity extends BaseActivity implements Refreshable{
    @ViewById
    TextView nameTv, telTv,addressTv,editTv,deleteTv;
    @ViewById
    Button addBtn;
    @ViewById
    ViewGroup loadFail, loadingBar,emptyView;
    /**
     * Address on screen, taken as the first entry of the last successful non-empty load; it stays
     * null until such a load arrives.
     */
    private LinkMan linkMan;
    /**
     * Read from the launching intent; only when true does init leave the order-submit button
     * visible.
     */
    @Extra
    boolean isOrder = false;
    /**
     * Both request codes lead to the same reload in onActivityResult; they are kept apart only to
     * tell add from edit.
     */
    private static final int CODE_ADD_ADDRESS = 0;
    private static final int CODE_EDIT_ADDRESS = 1;

    /**
     * Shared progress dialog, shown before the delete and order-submit requests and dismissed
     * first thing in their result methods.
     */
    private ProgressDialog pd;
    @AfterViews
    void init() {
        this.setTopbarTitle("我的收货地址");
        pd = Utils.pd(this);
        // Passing !isOrder as the condition hides the submit button on plain address viewing.
        ViewUtils.gone(addBtn,!isOrder);
        loadMyAddress();

    }

    private void loadMyAddress() {
        // GET request whose JSON response Gson parses, through the anonymous TypeToken, into a
        // BaseList of LinkMan lists; the listener forwards only the success flag and the result to
        // onResult.
        new TelTask.Builder<BaseList<ArrayList<LinkMan>>>("http://shop.example/shop/mobile/cart_ajax_app.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParserType(new TypeToken<BaseList<ArrayList<LinkMan>>>() {}.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> onResult(success, result))
                .setParam("user_id", TelApplication.user_id)
                .setParam("step", "consignee")
                .setParam("act", "get_consignee")
                .bindActivityExe(this);
    }

    /**
     * The loading bar is hidden in every case; on failure loadFail stays visible, and an empty
     * list keeps emptyView visible, so only a non-empty list fills the fields.
     */
    private void onResult(boolean success,  BaseList<ArrayList<LinkMan>> result) {
        ViewUtils.gone(loadingBar);
        if (success) {
            ViewUtils.gone(loadFail);
            if(result.getList()!=null && result.getList().size()>0){
                ViewUtils.gone(emptyView);
                linkMan = result.getList().get(0);
                nameTv.setText(linkMan.getConsignee());
                telTv.setText(linkMan.getTel());
                // Parts are joined with no separator, in the order country, province, city,
                // district, street.
                addressTv.setText(linkMan.getCountry_name() + linkMan.getProvince_name() + linkMan.getCity_name() +
                        linkMan.getDistrict_name() + linkMan.getAddress());
            }
        }
    }

    @Override
    public void onRefresh() {
        // All three status views are shown again before reloading so that onResult can hide the
        // ones that no longer apply.
        ViewUtils.visible(loadFail, loadingBar,emptyView);
        loadMyAddress();
    }
    @Click
    void toAddTv(){
        startActivityForResult(AddressEditActivity2_.class,CODE_ADD_ADDRESS);
    }

    @Click
    void editTv(){
        // Hands the shown address to the editor under the extra key "linkMan".
        startActivityForResult(AddressEditActivity2_.class,"linkMan",linkMan,CODE_EDIT_ADDRESS);
    }

    @Click
    void deleteTv(){
        pd.show();
        // Sends the shown address id with step drop_consignee; delResult gets the parsed BaseData.
        new TelTask.Builder<BaseData>("http://shop.example/shop/mobile/cart_ajax_app.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParserType(new TypeToken<BaseData>() {}.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> delResult(success,result))
                .setParam("user_id", TelApplication.user_id)
                .setParam("id",linkMan.getAddress_id())
                .setParam("step", "drop_consignee")
                .bindActivityExe(this);
    }

    private void delResult(boolean success, BaseData result) {
        pd.dismiss();
        // Only a transport success that the server also marks ok triggers a reload; otherwise the
        // screen is left as it was.
        if(success&&result.isOk()){
            onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored; add and edit fall through to one reload.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_ADD_ADDRESS:
                case CODE_EDIT_ADDRESS:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }
    @Click
    void addBtn(){
        // Asks for confirmation first; only the positive button submits, and the neutral button
        // has no listener, so it just closes the dialog.
        new AlertDialog.Builder(this).setMessage("确认提交此订单？")
                .setPositiveButton("确认",(dialog, which) -> commitOrder())
                .setNeutralButton("取消",null).show();
    }

    private void commitOrder() {
        pd.show();
        // Submits with step done and fixed shipping and payment values; unlike the other requests
        // here it needs no address id.
        new TelTask.Builder<BaseData>("http://shop.example/shop/mobile/cart_ajax_app.php")
                .setParam("user_id",TelApplication.user_id)
                .setParam("step","done")
                .setParam("shipping",5)
                .setParam("payment",6)
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParserType(new TypeToken<BaseData>() {}.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> commitResult(success,result))
                .bindActivityExe(this);
    }

    private void commitResult(boolean success, BaseData result) {
        pd.dismiss();
        // On success the user is told the order was sent, the caller gets RESULT_OK, the order
        // list opens and this screen closes; on failure only the dialog is dismissed.
        if(success&&result!=null&&result.isOk()){

            alert("您的订单已经提交，我们会及时联系您处理，谢谢！");
            setResult(RESULT_OK);
            startActivity(OrderListActivity2_.class);
            finish();
        }
    }
}
