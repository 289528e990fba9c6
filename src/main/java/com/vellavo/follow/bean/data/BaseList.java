/*
 * Response wrapper that adds one typed list payload to BaseData; SpecialActivity parses goods
 * lists into it.
 */
package com.vellavo.follow.bean.data;

/**
 * 列表返回：list与状态
 */
public class BaseList<T> extends BaseData {
    private T list;

    public T getList() {
        return list;
    }
}
