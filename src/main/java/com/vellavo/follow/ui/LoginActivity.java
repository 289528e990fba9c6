/*
 * Logs a user in from a name and password form and records the returned user for the rest of the
 * app. A click on the login button checks that both trimmed fields are non-empty, then posts them
 * as form parameters and has the reply parsed into a BaseInfoData<User>. The reply goes to
 * onLoginResult. On success it fills the static login fields of TelApplication, saves a serialized
 * copy of the user in the config preferences, and closes with RESULT_OK so the caller can react.
 * Otherwise it shows an error message.
 */
package com.vellavo.follow.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.bean.data.BaseInfoData;
import com.vellavo.follow.bean.data.User;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.task.Urls;
import com.vellavo.follow.task.UserAct;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.util.SerializeUtils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById
    EditText nameEt, pwdEt;

    @AfterViews
    void init() {
        goneTopBarMoreBtn(false);
        // Gives the top bar's extra button a register caption.
        setTopbarMoreText("注册");
    }

    @Click
    void loginTv() {
        String name = nameEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        // Inputs are trimmed first, so input made only of spaces counts as empty and stops here
        // before any request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            alert("请输入用户名和密码");
            return;
        }
        // The request is sent as form fields, not JSON, with an act code that selects the login
        // action on the server. The reply type is given through a TypeToken so the generic User
        // payload can be parsed.
        new TelTask.Builder<BaseInfoData<User>>(Urls.USER_APP_AJAX)
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.POST)
                .setUseJson(false)
                .setParam("act", UserAct.USER_LOGIN)
                .setParam("username", name)
                .setParam("password", pwd)
                .setParserType(new TypeToken<BaseInfoData<User>>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> onLoginResult(success, result))
                .bindActivityExe(this);
    }

    private void onLoginResult(boolean success, BaseInfoData<User> result) {
        // All four checks must pass. A transport success whose body is not ok, or has no data, is
        // treated as a failed login.
        if (success && result != null && result.isOk() && result.getData() != null) {
            TelApplication.loginData = result.getData();
            TelApplication.user_id = result.getData().getUser_id();
            try {
                // If serialization fails, the error is only logged. The in-memory login above
                // still stands and the activity still finishes.
                configSpPut(Sps.USER, SerializeUtils.writeObject(result.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // Prefers the server's own message and falls back to a generic retry text when there
            // is no reply or no message.
            alert(result != null && result.getInfo() != null ? result.getInfo() : "登录失败，请稍后重试");
        }
    }
}
