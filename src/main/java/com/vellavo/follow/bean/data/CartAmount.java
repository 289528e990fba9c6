/*
 * Cart totals model. The total quantity and the goods price are strings, while the real goods
 * count is an int; there are getters only.
 */
package com.vellavo.follow.bean.data;

/**
 * 购物车合计
 */
public class CartAmount extends Data {
    private String total_number;
    private String goods_price;
    private int real_goods_count;

    public String getTotal_number() {
        return total_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public int getReal_goods_count() {
        return real_goods_count;
    }
}
