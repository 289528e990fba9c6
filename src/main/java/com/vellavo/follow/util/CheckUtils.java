/*
 * Press-rate limiter: checkPress returns true at most once per 500 ms for each instance.
 */
package com.vellavo.follow.util;

public class CheckUtils {
    private static final long PRESS_TIME = 500;
    private long preTime;

    public CheckUtils() {
        preTime = 0;
    }

    public synchronized boolean checkPress() {
        // A rejected call leaves preTime unchanged, so the window counts from the last accepted
        // press. The first call passes because preTime starts at 0.
        if ((System.currentTimeMillis() - preTime) < PRESS_TIME) {
            return false;
        } else {
            preTime = System.currentTimeMillis();
            return true;
        }
    }
}
