/*
 * Feeds a banner pager by building one fragment for each Banner. The pager position is turned into
 * a list index through AutoScrollLoopViewPager.toRealPosition before the list is read.
 */
package com.vellavo.follow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.ui.ItemLbFragment_;
import com.vellavo.follow.views.vp.AutoScrollLoopViewPager;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class HeaderLbAdapter extends FragmentPagerAdapter {

    private List<Banner> list;

    public HeaderLbAdapter(FragmentManager fm,List<Banner> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is translated only when the list has entries, so toRealPosition never gets
        // a count of zero.
        if (getCount() > 0)
            position = AutoScrollLoopViewPager.toRealPosition(position, getCount());
        return ItemLbFragment_.builder().data(list.get(position)).build();
    }
}
