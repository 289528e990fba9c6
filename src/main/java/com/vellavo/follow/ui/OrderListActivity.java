/*
 * Shows the orders screen from its layout and only sets the top bar title; it fetches no orders.
 */
package com.vellavo.follow.ui;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_my_order)
public class OrderListActivity extends BaseActivity {


    @AfterViews
    void init() {
        this.setTopbarTitle("我的订单");
    }

}
