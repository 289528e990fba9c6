/*
 * Runs a registration form: once the agreement box is ticked and the phone number and password
 * pair pass local checks, it sends three requests in a fixed chain. The chain is a
 * registered-phone check, then an email check, then the register call, and each step starts only
 * from the previous one's callback. The trimmed inputs are captured once into the name, email and
 * pwd fields, and every later request and the final preference write reuse those fields. One
 * progress dialog is shown before each request and dismissed at the start of each callback. On
 * success the username is saved and the host activity switches to fragment 0.
 */
package com.vellavo.follow.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.SpHelper;
import com.google.gson.reflect.TypeToken;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UserRegistFragment extends BaseFragment {

    /**
     * Shared by all three requests; each callback dismisses it before deciding the next step.
     */
    private ProgressDialog pd;
    private SharedPreferences sp;
    /**
     * Holds the trimmed phone number, which is sent as the username and later stored in
     * preferences.
     */
    private String name;
    private String email;
    private String pwd;

    @ViewById
    EditText phoneEt;
    @ViewById
    EditText pwdEt;
    @ViewById
    EditText rePwdEt;
    @ViewById
    EditText emailEt;
    @ViewById
    CheckBox hasReadCb;
    @ViewById
    TextView registTv;

    @Override
    public int layout() {
        return R.layout.fragment_regist;
    }

    @AfterViews
    void init() {
        // Both are created after view binding, so they exist before any click handler can use
        // them.
        pd = Utils.pd(getIActivity());
        sp = SpHelper.sp(getIActivity(), Sps.USER_CONFIG);
    }

    @Click
    void registTv() {
        // Registration is gated on the agreement checkbox; otherwise the user only sees an alert
        // that the user agreement was not accepted.
        if (hasReadCb.isChecked()) {
            registAction();
        } else {
            new AlertDialog.Builder(getIActivity())
                    .setMessage("您没有同意用户协议")
                    .setPositiveButton("好", null)
                    .create().show();
        }
    }

    private void registAction() {
        name = phoneEt.getText().toString().trim();
        // A rejected number returns focus to the phone field, and no other field is read.
        if (!Utils.checkMobile(getIActivity(), name)) {
            phoneEt.requestFocus();
        } else {
            pwd = pwdEt.getText().toString().trim();
            email = emailEt.getText().toString().trim();
            String rePwd = rePwdEt.getText().toString().trim();
            // Email is not validated locally here; the server checks it in the second step.
            if (Utils.checkPwd(getIActivity(), pwd, rePwd)) {
                checkPhone();
            }
        }
    }

    private void checkPhone() {
        pd.show();
        // Step one of the chain is a GET with act=is_registered, and its result goes to
        // checkResoult with type 0.
        new TelTask.Builder<BaseData>("http://api.example/shop/mobile/user_reg_ajax.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("act", "is_registered")
                .setParam("username", name)
                .setParserType(new TypeToken<BaseData>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> checkResoult(success, result, 0))
                .bindActivityExe(getIActivity());
    }

    private void checkEmail() {
        pd.show();
        // Step two is reached only after step one returns ok, and its result goes to checkResoult
        // with type 1.
        new TelTask.Builder<BaseData>("http://api.example/shop/mobile/user_reg_ajax.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("act", "check_email")
                .setParam("email", email)
                .setParserType(new TypeToken<BaseData>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> checkResoult(success, result, 1))
                .bindActivityExe(getIActivity());
    }

    /**
     * A type of 0 leads to checkEmail and 1 leads to onRegist. A failed request or null result
     * shows a generic retry alert. A server-side rejection shows the server's info text and stops
     * the chain.
     */
    private void checkResoult(boolean success, BaseData result, int type) {
        pd.dismiss();
        if (success && result != null) {
            if (result.isOk()) {
                if (type == 0) {
                    checkEmail();
                }
                if (1 == type) {
                    onRegist();
                }

            } else {
                alert(result.getInfo());
            }
        } else {
            alert("请求失败，请稍后重试");
        }
    }

    private void onRegist() {
        pd.show();
        // Step three is a POST with setUseJson(false). It carries the values captured in
        // registAction, not the current field contents.
        new TelTask.Builder<BaseData>("http://api.example/shop/mobile/user_reg_ajax.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.POST)
                .setUseJson(false)
                .setParam("act", "act_register")
                .setParam("username", name)
                .setParam("password", pwd)
                .setParam("email", email)
                .setParserType(new TypeToken<BaseData>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> onResoult(success, result))
                .bindActivityExe(getIActivity());
    }

    private void onResoult(boolean success, BaseData result) {
        pd.dismiss();
        // Only a successful, ok result saves the name under Sps.USER_NAME and switches to fragment
        // 0. Every other outcome shows a generic failure alert.
        if (success && result != null && result.isOk()) {
            alert(result.getInfo());
            SpHelper.spPut(sp, Sps.USER_NAME, name);
            getIActivity().showFragment(0);
        } else {
            alert("注册失败，请稍后重试。");
        }
    }

    @Override
    public UserActionActivity getIActivity() {
        return (UserActionActivity) super.getIActivity();
    }
}
