/*
 * Turns pages automatically by posting scrollTask on the view's own handler. startAutoScroll
 * schedules the first run after the given delay, and each run moves one page on and reposts itself
 * after interval. stopAutoScroll, also called when the view leaves the window, clears the flag and
 * removes the pending callback.
 */
package com.vellavo.follow.views.vp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔interval翻一页，最后一页之后回到第一页
 */
public class AutoScrollLoopViewPager extends ViewPager {

    /**
     * Milliseconds between turns after the first; a new value takes effect at the next repost.
     */
    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages the task returns without reposting, so startAutoScroll has
            // to be called again once pages are added.
            if (!autoScroll || getAdapter() == null || getAdapter().getCount() < 2)
                return;
            int next = toRealPosition(getCurrentItem() + 1, getAdapter().getCount());
            // Wrapping back to page 0 jumps without animation, and every other move animates; e.g.
            // with 3 pages, 2 + 1 wraps to 0.
            setCurrentItem(next, next != 0);
            postDelayed(this, interval);
        }
    };

    public AutoScrollLoopViewPager(Context context) {
        super(context);
    }

    public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll(long delay) {
        // Stopping first keeps a second start from leaving two runnables posted.
        stopAutoScroll();
        autoScroll = true;
        postDelayed(scrollTask, delay);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task before the view leaves its window, so no post outlives the view.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * 将轮播位置换算为列表下标，超出两端的位置循环回到另一端
     */
    public static int toRealPosition(int position, int count) {
        // Adding count before the second modulo turns negative positions positive; e.g. with 3
        // pages, -1 gives 2 and 3 gives 0. count must not be 0.
        return (position % count + count) % count;
    }
}
