/*
 * Fills the second about screen with a version string, plus the rule title and agreement text from
 * string resources; AndroidAnnotations injects the TextViews by field name and calls init() after
 * the layout is set.
 */
package com.vellavo.follow.ui;

import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us2)
public class AboutUsActivity2 extends BaseActivity {

    @ViewById
    TextView versionTv;
    @ViewById
    TextView nameTv;
    @ViewById
    TextView ruleTitleTv;
    @ViewById
    TextView xieyiTv;

    @AfterViews
    void init(){
        setTopbarTitle("关于我们");
        // A fixed string, not read from the installed package.
        versionTv.setText("1.0.0");
        getString(R.string.app_name);
        ruleTitleTv.setText(getString(R.string.read_use_rule_title));
        xieyiTv.setText(getString(R.string.about_us_xieyi));
        BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
    }

}
