/*
 * Goods category model whose child list holds further ClassBean entries, so categories nest to any
 * depth; child stays null unless it is filled in.
 */
package com.vellavo.follow.bean.data;

import java.util.ArrayList;

/**
 * 商品分类，child为子分类
 */
public class ClassBean extends Data {
    private String cat_id;
    private String cat_name;
    private ArrayList<ClassBean> child;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<ClassBean> getChild() {
        return child;
    }
}
