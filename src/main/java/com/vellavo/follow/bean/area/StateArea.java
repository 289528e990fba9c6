/*
 * Holds a state's cities and derives from them a cached array of their names, plus name-to-names
 * maps for the state and for its cities.
 */
package com.vellavo.follow.bean.area;

import java.util.HashMap;
import java.util.List;

public class StateArea extends BaseArea {
    private List<CityArea> cities;
    private String[] cityAry;
    private HashMap<String, String[]> cityMap = new HashMap<>();
    private HashMap<String, String[]> areaMap = new HashMap<>();

    public List<CityArea> getCities() {
        return cities;
    }

    public void setCities(List<CityArea> cities) {
        this.cities = cities;
    }

    public String[] getCityAry() {
        if (cities == null)
            return null;
        // Rebuilt only when the array is missing or the city count changes.
        if (cityAry == null || cityAry.length != cities.size()) {
            cityAry = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++)
                cityAry[i] = cities.get(i).getName();
        }
        return cityAry;
    }

    public HashMap<String, String[]> cityMap() {
        // Unlike getCityAry(), there is no null check here, so cities must be set before this is
        // called.
        String[] cityNames = new String[cities.size()];

        for (int i = 0; i < cities.size(); i++) {
            cityNames[i] = cities.get(i).getName();

            // A later city with the same name overwrites the earlier one's areas.
            areaMap.putAll(cities.get(i).areaMap());
        }
        cityMap.put(getName(), cityNames);
        return cityMap;
    }

    /**
     * Stays empty until cityMap() has run.
     */
    public HashMap<String, String[]> areaMap() {
        return areaMap;
    }

}
