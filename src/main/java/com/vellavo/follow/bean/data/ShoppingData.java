/*
 * A cart response holding the goods list and cart totals, plus the info, status and isOk() check
 * inherited from BaseData.
 */
package com.vellavo.follow.bean.data;

import java.util.ArrayList;

public class ShoppingData extends BaseData {
    private ArrayList<GoodBean> data;
    private CartAmount total;

    public ArrayList<GoodBean> getData() {
        return data;
    }

    public void setData(ArrayList<GoodBean> data) {
        this.data = data;
    }

    public CartAmount getTotal() {
        return total;
    }

    public void setTotal(CartAmount total) {
        this.total = total;
    }

}
