/*
 * Serializable holder for a single area name, with a getter only.
 */
package com.vellavo.follow.bean.area;

import java.io.Serializable;

public class BaseArea implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
