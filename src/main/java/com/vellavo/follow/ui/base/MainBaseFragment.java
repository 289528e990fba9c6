/*
 * Abstract tab fragment base whose only added contract is select().
 */
package com.vellavo.follow.ui.base;

/**
 * 主界面标签页Fragment，标签被选中时由MainActivity调用select()
 */
public abstract class MainBaseFragment extends BaseFragment {

    public abstract void select();
}
