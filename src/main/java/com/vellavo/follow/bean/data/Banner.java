/*
 * Banner model with id, title and image code, all read-only; SpecialActivity uses the title as its
 * page title and the id as a request parameter.
 */
package com.vellavo.follow.bean.data;

/**
 * 首页广告位：标题、图片地址与专题id
 */
public class Banner extends Data {
    private String id;
    private String title;
    private String imgcode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgcode() {
        return imgcode;
    }
}
