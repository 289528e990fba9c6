/*
 * String key constants, grouped as config names and user-related keys; changing a value changes
 * the key itself, not just the constant name.
 */
package com.vellavo.follow.config;

public interface Sps {

    String CONFIG = "config";
    String USER_CONFIG = "user_config";
    String AUTO_LOGIN = "auto_login";
    String CITY = "currut_city";


    String RESELLERID = "resellerId";
    String USER = "user";
    String USER_ID = "user_id";
    String USER_NAME = "user_name";
    String USER_PWD = "user_pwd";
    String VERSION_NAME = "version_name";

}
