/*
 * Holds server endpoint strings plus a cached timestamp helper. timestamp() formats the current
 * time as yyyyMMddHHmmss and reuses the previous string for up to a minute. Once that window
 * passes, it refreshes TIMESTAMP and updateTime together.
 */
package com.vellavo.follow.task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Urls {

    public static final String BASE_TX_URL = "http://mall.example/shop/mobile/categoryajaxlist.phpcash.json";
    public static final String BASE_YH_URL = "http://mall.example/shop/mobile/categoryajaxlist.phpbank.json";
    public static final String BASE_XX_URL = "http://mall.example/shop/mobile/categoryajaxlist.phpmessage.json";
    public static final String BASE_YM_URL = "http://mall.example/shop/mobile/categoryajaxlist.phpdomain.json";
    public static final String BASE_URL = "http://mall.example/shop/mobile/categoryajaxlist.phpagent.json";
      public static final String BASE_IMAGE = "http://mall.example";
      public static final String BASE_HOST = "http://mall.example/shop/mobile/categoryajaxlist.php";
        public static final String BASE_HOST2 = "http://203.0.113.10/shop/Index.php";
      public static final String BASE_HOST3 = "http://mall.example/shop/mobile/categoryajaxlist.php?id=151&act=asynclist&time=Mon%20Nov%2028%202016%2022:15:08%20GMT+0800";
    public static final String HEAD_HOST = "http://mall.example/shop/mobile";
    //首页商品列表接口
    public static final String INDEX_AJAX_APP="http://mall.example/shop/mobile/index_ajax_app.php";
    //商品列表页id参数获取接口
    public static final String CAT_LIST="http://mall.example/shop/mobile/cat_list.php";
    //获取列表数据接口
    public static final String GOODS_AJAX_LIST="http://mall.example/shop/mobile/goods_ajax_list.php";
    /**
     * 获取城市列表
     */
    public static final String GET_CITY_APP="http://mall.example/shop/mobile/get_city_app.php";
    /**
     * 商品详情页获取购物车数量接口
     */
    public static final String CART_AJAX_APP="http://mall.example/shop/mobile/cart_ajax_app.php";

    public static final String USER_APP_AJAX="http://mall.example/shop/mobile/user_app_ajax.php";
    public static final String USER_REG_AJAX="http://mall.example/shop/mobile/user_reg_ajax.php";

    /**
     * The pattern yields 14 digits, the same length as the initial TIMESTAMP literal.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault());
    /**
     * Zero makes the first timestamp() call refresh, since the difference from the current time
     * far exceeds a minute.
     */
    public static long updateTime = 0;
    /**
     * Holds the last formatted value; until timestamp() first refreshes it, it keeps its initial
     * literal.
     */
    public static String TIMESTAMP = "20120825122500";

    public static String timestamp() {
        String result;
        // Math.abs also forces a refresh when the clock moves back by more than a minute. Example:
        // calls 30 s apart return the same string, while a call 61 s after the last refresh
        // formats a new one.
        if (Math.abs(System.currentTimeMillis() - updateTime) < 60 * 1000) {
            result = TIMESTAMP;
        } else {
            TIMESTAMP = format.format(new Date());
            updateTime = System.currentTimeMillis();
            result = TIMESTAMP;
        }
        return result;
    }
}
