/*
 * String constants naming actions for registration, login, email checks and cart operations;
 * editing a value changes every use of that constant.
 */
package com.vellavo.follow.task;

public class UserAct {

    public static final String IS_REGISTERED = "is_registered";
    public static final String USER_REGIST = "act_register";
    public static final String CHECK_EMAIL = "check_email";
    public static final String USER_LOGIN = "act_login";
    public static final String SHOPPING_ADD = "add_to_cart_app";
    public static final String SHOPPING_DROP = "drop_cart_goods_app";
    public static final String SEARCH_SHOPPING = "get_cart_goods_app";
    public static final String SHOPPING = "step";
}
