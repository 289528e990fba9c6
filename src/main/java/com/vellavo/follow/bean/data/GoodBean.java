/*
 * Goods model shared by catalogue rows and cart rows. All fields are read-only strings, prices
 * included, except goods_number, the one int field and the only one with a setter. SpecialActivity
 * adds one to this quantity, or takes one away, to get the value it sends to the cart endpoint.
 */
package com.vellavo.follow.bean.data;

/**
 * 商品；goods_number为当前用户购物车中的数量，rec_id等为购物车行字段
 */
public class GoodBean extends Data {
    private String goods_id;
    private String name;
    private String keywords;
    private String goods_img;
    private String goods_thumb;
    private String r_brief;
    private String l_brief;
    private String shop_price;
    /**
     * An int, unlike the other fields, so it can be used in arithmetic directly; it is 0 when no
     * value is filled in.
     */
    private int goods_number;
    private String rec_id;
    private String goods_name;
    private String goods_sn;
    private String goods_price;

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getR_brief() {
        return r_brief;
    }

    public String getL_brief() {
        return l_brief;
    }

    public String getShop_price() {
        return shop_price;
    }

    public int getGoods_number() {
        return goods_number;
    }

    /**
     * Changes only the local copy; nothing in this class sends the new count to the server.
     */
    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public String getRec_id() {
        return rec_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
