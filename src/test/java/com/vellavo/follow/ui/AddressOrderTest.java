/*
 * Robolectric tests of the address and order screens. Helpers call the stub server directly to
 * read regions, save an address, fill a cart and place an order, so each screen test starts from
 * known server data and checks the server again afterwards. The tests cover the address list and
 * its order-confirm mode, the region pickers and the ordered field checks of both address edit
 * screens, and the order list and detail.
 */
package com.vellavo.follow.ui;

import static com.vellavo.follow.ui.AccountTest.click;
import static com.vellavo.follow.ui.AccountTest.next;
import static com.vellavo.follow.ui.AccountTest.root;
import static com.vellavo.follow.ui.AccountTest.toast;
import static com.vellavo.follow.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.R;
import com.vellavo.follow.bean.data.LinkMan;
import com.vellavo.follow.bean.data.User;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressOrderTest extends AppTestBase {

    /** The first province, city and district of the server's regions. */
    static JsonObject[] regions() throws Exception {
        // Regions come nested: the province list holds child cities, and each city holds child
        // districts.
        JsonObject p = shop("cart_ajax_app.php?step=consignee&act=get_regions").getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject c = p.getAsJsonArray("child").get(0).getAsJsonObject();
        // Index 0 is the province, 1 the city and 2 the district, always the first of each level.
        return new JsonObject[]{p, c, c.getAsJsonArray("child").get(0).getAsJsonObject()};
    }

    static String name(JsonObject region) {
        return region.get("region_name").getAsString();
    }

    static JsonArray addresses(User u) throws Exception {
        return shop("cart_ajax_app.php?step=consignee&act=get_consignee&user_id=" + u.getUser_id()).getAsJsonArray("list");
    }

    static JsonObject[] saveAddress(User u, String consignee) throws Exception {
        JsonObject[] r = regions();
        // Chinese values are URL-encoded as UTF-8, and the region ids come from regions(), so the
        // saved address lies in the first province, city and district.
        shop("cart_ajax_app.php?step=consignee&country=1&email=a@b.cn&zipcode=510000&tel=13800000000&mobile=13800000000"
                + "&address=" + URLEncoder.encode("天河路1号", "UTF-8") + "&consignee=" + URLEncoder.encode(consignee, "UTF-8")
                + "&province=" + r[0].get("region_id").getAsString() + "&city=" + r[1].get("region_id").getAsString()
                + "&district=" + r[2].get("region_id").getAsString() + "&user_id=" + u.getUser_id());
        return r;
    }

    static void order(User u) throws Exception {
        shop("cart_ajax_app.php?step=add_to_cart_app&goods_id=101&num=2&user_id=" + u.getUser_id());
        // Two of goods 101 go into the cart, then the cart is submitted as an order with shipping
        // 5 and payment 6.
        shop("cart_ajax_app.php?step=done&shipping=5&payment=6&user_id=" + u.getUser_id());
    }

    static JsonArray orders(User u) throws Exception {
        // Reads up to ten orders starting at offset 0, which is enough for these tests.
        return shop("user_app_ajax.php?act=async_order_list&last=0&amount=10&user_id=" + u.getUser_id()).getAsJsonArray("list");
    }

    @Test
    public void myAddressShowsEditsAddsAndDeletes() throws Exception {
        User u = loginNewUser();
        JsonObject[] r = saveAddress(u, "张三");
        MyAddressActivity_ a = start(MyAddressActivity_.class);
        View v = root(a);
        // The address list loads from the server, so the test waits for the consignee's name.
        idleUntil(() -> "张三".equals(text(v, R.id.nameTv)));
        assertEquals("13800000000", text(v, R.id.telTv));
        // The address line joins 中国, the three region names and the street with no separators.
        assertEquals("中国" + name(r[0]) + name(r[1]) + name(r[2]) + "天河路1号", text(v, R.id.addressTv));
        // The submit button stays hidden when the screen is not in order mode.
        assertEquals(View.GONE, a.findViewById(R.id.addBtn).getVisibility());
        click(v, R.id.editTv);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressEditActivity2_.class.getName(), edit.getComponent().getClassName());
        // Edit passes the address as a LinkMan extra; add, below, passes none.
        assertEquals("张三", ((LinkMan) edit.getSerializableExtra("linkMan")).getConsignee());
        click(v, R.id.toAddTv);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressEditActivity2_.class.getName(), add.getComponent().getClassName());
        assertNull(add.getSerializableExtra("linkMan"));
        click(v, R.id.deleteTv);
        // Delete needs no confirmation; the empty view shows once the server has removed the
        // address.
        idleUntil(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, addresses(u).size());
    }

    @Test
    public void orderIsSubmittedFromAddress() throws Exception {
        User u = loginNewUser();
        saveAddress(u, "李四");
        shop("cart_ajax_app.php?step=add_to_cart_app&goods_id=101&num=2&user_id=" + u.getUser_id());
        // The isOrder extra puts the screen in order mode, where the submit button is shown.
        MyAddressActivity_ a = start(MyAddressActivity_.class, new Intent().putExtra("isOrder", true));
        click(root(a), R.id.addBtn);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认提交此订单？", text(ask.getWindow().getDecorView(), android.R.id.message));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(OrderListActivity2_.class.getName(), next(a));
        // The cart became exactly one order on the server.
        assertEquals(1, orders(u).size());
    }

    /** Opens the region dialog of the view and taps one of its items. */
    static void pick(Activity a, int id, int item) {
        click(root(a), id);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for the item.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // Idling lets the pick update the dependent pickers before the next step.
        idle();
    }

    @Test
    public void addressEditChecksInOrderAndSaves() throws Exception {
        User u = loginNewUser();
        JsonObject[] r = regions();
        AddressEditActivity2_ a = start(AddressEditActivity2_.class);
        View v = root(a);
        // cityTv answers only once the regions have loaded
        idleUntil(() -> {
            click(v, R.id.cityTv);
            return "请先选择省份".equals(ShadowToast.getTextOfLatestToast());
        });
        idle();
        // Each row fills one field and expects the toast for the next check, so the checks run in
        // the order name, phone, email, postcode, region.
        Object[][] steps = {{R.id.nameEt, "王五", "请输入正确的11位手机号"}, {R.id.phoneEt, "13800000001", "请输入正确的邮箱"},
                {R.id.emailEt, "w@x.cn", "请输入邮编。"}, {R.id.codeEt, "310000", "请选择所在地区。"}};
        click(v, R.id.addBtn);
        toast("请输入收货人姓名");
        for (Object[] s : steps) {
            type(v, (Integer) s[0], (String) s[1]);
            click(v, R.id.addBtn);
            toast((String) s[2]);
        }
        // a district chosen for one city is dropped when the city changes
        pick(a, R.id.provinceTv, 1);
        pick(a, R.id.cityTv, 0);
        pick(a, R.id.countyTv, 0);
        // Changing the city drops the district chosen earlier, so the region check fails again.
        pick(a, R.id.cityTv, 1);
        // The toast is reset so the wait below cannot match the same region message left over from
        // the steps above.
        ShadowToast.reset();
        click(v, R.id.addBtn);
        toast("请选择所在地区。");
        pick(a, R.id.provinceTv, 0);
        pick(a, R.id.cityTv, 0);
        pick(a, R.id.countyTv, 0);
        // The first province, city and district are now chosen, so the next check is the street.
        assertEquals(name(r[2]), text(v, R.id.countyTv));
        click(v, R.id.addBtn);
        toast("请输入详细地址");
        // Nothing has been saved by the refused tries.
        assertEquals(0, addresses(u).size());
        // a city without districts needs none
        pick(a, R.id.cityTv, 1);
        assertEquals("——", text(v, R.id.countyTv));
        type(v, R.id.addressEt, "西湖路2号");
        click(v, R.id.addBtn);
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject saved = addresses(u).get(0).getAsJsonObject();
        assertEquals("王五", saved.get("consignee").getAsString());
        assertEquals("13800000001", saved.get("mobile").getAsString());
        assertEquals("西湖路2号", saved.get("address").getAsString());
        // The saved province, city and district names joined must read as the first province
        // followed by 东莞, the city picked at index 1.
        assertEquals(name(r[0]) + "东莞", saved.get("province_name").getAsString()
                + saved.get("city_name").getAsString() + saved.get("district_name").getAsString());
    }

    @Test
    public void addressEditWithLinkManKeepsItsRegions() throws Exception {
        User u = loginNewUser();
        JsonObject[] r = saveAddress(u, "赵六");
        // The LinkMan is read from the server's own record, as the address list would pass it.
        LinkMan man = new Gson().fromJson(addresses(u).get(0), LinkMan.class);
        AddressEditActivity2_ a = start(AddressEditActivity2_.class, new Intent().putExtra("linkMan", man));
        View v = root(a);
        assertEquals("赵六", text(v, R.id.nameEt));
        // The three regions are shown straight from the LinkMan without any picking.
        assertEquals(name(r[0]) + name(r[1]) + name(r[2]), text(v, R.id.provinceTv) + text(v, R.id.cityTv) + text(v, R.id.countyTv));
        type(v, R.id.addressEt, "新路3号");
        click(v, R.id.addBtn);
        idleUntil(a::isFinishing);
        JsonObject saved = addresses(u).get(0).getAsJsonObject();
        assertEquals("新路3号", saved.get("address").getAsString());
        // Saving with only the street changed keeps the district.
        assertEquals(name(r[2]), saved.get("district_name").getAsString());
    }

    @Test
    public void areaPickerFillsAreaAndFormChecksInOrder() throws Exception {
        // This is the other edit screen, whose checks run in the order name, phone, area, street.
        AddressEditActivity_ a = start(AddressEditActivity_.class);
        View v = root(a);
        click(v, R.id.addBtn);
        toast("联系人不可为空");
        type(v, R.id.nameTv, "王五");
        click(v, R.id.addBtn);
        toast("电话不可为空");
        type(v, R.id.phoneTv, "13800000001");
        click(v, R.id.addBtn);
        toast("地区不可为空");
        ThreePickerDialogFragment[] f = new ThreePickerDialogFragment[1];
        // Each pass looks for the picker fragment and waits for its view; while there is none it
        // taps areaTv again.
        idleUntil(() -> {
            for (Fragment x : a.getSupportFragmentManager().getFragments())
                if (x instanceof ThreePickerDialogFragment)
                    return (f[0] = (ThreePickerDialogFragment) x).getView() != null;
            click(v, R.id.areaTv);
            return false;
        });
        android.widget.NumberPicker begin = f[0].getView().findViewById(R.id.begin);
        // android.widget.NumberPicker tells its listener only of user changes: make one
        Method set = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // Setting the first column to 1 with notify on fires the listener as a user change would.
        set.invoke(begin, 1, true);
        // The area text joins the three picked names with single spaces.
        assertEquals("广东省 广州市 越秀区", text(v, R.id.areaTv));
        click(v, R.id.addBtn);
        toast("详细地址不可为空");
        // After a refused check the button stays enabled.
        assertTrue(a.findViewById(R.id.addBtn).isEnabled());
        type(v, R.id.addressTv, "天河路1号");
        click(v, R.id.addBtn);
        // A complete form disables the button, so it cannot be submitted twice.
        assertFalse(a.findViewById(R.id.addBtn).isEnabled());
    }

    @Test
    public void ordersListOpensDetailAndReloads() throws Exception {
        User u = loginNewUser();
        saveAddress(u, "钱七");
        order(u);
        JsonObject o = orders(u).get(0).getAsJsonObject();
        OrderListActivity2_ a = start(OrderListActivity2_.class);
        ListView list = a.findViewById(R.id.mListView);
        // The list loads from the server; the single order gives one row.
        idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("订单号：" + o.get("order_sn").getAsString(), text(row, R.id.orderNoTv));
        assertEquals(o.get("total_fee").getAsString(), text(row, R.id.feeTv));
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(o.get("order_id").getAsString(),
                ((com.vellavo.follow.bean.data.OrderBean) detail.getSerializableExtra("order")).getOrder_id());
        // The detail screen is started with the intent the list produced.
        OrderDetialActivity_ d = start(OrderDetialActivity_.class, detail);
        View dv = root(d);
        // The detail loads from the server, so the test waits for the consignee line.
        idleUntil(() -> text(dv, R.id.nameTv).startsWith("收货人："));
        assertEquals("收货人：钱七", text(dv, R.id.nameTv));
        assertEquals("订单编号：" + o.get("order_sn").getAsString(), text(dv, R.id.snTv));
        ListView goods = d.findViewById(R.id.mListView);
        assertEquals(1, goods.getAdapter().getCount());
        View line = goods.getAdapter().getView(0, null, goods);
        assertEquals("农夫山泉天然水 550ml", text(line, R.id.depictTv));
        // The quantity 2 comes from order(), which adds two of goods 101.
        assertEquals("x\t2", text(line, R.id.ordPriceTv));

        order(u);
        // A second order exists only on the server until the top-bar button reloads the list.
        click(root(a), R.id.topbar_right_tv);
        idleUntil(() -> list.getAdapter().getCount() == 2);
    }
}
