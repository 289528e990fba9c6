/*
 * Shows the signed-in user's name and links to account pages, to dialing the service number and to
 * signing out. Signing out clears the user preferences and TelApplication's static login fields,
 * refreshes the host's tab at position 2, zeroes its badge and opens the login screen. When that
 * screen returns under REQ_CODE_LOGIN, the name is redrawn and toStore is called on the host.
 */
package com.vellavo.follow.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.ibase.util.SpHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MainPersonFragment extends BaseFragment implements Refreshable {

    /**
     * Request code that identifies the login screen's result in onActivityResult.
     */
    public static final int REQ_CODE_LOGIN = 0x64;

    @ViewById
    TextView nameTv;
    @ViewById
    TextView serverNumTv;

    @Override
    public int layout() {
        return R.layout.fragment_main_proson;
    }

    @AfterViews
    void init() {
        // Underlines the service number; linkVg dials whatever text this view shows.
        serverNumTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showHeadView();
    }

    private void showHeadView() {
        // Shows an empty name while no one is logged in.
        nameTv.setText(TelApplication.loginData == null ? "" : TelApplication.loginData.getUser_name());
    }

    @Click
    void quitVg() {
        new AlertDialog.Builder(getIActivity())
                .setMessage("确认退出程序吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitApp();
                    }
                }).setNeutralButton("取消",null)
                .show();
    }

    private void quitApp() {
        // Saved user data and the static fields are cleared before the tab at position 2 is
        // refreshed, so that refresh sees a logged-out state.
        SpHelper.spClear(getIActivity(), Sps.USER_CONFIG);
        TelApplication.user_id = null;
        TelApplication.loginData = null;
        getIActivity().refreshFragmentwithPosition(2);
        getIActivity().updateTabNotifyNum(2, 0);
        startActivityForResult(UserActionActivity_.class, REQ_CODE_LOGIN);
    }

    @Click
    void changePwdVg() {
        startActivity(ChangePwdActivity_.class);
    }

    @Click
    void myJfTv() {
        startActivity(MyPointActivity_.class);
    }

    @Click
    void adoutUsVg() {
        startActivity(AboutUsActivity2_.class);
    }

    @Click
    void myOrderVg() {
        startActivity(OrderListActivity2_.class);
    }

    @Click
    void addressVg() {
        startActivity(MyAddressActivity_.class);
    }

    @Click
    void linkVg() {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        // The number is taken from the view's trimmed text; ACTION_DIAL opens the dialer with the
        // number filled in and does not place the call.
        Uri data = Uri.parse("tel:" + serverNumTv.getText().toString().trim());
        phoneIntent.setData(data);
        startActivity(phoneIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancelled login.
        if (REQ_CODE_LOGIN == requestCode) {
            onRefresh();
            getIActivity().toStore();
        }
    }

    @Override
    public void onRefresh() {
        showHeadView();
    }

    @Override
    public MainActivity getIActivity() {
        // Narrowing cast: quitApp and onActivityResult call MainActivity methods, so the host must
        // be a MainActivity.
        return (MainActivity) super.getIActivity();
    }
}
