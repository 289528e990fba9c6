/*
 * Collects string key/value pairs in a HashMap and serializes them with Gson into a JSON object; a
 * repeated key keeps its last value, and key order is not guaranteed.
 */
package com.vellavo.follow.task;

import com.google.gson.Gson;

import java.util.HashMap;

public class RequestParamsJsonBuilder {

    private HashMap<String, String> paramsMap = new HashMap<>();

    public RequestParamsJsonBuilder() {}

    public RequestParamsJsonBuilder(String key, String value) {
        paramsMap.put(key, value);
    }

    public RequestParamsJsonBuilder add(String key, String value){
        paramsMap.put(key, value);
        return this;
    }

    public String build(){
        return new Gson().toJson(paramsMap);
    }
}
