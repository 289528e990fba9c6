package com.vellavo.follow.ui;

import android.widget.EditText;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseActivity;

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
        setTopbarMoreText("注册");
    }

    @Click
    void loginTv() {

    }
}
