/*
 * Order summary model: order id and number, status, total fee, time, an image, consignee contact
 * and address, and the shipping and payment method names. Every field is a string, fee and time
 * included, so any arithmetic or date parsing must happen outside this class.
 */
package com.vellavo.follow.bean.data;

public class OrderBean extends Data {
    private String order_id;
    private String order_sn;
    private String order_status;
    private String total_fee;
    private String order_time;
    private String img;
    private String consignee;
    private String mobile;
    private String address;
    private String shipping_name;
    private String how_oos_name;
    private String pay_name;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getImg() {
        return img;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public String getHow_oos_name() {
        return how_oos_name;
    }

    public String getPay_name() {
        return pay_name;
    }
}
