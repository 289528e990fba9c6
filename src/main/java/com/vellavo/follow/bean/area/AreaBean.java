/*
 * Holds one server region: its id, its name and a nested list of child regions. getAreaNames and
 * emptyCounty both read that child list.
 */
package com.vellavo.follow.bean.area;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端地区：省、市、区县逐级嵌套
 */
public class AreaBean implements Serializable {
    private String region_id;
    private String region_name;
    private List<AreaBean> child;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public List<AreaBean> getChild() {
        return child;
    }

    /**
     * 下级地区的名称
     */
    public String[] getAreaNames() {
        // A null child list gives an empty array instead of an exception, and names keep the order
        // of the child list.
        String[] names = new String[child == null ? 0 : child.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = child.get(i).getRegion_name();
        return names;
    }

    public boolean emptyCounty() {
        // True for a null child list and for an empty one alike.
        return child == null || child.isEmpty();
    }
}
