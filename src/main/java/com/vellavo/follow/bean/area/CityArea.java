/*
 * Holds a city's area names and wraps them as a name-to-areas map keyed by its name.
 */
package com.vellavo.follow.bean.area;

import java.util.HashMap;

public class CityArea extends BaseArea {
    private String[] areas;
    private HashMap<String, String[]> areaMap = new HashMap<>();

    public String[] getAreas() {
        return areas;
    }

    public void setAreas(String[] areas) {
        this.areas = areas;
    }

    public boolean emptyCounty() {
        return areas == null || areas.length == 0;
    }

    /**
     * Each call re-puts the current areas under getName() into the same map instance.
     */
    public HashMap<String, String[]> areaMap() {
        areaMap.put(getName(), areas);
        return areaMap;
    }
}
