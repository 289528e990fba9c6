/*
 * Declares a single reload method that returns a list of goods.
 */
package com.vellavo.follow.ui;

import com.vellavo.follow.bean.data.GoodBean;

import java.util.ArrayList;

public interface ReloadRefreshable {
    public ArrayList<GoodBean> reload();
}
