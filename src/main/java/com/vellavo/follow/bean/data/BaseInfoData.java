/*
 * Response wrapper that adds one typed data payload to the status fields inherited from BaseData.
 */
package com.vellavo.follow.bean.data;

/**
 * 对象返回：data与状态
 */
public class BaseInfoData<T> extends BaseData {
    private T data;

    public T getData() {
        return data;
    }
}
