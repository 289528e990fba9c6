/*
 * Switches the login screen between its login form and a registration fragment; the top bar's more
 * button asks for the registration side.
 */
package com.vellavo.follow.ui;

import android.view.ViewGroup;

import com.vellavo.follow.R;
import com.vellavo.follow.config.Sps;
import com.vellavo.ibase.util.ViewUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登录与注册：0为登录表单，1为注册页
 */
@EActivity(R.layout.activity_login)
public class UserActionActivity extends LoginActivity {

    @ViewById
    ViewGroup loginVg, userActionFl;

    @Click(R.id.bs_topbar_more_btn)
    void toRegist() {
        showFragment(1);
    }

    public void showFragment(int index) {
        // Index 1 hides the login group and shows the fragment container; any other index reverses
        // both, and the same flag is passed to goneTopBarMoreBtn.
        boolean regist = index == 1;
        ViewUtils.gone(loginVg, regist);
        ViewUtils.gone(userActionFl, !regist);
        goneTopBarMoreBtn(regist);
        if (regist) {
            // A new registration fragment instance is built on every switch to index 1.
            replaceContent(R.id.userActionFl, UserRegistFragment_.builder().build());
        } else {
            // Fills the name field with the saved user name, or leaves it empty when none is
            // stored.
            nameEt.setText(configSpGetString(Sps.USER_NAME, ""));
        }
    }
}
