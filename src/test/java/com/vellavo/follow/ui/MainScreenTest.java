/*
 * Robolectric tests for the main activity, its four tab fragments and the special page, with the
 * home and goods screens filled from the shared stub shop server. The static helpers at the top
 * are shared by all the tests. main() starts the activity and waits for the fragment views, frag()
 * finds a tab's fragment by index, and tab() taps a tab. started() takes the next activity
 * launched for a result and checks its class, and inCart() asks the server for a user's cart
 * directly, so tests can check the screen against the server's own view.
 */
package com.vellavo.follow.ui;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.Banner;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.bean.data.User;
import com.vellavo.ibase.util.IHttpClient;
import com.vellavo.ibase.util.SpHelper;
import com.vellavo.stub.ShopServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    /**
     * The index into this array is the same index frag() uses in the fragment tag, so TABS[i] and
     * frag(m, i) always refer to the same tab.
     */
    static final int[] TABS = {R.id.mainHeadTab, R.id.mainClassTab, R.id.mainFindTab, R.id.mainPersonTab};
    /**
     * The toast text expected after goods are added to the cart; it is compared exactly.
     */
    static final String DONE = "恭喜您，操作成功，请到购物车查看。";

    /**
     * The fragment tag is "db_main_activity_" followed by the tab index. The lookup returns null
     * until that fragment has been added.
     */
    static Fragment frag(MainActivity m, int i) {
        return m.getSupportFragmentManager().findFragmentByTag("db_main_activity_" + i);
    }

    /**
     * Starting the activity is not enough. Idling continues until the fragment tagged with index 3
     * exists and has a view, so later reads of its views don't see null.
     */
    static MainActivity_ main() {
        MainActivity_ m = start(MainActivity_.class);
        idleUntil(() -> frag(m, 3) != null && frag(m, 3).getView() != null);
        return m;
    }

    /**
     * Idling after the click lets fragment transactions and any activity start settle before the
     * test asserts.
     */
    static void tab(MainActivity m, int i) {
        m.findViewById(TABS[i]).performClick();
        idle();
    }

    /**
     * Robolectric's queue is consumed by this call, so the next call sees the activity started
     * after this one, or null if there is none.
     */
    static IntentForResult started(Activity a, Class<?> cls) {
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** This user's cart count of a goods, read from the server. */
    static int inCart(User u, String goodsId) {
        try {
            // A reply without a "data" array counts as an empty cart, and gives 0. Otherwise the
            // first entry whose goods_id matches gives the count.
            JsonObject cart = shop("cart_ajax_app.php?step=get_cart_goods_app&user_id=" + u.getUser_id());
            if (cart.has("data"))
                for (JsonElement e : cart.getAsJsonArray("data"))
                    if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId))
                        return e.getAsJsonObject().get("goods_number").getAsInt();
            return 0;
        } catch (Exception e) {
            // Turning every failure into an AssertionError lets idleUntil lambdas call this
            // method, because they cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * The row index counts child views of the list, which are the laid-out rows, not adapter
     * positions.
     */
    static void click(AdapterView<?> list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void tabsNeedLoginForCartAndPerson() throws Exception {
        MainActivity_ m = main();
        String[] titles = m.getResources().getStringArray(R.array.main_tab_labels);
        int[] icons = {R.drawable.main_head_selector, R.drawable.main_goods_selector, R.drawable.main_shopping_selector, R.drawable.main_person_selector};
        // At start each tab shows its title and icon from resources. Only tab 0 is selected, and
        // only fragment 0 is shown.
        for (int i = 0; i < 4; i++) {
            View tab = m.findViewById(TABS[i]);
            assertEquals(titles[i], text(tab, R.id.tabTitleTv));
            assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.tabIv)).getDrawable()).getCreatedFromResId());
            assertEquals(i == 0, tab.isSelected());
            assertEquals(i != 0, frag(m, i).isHidden());
        }
        IntentForResult login = null;
        // While logged out, the cart and person tabs each start login with REQUEST_CODE_LOGIN and
        // leave the home tab selected. login ends up holding the request made from tab 3.
        for (int i : new int[]{2, 3}) {
            tab(m, i);
            login = started(m, UserActionActivity_.class);
            assertEquals(MainActivity.REQUEST_CODE_LOGIN, login.requestCode);
            assertTrue(frag(m, i).isHidden());
            assertTrue(m.findViewById(TABS[0]).isSelected());
        }
        // Cancelling the login keeps the person fragment hidden.
        shadowOf(m).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(frag(m, 3).isHidden());

        // The cart is filled on the server before the OK result arrives. The badge then shows "1"
        // although 2 units were added, so it counts cart rows, not units.
        User u = loginNewUser();
        shop("cart_ajax_app.php?step=add_to_cart_app&goods_id=101&num=2&user_id=" + u.getUser_id());
        // An OK login result switches to the tab that asked for login, here tab 3, and hides the
        // home fragment.
        shadowOf(m).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(m.findViewById(TABS[3]).isSelected());
        assertFalse(frag(m, 3).isHidden());
        assertTrue(frag(m, 0).isHidden());
        assertEquals(u.getUser_name(), text(frag(m, 3).getView(), R.id.nameTv));
        TextView badge = m.findViewById(TABS[2]).findViewById(R.id.tabNotifyTv);
        idleUntil(() -> badge.getVisibility() == VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Once logged in, the cart tab opens with no login activity.
        tab(m, 2);
        assertNull(shadowOf(m).getNextStartedActivityForResult());
        assertFalse(frag(m, 2).isHidden());

        // The badge caps its text: 100 shows "99+", 99 shows "99", and 0 makes the badge INVISIBLE
        // rather than GONE.
        m.updateTabNotifyNum(2, 100);
        assertEquals("99+", badge.getText().toString());
        m.updateTabNotifyNum(2, 99);
        assertEquals("99", badge.getText().toString());
        m.updateTabNotifyNum(2, 0);
        assertEquals(INVISIBLE, badge.getVisibility());

        // The first back press only shows a toast, and the activity does not finish.
        m.onBackPressed();
        idle();
        assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }

    @Test
    public void homeShowsBannersAndOpensSpecial() {
        // Waits until some city has been stored under config/currut_city, then overwrites it
        // before main() starts, so the header shows the fixed city.
        idleUntil(() -> SpHelper.spGetString(RuntimeEnvironment.getApplication(), "config", "currut_city", null) != null);
        SpHelper.spPut(RuntimeEnvironment.getApplication(), "config", "currut_city", "上海市");
        MainActivity_ m = main();
        View h = frag(m, 0).getView();
        ViewPager pager = h.findViewById(R.id.mAutoVp);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals("上海市", text(h, R.id.cityTv));
        assertEquals(GONE, h.findViewById(R.id.loadFail).getVisibility());
        // These counts come from the stub server's data: 3 banners with 3 dots, 2 bottom items, 3
        // tabs, and 3 and 4 grid entries.
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup dots = h.findViewById(R.id.mVpPointsView);
        assertEquals(3, dots.getChildCount());
        assertEquals(2, ((ViewGroup) h.findViewById(R.id.bottomVg)).getChildCount());
        TabLayout tabs = h.findViewById(R.id.mTabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("饮用水", tabs.getTabAt(0).getText().toString());
        assertEquals(3, ((AdapterView<?>) h.findViewById(R.id.zt6Gv)).getAdapter().getCount());
        assertEquals(4, ((AdapterView<?>) h.findViewById(R.id.btn4Gv)).getAdapter().getCount());
        assertEquals(VISIBLE, h.findViewById(R.id.speVg).getVisibility());
        assertEquals("瓶装水整箱购", text(h.findViewById(R.id.itemVg00), R.id.tv));
        assertEquals("鲜榨果汁", text(h.findViewById(R.id.itemVg10), R.id.tv));

        // Tapping the first banner page starts the special page and passes that Banner in the
        // "data" extra.
        pager.getChildAt(0).findViewById(R.id.itemIv).performClick();
        IntentForResult special = started(m, SpecialActivity_.class);
        assertEquals(MainActivity.REQUEST_CODE_SPECIAL, special.requestCode);
        assertEquals("夏日饮水节", ((Banner) special.intent.getSerializableExtra("data")).getTitle());

        // After 2000 ms of main-looper time the pager has advanced by itself to item 1, and dot 1
        // uses the gray drawable.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.dot_gray, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        // the first tab is selected as it is added: tapping it opens its page all the same
        tabs.getTabAt(0).select();
        assertEquals("饮用水", ((Banner) started(m, SpecialActivity_.class).intent.getSerializableExtra("data")).getTitle());
        // After a refresh the tab count is still 3, so reloading does not append the tabs a second
        // time. No further activity is started.
        h.findViewById(R.id.reFreshBtn).performClick();
        idleUntil(() -> h.findViewById(R.id.loadFail).getVisibility() == GONE);
        assertEquals(3, tabs.getTabCount());
        assertNull(shadowOf(m).getNextStartedActivityForResult());
    }

    @Test
    public void homeHidesShortSectionsAndCutsButtonsToFour() throws Exception {
        // Builds a changed copy of the stub data: three sections are removed, a19 loses one entry,
        // and a14 gains a copy of its first entry. A second ShopServer serves the copy from a temp
        // directory.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/shop.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject b = data.getAsJsonObject("banners");
        b.remove("a23");
        b.remove("a25");
        b.remove("a27");
        b.getAsJsonArray("a19").remove(5);
        b.getAsJsonArray("a14").add(b.getAsJsonArray("a14").get(0));
        File dir = Files.createTempDirectory("shop").toFile();
        Files.write(new File(dir, "shop.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ShopServer other = ShopServer.start(dir);
        try {
            // All requests go through the proxy, so pointing it at the other server changes the
            // data. The finally block points it back at the shared server for later tests.
            IHttpClient.getClient().setProxy("127.0.0.1", other.port());
            View h = frag(main(), 0).getView();
            idleUntil(() -> h.findViewById(R.id.loadFail).getVisibility() == GONE);
            // Each of these four sections is GONE with this data, and the button grid still shows
            // 4 entries.
            for (int id : new int[]{R.id.speVg, R.id.bottomVg, R.id.mTabLayout, R.id.zt6Gv})
                assertEquals(GONE, h.findViewById(id).getVisibility());
            assertEquals(4, ((AdapterView<?>) h.findViewById(R.id.btn4Gv)).getAdapter().getCount());
        } finally {
            other.stop();
            IHttpClient.getClient().setProxy("127.0.0.1", server.port());
        }
    }

    @Test
    public void failedLoadsOfferReload() throws Exception {
        // Opening and closing a socket on port 0 gives a port that nothing listens on, so every
        // request through it fails.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        MainActivity_ m;
        View h, g;
        // The proxy is set before main(), so the first loads of both the home and goods fragments
        // fail. It is restored before the reload buttons are tapped.
        IHttpClient.getClient().setProxy("127.0.0.1", dead);
        try {
            m = main();
            h = frag(m, 0).getView();
            g = frag(m, 1).getView();
            idleUntil(() -> h.findViewById(R.id.loadingBar).getVisibility() == GONE && g.findViewById(R.id.loadingBar).getVisibility() == GONE);
            assertEquals(VISIBLE, h.findViewById(R.id.loadFail).getVisibility());
            assertEquals(VISIBLE, g.findViewById(R.id.loadFail).getVisibility());
        } finally {
            IHttpClient.getClient().setProxy("127.0.0.1", server.port());
        }
        h.findViewById(R.id.reFreshBtn).performClick();
        // The loading bar shows at once on the click, before any reply arrives.
        assertEquals(VISIBLE, h.findViewById(R.id.loadingBar).getVisibility());
        idleUntil(() -> h.findViewById(R.id.loadFail).getVisibility() == GONE);
        assertEquals(3, ((ViewPager) h.findViewById(R.id.mAutoVp)).getAdapter().getCount());

        // The goods fragment has its own reload button, separate from the home page's refresh
        // button.
        g.findViewById(R.id.reloadBtn).performClick();
        ListView goods = g.findViewById(R.id.goodsListLv);
        idleUntil(() -> goods.getAdapter().getCount() == 3);
        assertEquals(GONE, g.findViewById(R.id.loadFail).getVisibility());
        assertEquals(3, ((ExpandableListView) g.findViewById(R.id.exListView)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void specialPageChangesCartAfterLogin() throws Exception {
        // The banner is taken from the index reply's a18 list and passed in the "data" extra, the
        // same way the home page opens the special page.
        Banner banner = new Gson().fromJson(shop("index_ajax_app.php").getAsJsonObject("data").getAsJsonArray("a18").get(0), Banner.class);
        SpecialActivity_ s = start(SpecialActivity_.class, new Intent().putExtra("data", banner));
        ListView list = s.findViewById(R.id.mListView);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("夏日饮水节", text(s.getWindow().getDecorView(), R.id.bs_topbar_title_tv));
        assertEquals("农夫山泉天然水 550ml", text(list.getChildAt(0), R.id.depictTv));

        // Adding goods while logged out starts login. After an OK result the special page sets
        // RESULT_OK as its own result.
        click(list, 0, R.id.addTv);
        IntentForResult login = started(s, UserActionActivity_.class);
        User u = loginNewUser();
        shadowOf(s).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // After login, adding goods reaches the server: the row shows 1, the server cart holds 1,
        // and the success toast appears. Tapping minus brings the server count back to 0.
        click(list, 0, R.id.addTv);
        idleUntil(() -> "1".equals(text(list.getChildAt(0), R.id.numTv)));
        assertEquals(1, inCart(u, "101"));
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        click(list, 0, R.id.minTv);
        idleUntil(() -> inCart(u, "101") == 0);
        // a row that is reused for goods with the same picture shows that goods' name
        assertEquals("百岁山矿泉水 570ml", text(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.depictTv));
    }

    @Test
    public void goodsTabListsCategoriesAndAddsToCart() throws Exception {
        MainActivity_ m = main();
        tab(m, 1);
        View g = frag(m, 1).getView();
        ExpandableListView ex = g.findViewById(R.id.exListView);
        ListView goods = g.findViewById(R.id.goodsListLv);
        // Waits for the 3 goods of the first category and for at least one laid-out row, because
        // click() and getChildAt need real child views.
        idleUntil(() -> goods.getAdapter().getCount() == 3 && goods.getChildCount() > 0);
        assertEquals(3, ex.getExpandableListAdapter().getGroupCount());
        assertTrue(ex.isGroupExpanded(0));
        assertEquals("瓶装水", text(g, R.id.tabTitleTv));
        assertEquals("农夫山泉天然水 550ml", text(goods.getChildAt(0), R.id.depictTv));

        // a row that is reused for goods with the same picture shows that goods' name
        assertEquals("百岁山矿泉水 570ml", text(goods.getAdapter().getView(1, goods.getChildAt(0), goods), R.id.depictTv));

        // flat rows: group 0, its children 1 and 2, group 1
        ex.performItemClick(ex.getChildAt(2), 2, 1);
        // Choosing a child makes its name the title and loads that child's goods, 2 in this case.
        idleUntil(() -> "桶装水".equals(text(g, R.id.tabTitleTv)) && goods.getAdapter().getCount() == 2);
        // only the row showing the chosen child is highlighted, also when rows are reused
        View picked = ex.getChildAt(2);
        assertTrue(picked.findViewById(R.id.nameTv).isSelected());
        ExpandableListAdapter classes = ex.getExpandableListAdapter();
        // Both calls draw into the same reused view. Child 0 of group 0 comes back unselected, and
        // child 1 comes back selected.
        assertFalse(classes.getChildView(0, 0, false, picked, ex).findViewById(R.id.nameTv).isSelected());
        assertTrue(classes.getChildView(0, 1, true, picked, ex).findViewById(R.id.nameTv).isSelected());
        // Flat row 3 is group 1. Tapping it expands group 1, collapses group 0, and loads goods
        // under a new title.
        ex.performItemClick(ex.getChildAt(3), 3, 1);
        idleUntil(() -> "果汁".equals(text(g, R.id.tabTitleTv)) && goods.getAdapter().getCount() == 2);
        assertTrue(ex.isGroupExpanded(1));
        assertFalse(ex.isGroupExpanded(0));

        // Adding goods on the goods tab while logged out starts login. After an OK result the
        // goods tab stays selected, unlike the person-tab case.
        click(goods, 0, R.id.addTv);
        IntentForResult login = started(m, UserActionActivity_.class);
        assertEquals(MainActivity.REQUEST_CODE_LOGIN, login.requestCode);
        User u = loginNewUser();
        shadowOf(m).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(m.findViewById(TABS[1]).isSelected());

        // After login, one add updates the server cart, shows the badge and the toast, and sets
        // the row count to 1.
        click(goods, 0, R.id.addTv);
        TextView badge = m.findViewById(TABS[2]).findViewById(R.id.tabNotifyTv);
        idleUntil(() -> inCart(u, "201") == 1 && badge.getVisibility() == VISIBLE);
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        idleUntil(() -> "1".equals(text(goods.getChildAt(0), R.id.numTv)));
        click(goods, 0, R.id.minTv);
        idleUntil(() -> inCart(u, "201") == 0);

        // goods whose picture can't be loaded is added all the same
        ImageView picture = new ImageView(m);
        // The click handler reads the goods from the tag of an ImageView, and that ImageView is
        // the tag of the clicked view. This picture URL does not load.
        picture.setTag(new Gson().fromJson("{\"goods_id\":\"202\",\"goods_thumb\":\"http://mall.example/shop/images/none.png\"}", GoodBean.class));
        View add = new View(m);
        add.setTag(picture);
        m.onClick(add);
        // Waits both for the server to hold the goods and for the clicked view to be enabled
        // again.
        idleUntil(() -> inCart(u, "202") == 1 && add.isEnabled());
    }
}
