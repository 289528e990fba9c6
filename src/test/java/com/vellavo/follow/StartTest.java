/*
 * Robolectric tests of app start-up, run against the stub shop server. They cover the saved
 * current city and the splash screen's timed hand-off to the main screen, and restoring a
 * serialized login from shared preferences. They also cover the guide pager, which ends only on
 * its last page. The update check is tested both ways: it offers, downloads and opens a package,
 * or it reports an older server version or a failed request by toast. The last test starts a
 * second ShopServer on altered data and points the HTTP client's proxy at it, so its finally block
 * must point the proxy back at the shared server, or later tests would reach a stopped one.
 */
package com.vellavo.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.vellavo.follow.bean.data.User;
import com.vellavo.follow.task.CheckForUpdate;
import com.vellavo.follow.task.VersionDownloader;
import com.vellavo.follow.ui.FlashActivity_;
import com.vellavo.follow.ui.GuideActivity_;
import com.vellavo.follow.ui.MainActivity_;
import com.vellavo.follow.util.SerializeUtils;
import com.vellavo.ibase.util.IHttpClient;
import com.vellavo.ibase.util.SpHelper;
import com.vellavo.stub.ShopServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void startKeepsCityAndSplashOpensMain() {
        // No location is known here, so the first city of the server's list is kept.
        idleUntil(() -> SpHelper.spGetString(RuntimeEnvironment.getApplication(), "config", "currut_city", null) != null);
        assertEquals("北京市", SpHelper.spGetString(RuntimeEnvironment.getApplication(), "config", "currut_city", null));

        FlashActivity_ flash = start(FlashActivity_.class);
        // The splash has started nothing yet because its hand-off is a delayed task on the main
        // looper.
        assertNull(shadowOf(flash).getNextStartedActivity());
        // Advancing the main looper by three seconds runs that delayed task; a delay longer than
        // three seconds would make the next assertion fail.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity_.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
        // After the hand-off the splash finishes itself.
        assertTrue(flash.isFinishing());
    }

    @Test
    public void storedLoginIsRestored() throws Exception {
        // The JSON uses the same field names as the server's login reply, so Gson fills user_id
        // and user_name.
        User user = new com.google.gson.Gson().fromJson("{\"user_id\":\"7\",\"user_name\":\"13900000000\"}", User.class);
        // The login is stored as the string that SerializeUtils.writeObject makes, under the user
        // key of user_config.
        SpHelper.spPut(RuntimeEnvironment.getApplication(), "user_config", "user", SerializeUtils.writeObject(user));
        assertEquals("13900000000", TelApplication.getLoginData(RuntimeEnvironment.getApplication()).getUser_name());

        // The cached static login must be cleared, or getLoginData would return it without reading
        // the broken value below.
        TelApplication.loginData = null;
        SpHelper.spPut(RuntimeEnvironment.getApplication(), "user_config", "user", "broken");
        // A stored value that cannot be read back yields null instead of an exception, and isLogin
        // then reports no login.
        assertNull(TelApplication.getLoginData(RuntimeEnvironment.getApplication()));
        assertFalse(TelApplication.isLogin());
    }

    @Test
    public void guideEndsOnLastPage() {
        GuideActivity_ guide = start(GuideActivity_.class);
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        // The guide has exactly two pages, so index 1 is the last.
        assertEquals(2, pager.getAdapter().getCount());
        guide.findViewById(R.id.enterAppView).performClick();
        // A tap on the enter view while the first page shows does not end the guide.
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(1);
        guide.findViewById(R.id.enterAppView).performClick();
        // On the last page the same tap sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());

        GuideActivity_ swiped = start(GuideActivity_.class);
        ViewPager pages = swiped.findViewById(R.id.mViewPager);
        // A second guide is ended by a swipe instead: it jumps to the last page without animation,
        // then fake-drags 100 pixels to the left as if moving past it.
        pages.setCurrentItem(1, false);
        pages.beginFakeDrag();
        pages.fakeDragBy(-100);
        pages.endFakeDrag();
        // Idling lets the pager's drag callbacks reach the activity before the result is checked.
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(swiped).getResultCode());
        assertTrue(swiped.isFinishing());
    }

    @Test
    public void newVersionIsOfferedAndDownloaded() {
        // External storage is reported as mounted for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity_ main = start(MainActivity_.class);
        // The main screen checks for updates on its own at start, so the test waits for the offer
        // dialog instead of triggering it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否更新", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda hand the intent out; getNextStartedActivity
        // removes each intent it returns, so non-VIEW launches are passed over until the install
        // view appears.
        idleUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(open[0].getAction()));
        // The package MIME type makes the view intent go to the installer.
        assertEquals("application/vnd.android.package-archive", open[0].getType());
        File apk = new File(open[0].getData().getPath());
        // 340 bytes is the length of the file the stub server serves, so the whole body was
        // written.
        assertEquals(340, apk.length());
        // kept in the app's own folder, where no other app can swap it before it is installed
        assertEquals(main.getCacheDir(), apk.getParentFile());

        // a downloader that is used again opens its file again
        VersionDownloader again = new VersionDownloader("http://mall.example/shop/files/update.apk", main);
        // Each round first waits for the static downloading flag to drop, then expects a new
        // launch, showing the same instance can download and open twice.
        for (int i = 0; i < 2; i++) {
            idleUntil(() -> !VersionDownloader.downloading);
            again.download();
            idleUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        }
    }

    @Test
    public void olderVersionAndFailureAreToldWithToast() throws Exception {
        File data = Files.createTempDirectory("shop").toFile();
        String json = new String(Files.readAllBytes(new File("stubs/data/shop.json").toPath()), StandardCharsets.UTF_8);
        // A copy of the stub data is made with version 1.1.0 replaced by 0.9.9, so this server
        // reports an older version than the app's.
        Files.write(new File(data, "shop.json").toPath(), json.replace("\"1.1.0\"", "\"0.9.9\"").getBytes(StandardCharsets.UTF_8));
        ShopServer olderVersion = ShopServer.start(data);
        try {
            IHttpClient.getClient().setProxy("127.0.0.1", olderVersion.port());
            MainActivity_ main = start(MainActivity_.class);
            new CheckForUpdate(main, true).check();
            // An older server version gives the up-to-date toast.
            idleUntil(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

            // Once the server is stopped, the next check's request fails and the failure toast is
            // shown.
            olderVersion.stop();
            new CheckForUpdate(main, true).check();
            idleUntil(() -> "请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping here also covers the case where an assertion failed before the stop above.
            olderVersion.stop();
            // The proxy is restored to the shared server for the tests that follow.
            IHttpClient.getClient().setProxy("127.0.0.1", server.port());
        }
    }
}
