/*
 * Covers start-up, splash, login, password recovery and the password rule, mostly through the real
 * screens against PortalServer. The started, next and sent helpers poll until the app opens a
 * screen or starts a code countdown. toast waits for one exact text, because server answers arrive
 * after the click returns. Tests that change student01's password restore it with
 * SessionTest.reset in finally, since every other test signs in with the original password.
 */
package com.selmemex.schoolpayment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.FindPwdActivity;
import com.selmemex.schoolpayment.activity.HomeActivity;
import com.selmemex.schoolpayment.activity.LoginActivity;
import com.selmemex.schoolpayment.activity.SplashActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.CovingInfo;
import com.selmemex.schoolpayment.entity.LoginRet;
import com.selmemex.schoolpayment.entity.User;
import com.selmemex.schoolpayment.exception.CrashHandler;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.logic.Server;
import com.selmemex.schoolpayment.ui.adapter.CoverImgAdapter;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import portal.PortalServer;

import static com.selmemex.schoolpayment.PhoneEnv.login;
import static com.selmemex.schoolpayment.SessionTest.reset;
import static com.selmemex.schoolpayment.PhoneEnv.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
        portal = PhoneEnv.portal();
    }

    private Intent started(long ms) throws Exception {
        Intent[] i = {null};
        // The intent is stored inside the lambda, so the started intent survives the poll. It
        // stays null if nothing starts before the timeout.
        PhoneEnv.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
        return i[0];
    }

    private String next(long ms) throws Exception {
        Intent i = started(ms);
        return i == null ? null : i.getComponent().getClassName();
    }

    private void sent(Activity a) throws Exception {
        assertTrue(PhoneEnv.waitFor(() -> ((TextView) a.findViewById(R.id.send_vcode_btn)).getText().toString().startsWith("重新获取"), 5000));
    }

    private void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Unlike PhoneBindTest's click, this does not reset toasts, so an assertion may see a toast
     * from an earlier step. That is why toast() waits for the exact text.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toast(String text) throws Exception {
        // The wait result is ignored, so that a timeout fails with assertEquals showing the actual
        // toast.
        PhoneEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private Account savedAccount() {
        return (Account) FileUtil.getObjFromFile(app, "last_login_acount");
    }

    @Test // start-up loads the saved user and account and installs CrashHandler
    public void startUp() throws Exception {
        // A real login gives a user with a valid token, saved under the file names the app reads
        // when it starts.
        User user = login("student01", "Abc12345").getUserinfo();
        FileUtil.saveObjectToFile(app, "user", user);
        FileUtil.saveObjectToFile(app, "last_login_acount", new Account("student01", "Abc12345"));
        // A no-op handler first, so the assertSame below proves that onCreate installed
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        // Calling onCreate again on the running application reloads the user, account and token
        // from the saved files.
        app.onCreate();
        assertEquals("10001", App.user.getUserid());
        assertEquals("Abc12345", App.account.getPasswords());
        assertEquals(user.getAccess_token(), App.token.getAccess_token());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test // splash without a saved user takes the server addresses, counts down and opens Login
    public void splashOpensLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next(8000));
        // The splash replaced the host names prepare set with the local server's base address.
        assertEquals(portal.base(), Server.URL_BASE_SERVER);
        assertEquals(portal.base(), Server.URL_BASE_SERVER_WEB);
    }

    @Test // splash with a saved account signs in again, caches the covers and opens Home
    public void splashSignsInAgain() throws Exception {
        signIn("student01", "Abc12345");
        String oldToken = App.user.getAccess_token();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), next(8000));
        // A new access token shows that the splash really logged in again, rather than reusing the
        // saved user.
        assertNotEquals(oldToken, App.user.getAccess_token());
        String covers = app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString(Logic.GET_COVERIMG_SP_KEY, "");
        assertTrue(covers.contains("/files/cover1.png"));
    }

    @Test // a saved password the server refuses (code "2") is cleared and Login opens
    public void splashWrongPassword() throws Exception {
        LoginRet r = login("student01", "Abc12345");
        // A valid user paired with a wrong password, so the splash's re-login is refused.
        CustomUtil.save(app, new Account("student01", "Wrong1234"), r.getUserinfo());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next(8000));
        assertEquals("", savedAccount().getPasswords());
    }

    @Test // one cover's countdown ends once and its timer stops; looping covers show the enter button on each cycle's last
    public void coverCountdownAndEnter() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ends = {0};
        CoverImgAdapter.ViewClickListener l = new CoverImgAdapter.ViewClickListener() {
            public void onEnterListener() { }
            public void onCloseListener() { }
            public void onTimeEndListener() { ends[0]++; }
        };
        CovingInfo c = new CovingInfo();
        c.setPicurl(R.mipmap.cover_img + "");
        // Snapshot of the live threads, so any Timer thread started by the adapter can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The picture URL is a resource id in text form, so no network load is needed. Getting the
        // view starts this one cover's countdown.
        new CoverImgAdapter(a, Arrays.asList(c), true, l, true).getView(0, null, null);
        PhoneEnv.waitFor(() -> ends[0] > 0, 5000);
        // Waits a further 1.5 s after the first end to catch a second end firing.
        PhoneEnv.step(1500);
        assertEquals(1, ends[0]);
        // java.util.Timer threads are named "Timer-N" by default. None new may still be alive once
        // the countdown has ended.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
        // With three looping covers, position 5 is taken as the last cover of the second cycle (5
        // % 3 = 2), so the enter button must show.
        View v = new CoverImgAdapter(a, Arrays.asList(c, c, c), true, l, true).setInfiniteLoop(true).getView(5, null, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.splash_enter_btn).getVisibility());
    }

    @Test // login with account and password opens Home and saves account and user
    public void loginOpensHome() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(a, R.id.account_et, "student01");
        set(a, R.id.pwd_et, "Abc12345");
        click(a, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), next(5000));
        assertEquals("10001", App.user.getUserid());
        assertEquals("Abc12345", savedAccount().getPasswords());
        assertEquals("10001", ((User) FileUtil.getObjFromFile(app, "user")).getUserid());
    }

    @Test // forgot password, empty field, no network, wrong password, weak password hint
    public void loginChecks() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        set(a, R.id.account_et, "student01");
        // The forgot-password link hands the typed account name to FindPwdActivity.
        click(a, R.id.find_pwd);
        Intent find = shadowOf(app).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("student01", find.getStringExtra("account"));
        // The password is still empty here, which gives the account-or-password error without any
        // request.
        click(a, R.id.login_btn);
        assertEquals(app.getString(R.string.password_or_account_error), ShadowToast.getTextOfLatestToast());
        set(a, R.id.pwd_et, "Wrong1234");
        // Removing the active network makes the app refuse to log in. prepare() below restores it
        // before the next attempt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.login_btn);
        assertEquals(app.getString(R.string.network_isnot_available), ShadowToast.getTextOfLatestToast());
        PhoneEnv.prepare();
        click(a, R.id.login_btn);
        toast("密码错误");
        // A refused login opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Sets a password that fails the client rule (see passwordRule). The server accepts it for
        // login, but the app shows the weak-password hint. finally restores it for other tests.
        reset("abc12345");
        try {
            set(a, R.id.pwd_et, "abc12345");
            click(a, R.id.login_btn);
            toast("您的密码过于简单，请至个人中心修改密码！");
        } finally {
            reset("Abc12345");
        }
    }

    @Test // reset the password with the SMS code, back to Login, new password signs in
    public void findPwdResets() throws Exception {
        String phone = portal.mobile("student01");
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent(app, FindPwdActivity.class).putExtra("account", "student01")).setup().get();
        set(a, R.id.phone_et, phone);
        click(a, R.id.send_vcode_btn);
        sent(a);
        set(a, R.id.vcode_et, portal.lastVcode(phone));
        set(a, R.id.new_pwd_et, "Xyz98765");
        set(a, R.id.confirm_pwd_et, "Xyz98765");
        click(a, R.id.confirm_btn);
        try {
            Intent i = started(5000);
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
            // Flags must be exactly CLEAR_TOP, with no other flag set.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
            assertEquals("0", login("student01", "Xyz98765").getCode());
        } finally {
            // Runs even if an assertion fails, so the other tests can still sign in with the
            // original password.
            reset("Abc12345");
        }
    }

    @Test // code checks: none sent, account/phone mismatch, number changed, empty code, expired
    public void findPwdCodeChecks() throws Exception {
        String phone = portal.mobile("student01");
        // The account is parent02 while the phone is student01's, which produces the mismatch
        // answer below.
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent(app, FindPwdActivity.class).putExtra("account", "parent02")).setup().get();
        set(a, R.id.phone_et, phone);
        set(a, R.id.vcode_et, "x");
        set(a, R.id.new_pwd_et, "Xyz98765");
        set(a, R.id.confirm_pwd_et, "Xyz98765");
        // No code has been requested yet, so any code is wrong.
        click(a, R.id.confirm_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        click(a, R.id.send_vcode_btn);
        toast("账号与手机号不匹配");
        set(a, R.id.account_et, "student01");
        click(a, R.id.send_vcode_btn);
        sent(a);
        set(a, R.id.phone_et, "13800000009");
        click(a, R.id.confirm_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        set(a, R.id.phone_et, phone);
        set(a, R.id.vcode_et, "");
        click(a, R.id.confirm_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        set(a, R.id.vcode_et, "x");
        // Five minutes on the looper clock expire the sent code, so even a filled-in code is
        // refused as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(a, R.id.confirm_btn);
        assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test // password rule: empty, rule broken, valid
    public void passwordRule() {
        // Whitespace only counts as empty.
        assertFalse(CustomUtil.isPwdValid(app, " "));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(CustomUtil.isPwdValid(app, "abc12345"));
        assertEquals(app.getString(R.string.pwd_rule), ShadowToast.getTextOfLatestToast());
        // One character shorter than the valid password, and refused as well. Its toast is not
        // asserted.
        assertFalse(CustomUtil.isPwdValid(app, "Abc1234"));
        assertTrue(CustomUtil.isPwdValid(app, "Abc12345"));
    }
}
