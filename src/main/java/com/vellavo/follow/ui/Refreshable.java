/*
 * Declares one onRefresh callback, implemented by the address and order list screens.
 */
package com.vellavo.follow.ui;

public interface Refreshable {
    void onRefresh();
}
