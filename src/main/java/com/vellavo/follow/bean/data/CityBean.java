/*
 * Minimal data model carrying one city title.
 */
package com.vellavo.follow.bean.data;

public class CityBean extends Data {
    private String title;

    public String getTitle() {
        return title;
    }
}
