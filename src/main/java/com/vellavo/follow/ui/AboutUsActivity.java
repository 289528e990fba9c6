/*
 * Shows the app name from string resources and a version label on the about screen;
 * AndroidAnnotations binds nameTv and versionTv by field name and calls init() once the views
 * exist.
 */
package com.vellavo.follow.ui;

import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewById
    TextView nameTv;
    @ViewById
    TextView versionTv;

    @AfterViews
    void init(){
        setTopbarTitle("关于我们");
        String appName = getResources().getString(R.string.app_name);
        nameTv.setText(appName);
        // A fixed string, not read from the installed package.
        String version = "版本号：" + "1.0.0";
        versionTv.setText(version);
    }
}
