package com.vellavo.follow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellavo.follow.bean.data.User;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.stub.ShopServer;
import com.vellavo.stub.StartApp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against the stub shop server, with the app's HTTP client pointed at it before
 * Robolectric creates TelApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final AtomicInteger names = new AtomicInteger();
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartApp.pointAppAtServer();
    }

    /** The app keeps the login in static fields, which outlive each test's Application. */
    @After
    public void clearStatics() {
        TelApplication.loginData = null;
        TelApplication.user_id = null;
        AsyncHttpRequestBaseTask.requestHandleMap.clear();
    }

    /** Idles the main looper, where network answers arrive, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** A GET through the proxy setting, straight to the server: sets up and reads its state. */
    public static JsonObject shop(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://api.example/shop/mobile/" + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A new mobile number, free on the server. */
    public static String newName() {
        return String.format("139%08d", names.incrementAndGet());
    }

    /** Registers a new user with the password secret1 on the server and gives its name. */
    public static String registerNewUser() throws Exception {
        String name = newName();
        shop("user_reg_ajax.php?act=act_register&password=secret1&username=" + name);
        return name;
    }

    /** Registers a user on the server and logs it in the way LoginActivity keeps a login. */
    public static User loginNewUser() throws Exception {
        String name = registerNewUser();
        JsonObject data = shop("user_app_ajax.php?act=act_login&password=secret1&username=" + name)
                .getAsJsonObject("data");
        User user = new com.google.gson.Gson().fromJson(data, User.class);
        TelApplication.loginData = user;
        TelApplication.user_id = user.getUser_id();
        return user;
    }
}
