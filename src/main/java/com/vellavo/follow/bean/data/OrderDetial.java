/*
 * Pairs one order summary with the list of goods in that order.
 */
package com.vellavo.follow.bean.data;

import java.util.ArrayList;

public class OrderDetial extends Data {
    private OrderBean order;
    private ArrayList<GoodBean> goods_list;

    public OrderBean getOrder() {
        return order;
    }

    public ArrayList<GoodBean> getGoods_list() {
        return goods_list;
    }
}
