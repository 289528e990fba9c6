/*
 * Robolectric tests for screens that mostly show fixed content: the about pages, points, orders,
 * and three fragments. show() hosts a fragment in a started points activity so its view can be
 * checked, and web() exposes the shadow of a fragment's web view, which records what was loaded.
 */
package com.vellavo.follow.ui;

import static com.vellavo.follow.ui.AccountTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class OtherScreensTest extends AppTestBase {

    /**
     * Reads the top bar title found under the activity's root view.
     */
    static String title(Activity a) {
        return text(root(a), R.id.bs_topbar_title_tv);
    }

    @Test
    public void aboutPointsAndOrdersOpenWithTitles() {
        AboutUsActivity2_ about2 = start(AboutUsActivity2_.class);
        AboutUsActivity_ about = start(AboutUsActivity_.class);
        MyPointActivity_ points = start(MyPointActivity_.class);
        OrderListActivity_ orders = start(OrderListActivity_.class);
        // the title is posted 100 ms after the view is attached
        idleUntil(() -> "我的订单".equals(title(orders)));
        // Every activity has been started and the looper idled by now, so the titles that are not
        // delayed are already set.
        assertEquals("关于我们", title(about2));
        assertEquals("1.0.0", text(root(about2), R.id.versionTv));
        assertEquals("用户使用协议", text(root(about2), R.id.ruleTitleTv));
        assertTrue(text(root(about2), R.id.xieyiTv).startsWith("1. 用户注册时应提供真实、有效的手机号码"));
        assertEquals("关于我们", title(about));
        assertEquals("维拉沃商城", text(root(about), R.id.nameTv));
        assertEquals("版本号：1.0.0", text(root(about), R.id.versionTv));
        assertEquals("我的积分", title(points));
    }

    /** Puts the fragment into a started activity and returns its view. */
    static <T extends Fragment> T show(T fragment) {
        // The points activity serves only as a host. Idling commits the replace transaction, so
        // the fragment's view is not null when the method returns.
        MyPointActivity_ host = start(MyPointActivity_.class);
        host.replaceContent(android.R.id.content, fragment);
        idle();
        return fragment;
    }

    static ShadowWebView web(Fragment f) {
        // Robolectric's shadow records the last URL and the last data load, so the tests can read
        // them back.
        return shadowOf((WebView) f.getView().findViewById(R.id.mWebView));
    }

    @Test
    public void webFragmentLoadsUrlOrWrappedData() {
        // A URL argument is loaded as the URL itself.
        assertEquals("http://mall.example/x", web(show(WebFragment_.builder().url("http://mall.example/x").build())).getLastLoadedUrl());
        // the page is taken as it is, not URL-encoded, so % and # stay in it
        ShadowWebView.LoadDataWithBaseURL page = web(show(WebFragment_.builder().data("<p style='width:100%'>#1</p>").build())).getLastLoadDataWithBaseURL();
        // A data argument is wrapped in an HTML page with a UTF-8 meta tag and loaded through
        // loadDataWithBaseURL.
        assertTrue(page.data.startsWith("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'>"));
        assertTrue(page.data.endsWith("</head><body><p style='width:100%'>#1</p></body></html>"));
        assertEquals("text/html; charset=UTF-8", page.mimeType);
    }

    @Test
    public void classAndFieldFragmentsShowTheirLayouts() {
        // The root view of each of these fragments is itself a TextView.
        assertEquals("分类", ((TextView) show(MainClassFragment_.builder().build()).getView()).getText().toString());
        assertEquals("发现", ((TextView) show(MainFieldFragment_.builder().build()).getView()).getText().toString());
    }
}
