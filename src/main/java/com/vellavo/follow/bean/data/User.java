/*
 * Login user model with id and name; the tests copy its id into TelApplication.user_id.
 */
package com.vellavo.follow.bean.data;

public class User extends Data {
    private String user_id;
    private String user_name;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
