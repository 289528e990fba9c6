/*
 * Runs the request tasks against the HTTP endpoints in Urls and checks parsed answers, failure
 * messages, cancellation by tag and by activity, and the threads the pool task uses. Each test
 * hands a Heard to its tasks as the listener, then waits with idleUntil until the call counts show
 * the expected answers. Requests that must be cancelled are checked by their count staying 0 after
 * the others have answered.
 */
package com.vellavo.ibase;

import static com.vellavo.ibase.task.AsyncHttpRequestBaseTask.RequestMethod.POST;
import static org.junit.Assert.*;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.bean.data.*;
import com.vellavo.follow.task.*;
import com.vellavo.follow.ui.AboutUsActivity_;
import com.vellavo.ibase.task.*;
import com.vellavo.ibase.task.core.*;
import com.vellavo.ibase.task.parser.GsonParser;
import com.vellavo.ibase.task.ziper.Unziper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.UnaryOperator;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RequestTaskTest extends AppTestBase {

    /**
     * Keeps the arguments of the last onResult and counts the calls. The count is what tests wait
     * on and what shows a cancelled request never answered; on records the thread the answer came
     * on.
     */
    static class Heard<T> implements OnRequestListener<T> {
        int calls, code;
        boolean ok;
        T result;
        String msg;
        Thread on;

        @Override public void onResult(int c, boolean s, T r, String m) {
            calls++;
            code = c;
            ok = s;
            result = r;
            msg = m;
            on = Thread.currentThread();
        }
    }

    /**
     * Builds a request for version data with type=0, parsed by Gson into VersionData. The listener
     * may be null when a test only calls create, parse or execute directly to see them throw.
     */
    static ParseHttpRequestTask.Builder<VersionData> version(String url, OnRequestListener<VersionData> heard) {
        return new ParseHttpRequestTask.Builder<VersionData>().setUrl(url).setParam("type", "0")
                .setParser(new GsonParser<>(VersionData.class)).setOnRequestListener(heard);
    }

    /**
     * Applies a tweak to the version builder, runs it and waits for the single callback. It
     * expects a failure with no result and returns the message for the caller to match.
     */
    static String failure(String url, UnaryOperator<ParseHttpRequestTask.Builder<VersionData>> tweak) {
        Heard<VersionData> heard = new Heard<>();
        tweak.apply(version(url, heard)).execute();
        idleUntil(() -> heard.calls > 0);
        assertFalse(heard.ok);
        assertNull(heard.result);
        return heard.msg;
    }

    @Test
    public void telTaskGetsAndPostsThroughParsers() {
        Heard<BaseList<ArrayList<CityBean>>> cities = new Heard<>();
        new TelTask.Builder<BaseList<ArrayList<CityBean>>>(Urls.GET_CITY_APP)
                .setParserType(new TypeToken<BaseList<ArrayList<CityBean>>>() {}.getType())
                .setOnRequestListener(cities).execute(3);
        Heard<VersionData> version = new Heard<>();
        new TelTask.Builder<VersionData>(Urls.BASE_URL).setTargetClass(VersionData.class).setParam("type", "0")
                .setOnRequestListener(version).bindActivityExe(start(AboutUsActivity_.class));
        // A fresh name per run, so registering it cannot collide with an earlier user.
        String name = newName();
        Type userType = new TypeToken<BaseInfoData<User>>() {}.getType();
        Heard<BaseInfoData<User>> reg = new Heard<>();
        // Registration posts JSON parameters. The login below switches setUseJson(false) to post
        // them as form fields.
        new TelTask.Builder<BaseInfoData<User>>(Urls.USER_REG_AJAX).setRequestMethod(POST)
                .setJsonParam("act", "act_register").setJsonParam("username", name).setJsonParam("password", "pw1234")
                .setParserType(userType).setOnRequestListener(reg).execute();
        // All three requests run at once, so the wait is on the sum of their counts.
        idleUntil(() -> cities.calls + version.calls + reg.calls == 3);
        assertEquals("3 北京市", cities.code + " " + cities.result.getList().get(0).getTitle());
        assertEquals("1.1.0", version.result.getVersion());
        assertEquals(name, reg.result.getData().getUser_name());

        Heard<BaseInfoData<User>> login = new Heard<>();
        new TelTask.Builder<BaseInfoData<User>>(Urls.USER_APP_AJAX).setRequestMethod(POST).setUseJson(false)
                .setParam("act", "act_login").setParam("username", name).setParam("password", "pw1234")
                .setParserType(userType).setOnRequestListener(login).execute();
        Heard<BaseData> taken = new Heard<>();
        // Asking whether the name just registered is free must return the taken-name message in
        // the parsed BaseData.
        new TelTask.Builder<BaseData>(Urls.USER_REG_AJAX).setParam("act", "is_registered").setParam("username", name)
                .setTargetClass(BaseData.class).setOnRequestListener(taken).execute();
        idleUntil(() -> login.calls + taken.calls == 2);
        assertEquals(name, login.result.getData().getUser_name());
        assertEquals("该用户名已被注册", taken.result.getInfo());
    }

    @Test
    public void parseTaskTurnsBadAnswersIntoFailures() throws Exception {
        // A PNG file is not JSON. The message must carry the failure prefix, then ",\n返回:" and the
        // raw body, which holds "PNG".
        String notJson = failure("http://mall.example/shop/files/b1.png", b -> b);
        assertTrue(notJson, notJson.startsWith("请求失败!错误信息:") && notJson.contains(",\n返回:") && notJson.contains("PNG"));
        assertTrue(failure(Urls.HEAD_HOST + "/none.php", b -> b).endsWith("返回:statusCode：404"));
        // No parser, unzip with no unziper, and unzipping a plain JSON answer each end in a
        // failure with the matching message. The last one carries GZIPInputStream's "Not in GZIP
        // format".
        assertTrue(failure(Urls.BASE_URL, b -> b.setParser(null)).contains("Do you set a parser for Task!"));
        assertTrue(failure(Urls.BASE_URL, b -> b.setUnzip(true)).contains("Do you set a unziper for Task!"));
        assertTrue(failure(Urls.BASE_URL, b -> b.setUnzip(true).setUnZiper(new Unziper())).contains("Not in GZIP format"));

        // The gzip bytes are passed as an ISO-8859-1 string, which maps each byte 0–255 to one
        // char. The test expects upzip to take them in that form and parse to read "版本2" back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write("{\"version\":\"版本2\"}".getBytes(StandardCharsets.UTF_8));
        }
        ParseHttpRequestTask<VersionData> task = version(Urls.BASE_URL, null).setUnZiper(new Unziper()).create();
        assertEquals("版本2", task.parse(task.upzip(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1))).getVersion());
    }

    @Test
    public void missingPartsAndRetaggingThrow() {
        // A missing url must fail with this NullPointerException message when execute is called,
        // through both the task and the TelTask builder.
        assertEquals("Request url null.Do you setUrl?",
                assertThrows(NullPointerException.class, () -> version(null, null).create().execute()).getMessage());
        assertEquals("Request url null.Do you setUrl?",
                assertThrows(NullPointerException.class, () -> new TelTask.Builder<VersionData>(null).execute()).getMessage());
        ParseHttpRequestTask<VersionData> task = version(Urls.BASE_URL, null).create();
        task.setRequestMethod(null);
        assertEquals("Request requestMethod null.Do you setRequestMethod?",
                assertThrows(NullPointerException.class, task::execute).getMessage());
        // An empty url is rejected with IllegalArgumentException even when the activity passed is
        // null.
        assertEquals("Do you set url in builder?", assertThrows(IllegalArgumentException.class,
                () -> new TelTask.Builder<VersionData>("").bindActivityExe(null)).getMessage());
        task.setTag("a");
        // A tag can be set once; setting it again throws even with the same value.
        assertEquals("不可跟换Tag", assertThrows(IllegalArgumentException.class, () -> task.setTag("a")).getMessage());
    }

    @Test
    public void sameTagAndDestroyedActivityCancelRequests() {
        Heard<VersionData> first = new Heard<>(), second = new Heard<>(), destroyed = new Heard<>(), untagged = new Heard<>();
        // Both requests carry tag "v". The first must never answer, while the second, with request
        // code 4, does.
        version(Urls.BASE_URL, first).create().execute("v");
        version(Urls.BASE_URL, second).setRequestCode(4).create().execute("v");
        ActivityController<AboutUsActivity_> controller = Robolectric.buildActivity(AboutUsActivity_.class).setup();
        ParseHttpRequestTask<VersionData> tagged = version(Urls.BASE_URL, destroyed).create();
        tagged.setTag("about");
        // Destroying the activity must cancel the task tagged "about" that was run through it,
        // while the untagged one still answers.
        controller.get().execute(tagged);
        controller.get().execute(version(Urls.BASE_URL, untagged).create());
        controller.pause().stop().destroy();
        idleUntil(() -> second.calls == 1 && untagged.calls == 1);
        assertEquals(0, first.calls + destroyed.calls);
        assertEquals("4 1.1.0", second.code + " " + second.result.getVersion());
        // Finished and cancelled requests must leave no entry in requestHandleMap.
        assertTrue(AsyncHttpRequestBaseTask.requestHandleMap.isEmpty());
    }

    @Test
    public void sameTagRequestStartedFromAnAnswerIsKept() {
        Heard<VersionData> next = new Heard<>(), retry = new Heard<>();
        // Each listener starts a new request with the same tag from inside its callback, once
        // after a success and once after a 404. Each new request must still answer rather than be
        // cancelled as a duplicate.
        version(Urls.BASE_URL, (c, ok, r, m) -> version(Urls.BASE_URL, next).create().execute("again")).create().execute("again");
        version(Urls.HEAD_HOST + "/none.php", (c, ok, r, m) -> version(Urls.BASE_URL, retry).create().execute("retry")).create().execute("retry");
        idleUntil(() -> next.calls == 1 && retry.calls == 1);
        assertEquals("1.1.0 1.1.0", next.result.getVersion() + " " + retry.result.getVersion());
        assertTrue(AsyncHttpRequestBaseTask.requestHandleMap.isEmpty());
    }

    @Test
    public void threadPoolTaskWorksOffMainAndAnswersOnIt() {
        Thread[] worker = new Thread[1];
        Heard<String> heard = new Heard<>();
        new AsyncThreadPoolTask<String>(heard) {
            @Override protected String doInBackground() {
                worker[0] = Thread.currentThread();
                return "done";
            }
        }.executeWithCode(9);
        idleUntil(() -> heard.calls == 1);
        // The work runs off the main thread, while the answer arrives on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        assertSame(Looper.getMainLooper().getThread(), heard.on);
        assertEquals("9 true done", heard.code + " " + heard.ok + " " + heard.result);

        Heard<String> failed = new Heard<>();
        new AsyncThreadPoolTask<String>(failed) {
            @Override protected String doInBackground() {
                throw new IllegalStateException("no data");
            }
        }.execute();
        idleUntil(() -> failed.calls == 1);
        // An exception thrown in doInBackground is reported as a failure with a null result. Its
        // message is the exception's toString(), class name then message.
        assertEquals("false null java.lang.IllegalStateException: no data", failed.ok + " " + failed.result + " " + failed.msg);
    }
}
