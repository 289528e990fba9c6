/*
 * Tests for custom views: the page dots, the notify badge, the linked number pickers, the
 * auto-scrolling looping pager, and the list and grid that measure all their rows. The picker
 * tests drive the wheels through spin() and read the listener's last arguments from heard.
 */
package com.vellavo.follow.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.*;

import com.lannotix.mylibrary.R;
import com.lannotix.picker.ThreeRelatedPicker;
import com.lannotix.picker.TwoRelatedPicker;
import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.adapter.HeaderLbAdapter;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.ui.AboutUsActivity_;
import com.vellavo.follow.views.vp.AutoScrollLoopViewPager;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class WidgetsTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the arguments of the last picker listener call. Each call replaces it.
     */
    private int[] heard;

    /**
     * Calls NumberPicker's private setValueInternal with notify true, as a user scroll does, so
     * the value-change listener fires. Plain setValue would not notify.
     */
    private static NumberPicker spin(View picker, int id, int value) {
        NumberPicker wheel = picker.findViewById(id);
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        return wheel;
    }

    @Test
    public void pointsViewMarksOneDot() {
        // setSize(3) adds 3 dots. switchPoint gives the chosen dot the gray drawable and the
        // others white.
        PointsView points = new PointsView(context);
        points.setSize(3);
        int white = com.vellavo.follow.R.drawable.dot_white, gray = com.vellavo.follow.R.drawable.dot_gray;
        Function<Integer, Integer> dot = i -> shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId();
        points.switchPoint(1);
        assertEquals(gray, (int) dot.apply(1));
        points.switchPoint(2);
        assertEquals(List.of(white, white, gray), List.of(dot.apply(0), dot.apply(1), dot.apply(2)));
    }

    @Test
    public void notifyTextViewRoundsOneCharacterFully() {
        NotifyTextView badge = new NotifyTextView(context);
        // Reads the first corner radius of the badge's shape background by reflection. A
        // one-character badge gets a radius 1000 times that of a two-character one.
        Function<String, Float> radius = text -> {
            badge.setText(text);
            return ((float[]) ReflectionHelpers.getField(((ShapeDrawable) badge.getBackground()).getShape(), "mOuterRadii"))[0];
        };
        assertEquals(1000, radius.apply("5") / radius.apply("12"), 0.01);
    }

    @Test
    public void twoRelatedPickerRefillsEndOnBeginChange() {
        TwoRelatedPicker two = new TwoRelatedPicker(context);
        // The start indexes 1 and 2 select "B" and "b3". Spinning the first wheel to 0 refills the
        // second wheel from A's list and resets it to 0, so the listener hears {0, 0} and the
        // second wheel's max becomes 1.
        two.init(new String[]{"A", "B"}, new String[][]{{"a1", "a2"}, {"b1", "b2", "b3"}}, 1, 2,
                (picker, begin, end) -> heard = new int[]{begin, end});
        assertEquals("Bb3", two.getBeginItem() + two.getEndItem());
        spin(two, R.id.begin, 0);
        assertArrayEquals(new int[]{0, 0}, heard);
        assertEquals(1, spin(two, R.id.end, 1).getMaxValue());
        assertArrayEquals(new int[]{0, 1}, heard);
        assertEquals("a2", two.getEndItem());
        // init throws IllegalArgumentException when the second array's length differs from the
        // first's.
        assertThrows(IllegalArgumentException.class,
                () -> two.init(new String[]{"A"}, new String[][]{{"a1"}, {"b1"}}, 0, 0, null));
    }

    @Test
    public void threeRelatedPickerCascadesDown() {
        ThreeRelatedPicker three = new ThreeRelatedPicker(context);
        Map<String, String[]> middles = Map.of("P1", new String[]{"c1", "c2"}, "P2", new String[]{"c3"});
        Map<String, String[]> ends = Map.of("c1", new String[]{"x1", "x2"}, "c2", new String[]{"y1"},
                "c3", new String[]{"z1", "z2", "z3"});
        // The start indexes 0, 1 and 0 give P1, c2 and y1. Changing the middle wheel refills and
        // resets only the last wheel. Changing the first wheel resets both lower wheels, giving
        // P2, c3 and z1 with an end max of 2.
        three.init(new String[]{"P1", "P2"}, middles, ends, 0, 1, 0, (picker, b, m, e) -> heard = new int[]{b, m, e});
        assertEquals("P1c2y1", three.getBeginItem() + three.getMiddleItem() + three.getEndItem());
        spin(three, R.id.middle, 0);
        assertArrayEquals(new int[]{0, 0, 0}, heard);
        spin(three, R.id.end, 1);
        assertArrayEquals(new int[]{0, 0, 1}, heard);
        assertEquals("c1x2", three.getMiddleItem() + three.getEndItem());
        spin(three, R.id.begin, 1);
        assertArrayEquals(new int[]{1, 0, 0}, heard);
        assertEquals("P2c3z1", three.getBeginItem() + three.getMiddleItem() + three.getEndItem());
        assertEquals(2, ((NumberPicker) three.findViewById(R.id.end)).getMaxValue());
        // A null map for the last wheel makes init throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> three.init(new String[]{"P1"}, middles, null, 0, 0, 0, null));
    }

    @Test
    public void autoScrollPagerPagesAndWraps() {
        AboutUsActivity_ about = start(AboutUsActivity_.class);
        // The pager is added to a started activity's content view because it scrolls only while
        // attached.
        AutoScrollLoopViewPager pager = new AutoScrollLoopViewPager(about);
        pager.setId(View.generateViewId());
        ViewGroup content = about.findViewById(android.R.id.content);
        content.addView(pager);
        pager.setAdapter(new HeaderLbAdapter(about.getSupportFragmentManager(), List.of(new Banner(), new Banner(), new Banner())));
        pager.setInterval(1000);
        pager.startAutoScroll(500);
        List<Integer> pages = new ArrayList<>();
        // The first step comes at 500 ms, then one every 1000 ms. The reads at 400, 500, 1500,
        // 2500 and 3500 ms give 0, 1, 2, then 0 after wrapping, then 1.
        for (int wait : new int[]{400, 100, 1000, 1000, 1000}) {
            ShadowLooper.idleMainLooper(wait, TimeUnit.MILLISECONDS);
            pages.add(pager.getCurrentItem());
        }
        assertEquals(List.of(0, 1, 2, 0, 1), pages);
        // Once the pager is detached it stops scrolling, so it stays on 1 after 3 more seconds.
        content.removeView(pager);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        // Position -1 of 3 maps to real position 2.
        assertEquals(2, AutoScrollLoopViewPager.toRealPosition(-1, 3));
    }

    @Test
    public void noScrollListsMeasureAllRows() {
        // The adapter has 12 rows of 50 px each and ignores its null items.
        ArrayAdapter<String> rows = new ArrayAdapter<String>(context, 0, new String[12]) {
            @Override public View getView(int position, View old, ViewGroup parent) {
                View row = new View(context);
                row.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
                return row;
            }
        };
        NoScrollListView list = new NoScrollListView(context, null);
        list.setDivider(null);
        list.setAdapter(rows);
        NoScrollGridView grid = new NoScrollGridView(context, null);
        grid.setNumColumns(4);
        grid.setVerticalSpacing(0);
        grid.setAdapter(rows);
        for (AbsListView view : new AbsListView[]{list, grid}) {
            // Although only 100 px are allowed, the list measures all 12 rows to 600. The 4-column
            // grid measures 3 rows to 150.
            view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
            assertEquals(view == list ? 12 * 50 : 3 * 50, view.getMeasuredHeight());
        }
    }
}
