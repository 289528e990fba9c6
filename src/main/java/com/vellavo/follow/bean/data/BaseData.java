/*
 * Base for responses that carry an info message and a status code string.
 */
package com.vellavo.follow.bean.data;

public class BaseData extends Data {
    private String info;
    private String infostatue;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfostatue() {
        return infostatue;
    }

    public void setInfostatue(String infostatue) {
        this.infostatue = infostatue;
    }

    /**
     * True only for status "1000"; a null status yields false.
     */
    public boolean isOk() {
        return infostatue != null && "1000".equals(infostatue);
    }
}
