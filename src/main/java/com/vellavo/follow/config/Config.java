/*
 * App-wide compile-time flag and a shared separator string.
 */
package com.vellavo.follow.config;

public class Config {

    public static final boolean DEBUG = false;

    public static final String STRING_SUB = "@";
}
