/*
 * Robolectric tests of the main screen's cart tab against the stub server's cart. openCart logs in
 * a new user, fills the server cart, opens the main screen and waits for its start dialog. It then
 * switches to tab 2 and waits for one list row per goods id, and it sets the fields that the row,
 * tap and test code read afterwards. Rows are found by the GoodBean tagged on each count view, so
 * lookups do not depend on row order.
 */
package com.vellavo.follow.ui;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.vellavo.follow.ui.MainScreenTest.frag;
import static com.vellavo.follow.ui.MainScreenTest.inCart;
import static com.vellavo.follow.ui.MainScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.bean.data.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTestBase {

    private User u;
    private MainActivity_ m;
    private View cart;
    private ListView list;

    /** Logs in a new user with the given goods (id, count pairs) in the cart and opens the cart tab. */
    private void openCart(String... goods) throws Exception {
        u = loginNewUser();
        for (int i = 0; i < goods.length; i += 2)
            shop("cart_ajax_app.php?step=add_to_cart_app&user_id=" + u.getUser_id() + "&goods_id=" + goods[i] + "&num=" + goods[i + 1]);
        m = MainScreenTest.main();
        // The main screen shows a dialog at start, and the test waits for it before switching
        // tabs.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        MainScreenTest.tab(m, 2);
        cart = frag(m, 2).getView();
        list = cart.findViewById(R.id.mListView);
        // One row per pair, e.g. ("101","2","104","1") waits for 2 rows.
        idleUntil(() -> list.getChildCount() == goods.length / 2);
    }

    private View row(String goodsId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The count view's tag holds the row's GoodBean, which identifies the goods.
            if (((GoodBean) row.findViewById(R.id.numTv).getTag()).getGoods_id().equals(goodsId))
                return row;
        }
        throw new AssertionError("no row for " + goodsId);
    }

    private void tap(String goodsId, int id, int expect) {
        row(goodsId).findViewById(id).performClick();
        // The wait needs the server count, a non-empty list and the row's shown count all equal to
        // expect, since the list is rebuilt after each change.
        idleUntil(() -> inCart(u, goodsId) == expect && list.getChildCount() > 0 && text(row(goodsId), R.id.numTv).equals("" + expect));
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cartShowsTotalsAndOrders() throws Exception {
        openCart("101", "2", "104", "1");
        assertEquals("农夫山泉天然水 550ml", text(row("101"), R.id.depictTv));
        assertEquals("2", text(row("101"), R.id.numTv));
        // 24.00 is 2 of goods 101 plus 1 of goods 104; with the 30.00 total for 5 plus 1 below,
        // 101 costs 2.00 and 104 costs 20.00.
        assertEquals("合计：￥24.00", text(cart, R.id.mCostTv));
        // The checkout count is the sum of quantities, 2 + 1 = 3.
        assertEquals("去结算(3)", text(cart, R.id.mOrderBtn));
        View badge = m.findViewById(R.id.mainFindTab).findViewById(R.id.tabNotifyTv);
        assertEquals(VISIBLE, badge.getVisibility());
        // The tab badge shows 2, the number of distinct goods.
        assertEquals("2", text(m.findViewById(R.id.mainFindTab), R.id.tabNotifyTv));

        cart.findViewById(R.id.mOrderBtn).performClick();
        // Checkout opens the address screen in order mode.
        assertTrue(started(m, MyAddressActivity_.class).intent.getBooleanExtra("isOrder", false));
    }

    @Test
    public void rowsChangeServerCartUntilEmpty() throws Exception {
        openCart("101", "2", "104", "1");
        tap("101", R.id.addTv, 3);
        // Plus and minus each change the server count by one.
        tap("101", R.id.minTv, 2);

        row("101").findViewById(R.id.numTv).performClick();
        idleUntil(() -> dialog().findViewById(R.id.editTv) != null);
        ((EditText) dialog().findViewById(R.id.editTv)).setText("5");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With five of goods 101 the total becomes 5 × 2.00 + 20.00 = 30.00.
        idleUntil(() -> inCart(u, "101") == 5 && "合计：￥30.00".equals(text(cart, R.id.mCostTv)));

        row("104").findViewById(R.id.delIv).performClick();
        // The delete icon removes the goods without asking.
        idleUntil(() -> inCart(u, "104") == 0 && list.getChildCount() == 1);

        // A long press asks for confirmation before deleting.
        row("101").performLongClick();
        assertEquals("确定要从购物车删除此商品吗？", text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View empty = cart.findViewById(R.id.emptyView);
        idleUntil(() -> empty.getVisibility() == VISIBLE);
        assertEquals(0, inCart(u, "101"));
        assertEquals("去结算(0)", text(cart, R.id.mOrderBtn));
        // With the cart empty, the badge is hidden as INVISIBLE.
        assertEquals(INVISIBLE, m.findViewById(R.id.mainFindTab).findViewById(R.id.tabNotifyTv).getVisibility());

        cart.findViewById(R.id.mOrderBtn).performClick();
        idle();
        assertEquals("购物车为空，请先添加购物车", ShadowToast.getTextOfLatestToast());
        // An empty cart gives a toast and starts nothing.
        assertNull(shadowOf(m).getNextStartedActivityForResult());

        cart.findViewById(R.id.goToStoreBtn).performClick();
        idle();
        // The go-to-store button switches to tab 1 and hides the cart fragment.
        assertTrue(m.findViewById(R.id.mainClassTab).isSelected());
        assertFalse(frag(m, 1).isHidden());
        assertTrue(frag(m, 2).isHidden());
    }
}
