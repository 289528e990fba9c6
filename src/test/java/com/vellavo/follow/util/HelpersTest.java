/*
 * Tests for the network, SIM, click-throttle, bitmap, text, image-option and timestamp helpers,
 * each against Robolectric shadows or the real clock. Each case is set up in a shadow and then
 * read back through the helper.
 */
package com.vellavo.follow.util;

import static com.vellavo.ibase.util.NetWorkHelper.*;
import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.*;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.R;
import com.vellavo.follow.task.Urls;
import com.vellavo.ibase.util.NetWorkHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

public class HelpersTest extends AppTestBase {

    /**
     * The Robolectric application is the Context that every helper call here receives.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkTypeSimTypeAndMnc() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // One NetworkInfo is reused for every case. Its type and extra info are changed, and it is
        // set again as the active network.
        NetworkInfo active = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Each case is a connection type, extra info, and expected result. Wifi gives WIFI, mobile
        // with "cmwap" gives WAP, mobile with none or "cmnet" gives NET, and ethernet counts as
        // unconnected.
        Object[][] cases = {{TYPE_WIFI, null, NET_TYPE_WIFI}, {TYPE_MOBILE, null, NET_TYPE_NET},
                {TYPE_MOBILE, "cmwap", NET_TYPE_WAP}, {TYPE_MOBILE, "cmnet", NET_TYPE_NET}, {TYPE_ETHERNET, null, NET_TYPE_UNCONNECT}};
        for (Object[] c : cases) {
            shadowOf(active).setConnectionType((Integer) c[0]);
            shadowOf(active).setExtraInfo((String) c[1]);
            connectivity.setActiveNetworkInfo(active);
            // The assertion message c[1] + "" reads "null" for cases without extra info.
            assertEquals(c[1] + "", (byte) c[2], curNetWorkType(app));
        }
        assertTrue(NetWorkHelper.checkNetwork(app));
        // With no active network the type is unconnected and checkNetwork is false.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(NET_TYPE_UNCONNECT, curNetWorkType(app));
        assertFalse(NetWorkHelper.checkNetwork(app));

        // The permission is granted before any subscriber id is read through the helper.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Each id maps to a SIM type: prefix 46002 gives CM, 46001 gives UNI, and 46003 gives CT.
        // Any other id, including empty and null, gives NOCARD. The MNC "02" comes back only for
        // the first id.
        String[] ids = {"4600212345", "4600112345", "4600312345", "3102600000", "", null};
        byte[] sims = {SIM_TYPE_CM, SIM_TYPE_UNI, SIM_TYPE_CT, SIM_TYPE_NOCARD, SIM_TYPE_NOCARD, SIM_TYPE_NOCARD};
        String[] mncs = {"02", null, null, null, null, null};
        for (int i = 0; i < ids.length; i++) {
            telephony.setSubscriberId(ids[i]);
            assertEquals(ids[i], sims[i], getSimType(app));
            assertEquals(ids[i], mncs[i], getMNC(app));
        }
    }

    @Test
    public void checkPressRefusesWithinHalfASecondOfTheLastAccepted() throws Exception {
        CheckUtils check = new CheckUtils();
        long before = System.currentTimeMillis();
        assertTrue(check.checkPress());
        long accepted = System.currentTimeMillis();
        assertFalse(check.checkPress());
        Thread.sleep(250);
        // Checks that the second refused press really fell within 500 ms, so the test is valid on
        // a slow machine.
        assertTrue(System.currentTimeMillis() - before < 500);
        assertFalse(check.checkPress());
        Thread.sleep(accepted + 510 - System.currentTimeMillis());
        assertTrue(check.checkPress());
        assertFalse(check.checkPress());
    }

    @Test
    public void invertKeepsTheBottomPartsHeight() {
        // A 70x700 bitmap gives a 70x100 reflection. A null input gives null.
        Bitmap reflection = BitmapInvertUtil.invert(Bitmap.createBitmap(70, 700, Bitmap.Config.ARGB_8888));
        assertEquals("70x100", reflection.getWidth() + "x" + reflection.getHeight());
        assertNull(BitmapInvertUtil.invert(null));
    }

    @Test
    public void textAndImageHelpersFallBack() {
        TextView text = new TextView(app);
        // The literal text "null" is shown as empty. Null HTML shows as empty, and tags are
        // stripped from the rest.
        EUIUtils.setText(text, "null");
        assertEquals("", text.getText().toString());
        EUIUtils.setHtmlText(text, null);
        assertEquals("", text.getText().toString());
        EUIUtils.setHtmlText(text, "<b>粗体</b>");
        assertEquals("粗体", text.getText().toString());

        // Without arguments, the loading, empty-URI and fail images all fall back to ic_launcher.
        // A given resource is used for all three, and the given displayer is kept.
        DisplayImageOptions fallback = DisplayImageUtils.imageOptions();
        DisplayImageOptions own = DisplayImageUtils.imageOptions(R.drawable.dot_gray, new RoundedBitmapDisplayer(4));
        for (String field : new String[]{"imageResOnLoading", "imageResForEmptyUri", "imageResOnFail"}) {
            assertEquals(R.mipmap.ic_launcher, (int) ReflectionHelpers.getField(fallback, field));
            assertEquals(R.drawable.dot_gray, (int) ReflectionHelpers.getField(own, field));
        }
        assertTrue(own.getDisplayer() instanceof RoundedBitmapDisplayer);
    }

    @Test
    public void timestampIsKeptForAMinute() {
        // With the timestamp 59 s old, the cached value comes back. At 61 s old a new 14-digit
        // value is made, and its time is stored, so the next call returns the same value.
        Urls.TIMESTAMP = "cached";
        Urls.updateTime = System.currentTimeMillis() - 59_000;
        assertEquals("cached", Urls.timestamp());
        Urls.updateTime -= 2_000;
        String fresh = Urls.timestamp();
        assertTrue(fresh, fresh.matches("\\d{14}"));
        assertEquals(fresh, Urls.timestamp());
    }
}
