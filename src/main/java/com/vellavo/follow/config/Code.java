/*
 * Integer constants identifying actions such as login, domain registration, card add, password
 * change and car add or delete; all six values differ.
 */
package com.vellavo.follow.config;

public class Code {

    public static final int LOGIN_CODE = 1000;
    public static final int REGIST_DOMAIN_CODE = 1001;
    public static final int ADD_BANK_CARD = 1002;
    public static final int MODIFY_PWD = 10002;
    public static final int CAR_ADD = 10004;
    public static final int CAR_DEL = 10005;



}
