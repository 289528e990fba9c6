/*
 * Robolectric tests of the account screens, driven through their views and checked against the
 * stub shop server: the person tab of the main screen, login, registration and password change.
 * Small static helpers type into and click views by id, wait for a toast text, read the next
 * started activity, and call the server's login endpoint directly; AddressOrderTest imports them.
 * Before each action the tests take the size of the server's request log, and noPasswordInUrlsFrom
 * checks only the URLs from that index on. That way only the requests the action itself sent must
 * keep the word password out of their URLs.
 */
package com.vellavo.follow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.bean.data.User;
import com.vellavo.ibase.util.SpHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * The text is set directly, with no key events, so input filters or listeners run only as far
     * as setText triggers them.
     */
    static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void toast(String msg) {
        // Only the latest toast counts; earlier toasts shown while idling neither help nor hurt.
        idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so two calls read two different
        // launches, and a call with nothing started throws a NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String login(String name, String pwd) throws Exception {
        // Name and password go into the query unencoded, so they must be URL-safe; the tests read
        // infostatue 1000 as accepted and 1001 as refused.
        return shop("user_app_ajax.php?act=act_login&username=" + name + "&password=" + pwd).get("infostatue").getAsString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The server's log of URLs from the given entry on, where a password must not show. */
    static void noPasswordInUrlsFrom(int entry) {
        // The log is copied first so that requests the server records meanwhile cannot disturb the
        // loop.
        List<String> log = new ArrayList<>(server.requested);
        for (String r : log.subList(entry, log.size()))
            assertFalse(r, r.contains("password"));
    }

    @Test
    public void personTabShowsUserOpensScreensDialsAndQuits() throws Exception {
        User user = loginNewUser();
        // A placeholder value is stored so that quitting can be seen to remove it.
        SpHelper.spPut(RuntimeEnvironment.getApplication(), "user_config", "user", "kept");
        MainActivity_ main = start(MainActivity_.class);
        Fragment[] f = new Fragment[1];
        // The person tab's fragment is found by its tag; both the fragment and its view must
        // exist, because fragments attach after the activity starts.
        idleUntil(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("db_main_activity_3")) != null
                && f[0].getView() != null);
        View v = f[0].getView();
        assertEquals(user.getUser_name(), text(v, R.id.nameTv));
        int[] ids = {R.id.changePwdVg, R.id.myJfTv, R.id.adoutUsVg, R.id.myOrderVg, R.id.addressVg};
        // The two arrays are parallel: a tap on ids[i] must launch screens[i].
        Class<?>[] screens = {ChangePwdActivity_.class, MyPointActivity_.class, AboutUsActivity2_.class,
                OrderListActivity2_.class, MyAddressActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            click(v, ids[i]);
            assertEquals(screens[i].getName(), next(main));
        }
        click(v, R.id.linkVg);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is built from the service number the tab displays, not from a fixed value.
        assertEquals("tel:" + text(v, R.id.serverNumTv), dial.getDataString());

        click(v, R.id.quitVg);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出程序吗？", shadowOf(quit).getMessage().toString());
        // Confirming the quit clears the stored user, the static login and user_id, then opens the
        // login screen.
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SpHelper.spGetString(main, "user_config", "user", null));
        assertNull(TelApplication.loginData);
        assertNull(TelApplication.user_id);
        assertEquals(UserActionActivity_.class.getName(), next(main));
    }

    @Test
    public void loginKeepsUserAndEndsOk() throws Exception {
        String name = registerNewUser();
        UserActionActivity_ a = start(UserActionActivity_.class);
        // The log index is taken before typing, so the check below covers only this login's
        // requests.
        int log = server.requested.size();
        type(root(a), R.id.nameEt, name);
        type(root(a), R.id.pwdEt, "secret1");
        click(root(a), R.id.loginTv);
        idleUntil(a::isFinishing);
        noPasswordInUrlsFrom(log);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(name, TelApplication.loginData.getUser_name());
        // The static user_id mirrors the logged-in user's id.
        assertEquals(TelApplication.loginData.getUser_id(), TelApplication.user_id);
        // With the cache cleared, the name can come back only from the login stored in
        // preferences.
        TelApplication.loginData = null;
        assertEquals(name, TelApplication.getLoginData(a).getUser_name());
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() throws Exception {
        String name = registerNewUser();
        UserActionActivity_ a = start(UserActionActivity_.class);
        type(root(a), R.id.nameEt, name);
        // With only the name filled, the empty-field toast comes before any request.
        click(root(a), R.id.loginTv);
        toast("请输入用户名和密码");
        // secret2 is not the new user's password, so the server refuses it and no login is kept.
        type(root(a), R.id.pwdEt, "secret2");
        click(root(a), R.id.loginTv);
        toast("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertNull(TelApplication.loginData);
    }

    /** The top bar's 注册 swaps the login form for the registration fragment. */
    static View openRegistration(UserActionActivity_ a) {
        assertEquals("注册", text(root(a), R.id.bs_topbar_more_btn));
        click(root(a), R.id.bs_topbar_more_btn);
        idle();
        // The login form is hidden, and the registration fragment takes its place in userActionFl.
        assertEquals(View.GONE, a.findViewById(R.id.loginVg).getVisibility());
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.userActionFl);
        assertTrue(f instanceof UserRegistFragment);
        return f.getView();
    }

    @Test
    public void registrationKeepsNameAndFillsLoginForm() throws Exception {
        UserActionActivity_ a = start(UserActionActivity_.class);
        View v = openRegistration(a);
        // newName gives a fresh user name that goes into the phone field, and the email derived
        // from it is unique too.
        String name = newName();
        int log = server.requested.size();
        type(v, R.id.phoneEt, name);
        type(v, R.id.pwdEt, "secret1");
        type(v, R.id.rePwdEt, "secret1");
        type(v, R.id.emailEt, name + "@mail.cn");
        ((CheckBox) v.findViewById(R.id.hasReadCb)).setChecked(true);
        click(v, R.id.registTv);
        toast("注册成功");
        noPasswordInUrlsFrom(log);
        assertEquals(name, SpHelper.spGetString(a, "user_config", "user_name", null));
        // Only the name is kept in preferences; no password is stored.
        assertNull(SpHelper.spGetString(a, "user_config", "user_pwd", null));
        View form = a.findViewById(R.id.loginVg);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.userActionFl).getVisibility());
        assertEquals(name, text(form, R.id.nameEt));
        // The login form gets the new name but an empty password.
        assertEquals("", text(form, R.id.pwdEt));
        // The account really exists on the server with the password typed in the form, and its
        // email is now taken.
        assertEquals("1000", login(name, "secret1"));
        assertEquals("该邮箱已被注册", shop("user_reg_ajax.php?act=check_email&email=" + name + "@mail.cn").get("info").getAsString());
    }

    @Test
    public void registrationRefusesAgreementPhonePasswordAndTakenName() throws Exception {
        String taken = registerNewUser();
        shop("user_reg_ajax.php?act=act_register&password=secret1&email=taken@mail.cn&username=" + newName());
        UserActionActivity_ a = start(UserActionActivity_.class);
        View v = openRegistration(a);
        // Without the agreement ticked, the form answers with a dialog rather than a toast.
        click(v, R.id.registTv);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您没有同意用户协议", msg.getText().toString());
        ((CheckBox) v.findViewById(R.id.hasReadCb)).setChecked(true);
        // Each row gives phone, password, repeat and the expected toast; each one fixes the
        // previous row's fault and trips the next check, e.g. "1234567890" has ten digits, and
        // "12345" is shorter than six.
        String[][] steps = {{"1234567890", "", "", "请输入正确的11位手机号"},
                {taken, "", "", "请输入密码"},
                {taken, "12345", "12345", "密码长度为6-20位"},
                {taken, "secret1", "secret2", "两次输入的密码不一致"},
                {taken, "secret1", "secret1", "该用户名已被注册"},
                {newName(), "secret1", "secret1", "该邮箱已被注册"}};
        // The email is set once; only the last row, with a fresh name, gets as far as the email
        // check.
        type(v, R.id.emailEt, "taken@mail.cn");
        for (String[] s : steps) {
            type(v, R.id.phoneEt, s[0]);
            type(v, R.id.pwdEt, s[1]);
            type(v, R.id.rePwdEt, s[2]);
            click(v, R.id.registTv);
            toast(s[3]);
        }
        // No attempt succeeded, so the form never switched back to login.
        assertEquals(View.GONE, a.findViewById(R.id.loginVg).getVisibility());
        assertEquals("1001", login(taken, "secret2"));
    }

    static void changePwd(ChangePwdActivity_ a, String old, String pwd, String re) {
        type(root(a), R.id.oldPwdEt, old);
        type(root(a), R.id.newPwdEt, pwd);
        type(root(a), R.id.reNewPwdEt, re);
        click(root(a), R.id.commitTv);
    }

    @Test
    public void changePasswordChangesItOnServer() throws Exception {
        User user = loginNewUser();
        ChangePwdActivity_ a = start(ChangePwdActivity_.class);
        int log = server.requested.size();
        // The log index is taken just before submitting, so only the change request's URLs are
        // checked.
        changePwd(a, "secret1", "newpwd1", "newpwd1");
        toast("密码修改成功");
        noPasswordInUrlsFrom(log);
        // The new password now logs in.
        assertEquals("1000", login(user.getUser_name(), "newpwd1"));
    }

    @Test
    public void changePasswordRefusesEmptyOldRulesAndWrongOld() throws Exception {
        User user = loginNewUser();
        ChangePwdActivity_ a = start(ChangePwdActivity_.class);
        changePwd(a, "", "newpwd1", "newpwd1");
        toast("请输入原密码。");
        changePwd(a, "secret1", "newpwd1", "newpwd2");
        toast("两次输入的密码不一致");
        changePwd(a, "wrong11", "newpwd1", "newpwd1");
        toast("原密码错误");
        // None of the three refused attempts changed the password, so secret1 still logs in.
        assertEquals("1000", login(user.getUser_name(), "secret1"));
    }
}
