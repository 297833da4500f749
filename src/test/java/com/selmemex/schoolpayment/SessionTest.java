/*
 * Tests how Result.checkResult reacts to each kind of session answer, using a real account on
 * PortalServer. It covers success, a forced upgrade, a changed password, a login elsewhere and no
 * answer. reset changes student01's password through the SMS flow and is reused by SignInTest.
 * Further tests check that the server accepts the app's token and rejects one with an altered last
 * character. The last test checks that CrashHandler both reports to the server and passes the
 * exception on.
 */
package com.selmemex.schoolpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.Gson;
import com.selmemex.schoolpayment.activity.HomeActivity;
import com.selmemex.schoolpayment.activity.LoginActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.exception.CrashHandler;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.logic.Server;
import com.selmemex.schoolpayment.utils.file.FileUtil;
import com.selmemex.schoolpayment.utils.http.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import portal.PortalServer;

import static com.selmemex.schoolpayment.PhoneEnv.login;
import static com.selmemex.schoolpayment.PhoneEnv.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private Application app;
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
        portal = PhoneEnv.portal();
    }

    /** Resets student01's password through sendvcode and resetnewpassword. */
    static void reset(String pwd) throws Exception {
        PortalServer portal = PhoneEnv.portal();
        String phone = portal.mobile("student01");
        // The send result is ignored; waiting for it only makes sure a code exists before
        // lastVcode is read.
        PhoneEnv.answer(Logic.OnSendvcodeResult.class, c -> Logic.get().sendvcode(phone, "USER_RESETPW", c));
        Result r = (Result) PhoneEnv.answer(Logic.OnResetnewpasswordResult.class,
                c -> Logic.get().resetnewpassword("student01", phone, portal.lastVcode(phone), pwd, pwd, c));
        assertEquals("0", r.getCode());
    }

    private Result checkToken() throws Exception {
        return (Result) PhoneEnv.answer(Logic.OnCheckTokenResult.class, c -> Logic.get().checkToken(App.user.getUserid(), c));
    }

    private String title() {
        // Throws if no alert dialog was shown, so callers use it only after one is expected.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test // checkResult by code: "0", S1 update, S3 password changed, S2 on Home's restart after a login elsewhere, no answer
    public void sessionAnswers() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        signIn("student01", "Abc12345");
        assertTrue(Result.checkResult(a, checkToken(), true));
        // A minimum version above the app's makes the server answer with the update code. finally
        // restores it even if the assertion fails, so later tests are unaffected.
        portal.setMinVersion("9.0");
        try {
            assertFalse(Result.checkResult(a, checkToken(), true));
        } finally {
            portal.setMinVersion("1.0.0");
        }
        assertEquals("版本升级", title());
        // Resetting to the same password still counts as a change, so the next token check gets
        // the password-changed answer.
        reset("Abc12345");
        assertFalse(Result.checkResult(a, checkToken(), true));
        assertEquals("密码更改通知", title());

        // Signs in again to get a valid token after the reset.
        signIn("student01", "Abc12345");
        // Home is paused and stopped, so restart() below runs its restart path, which checks the
        // token.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        // A second login elsewhere makes Home's token stale.
        assertEquals("0", login("student01", "Abc12345").getCode());// 在别处登录
        home.restart();// 回到首页时检查 token
        assertTrue(PhoneEnv.waitFor(() -> "下线通知".equals(title()), 10000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.connect_conflict), shadowOf(d).getMessage().toString());
        // Confirming the conflict dialog opens Login and clears the saved password, leaving the
        // account name.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ((Account) FileUtil.getObjFromFile(app, "last_login_acount")).getPasswords());

        // A null result stands for no answer at all. It gives false and the network-error toast.
        assertFalse(Result.checkResult(a, null, true));
        assertEquals(app.getString(R.string.net_connect_error), ShadowToast.getTextOfLatestToast());
    }

    @Test // S2 and S3 reaching a closing screen show nothing there; the next one on an open screen still shows its dialog
    public void sessionAnswersAfterClosingScreen() {
        Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Both screens get the same S2 and S3 results. The open one must still show its dialog
        // after the finishing one has received them.
        closing.finish();
        Result r = new Result();
        r.setCode("S2");
        Result.checkResult(closing, r, true);
        Result.checkResult(a, r, true);
        assertEquals("下线通知", title());
        r.setCode("S3");
        Result.checkResult(closing, r, true);
        Result.checkResult(a, r, true);
        assertEquals("密码更改通知", title());
    }

    private String postCheckToken(String token) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("userid", App.user.getUserid());
        p.put("token", token);
        String[] json = {null};
        // Posts straight through HttpUtil, bypassing Logic, so any token, including a tampered
        // one, can be sent. The callback only stores the raw JSON.
        HttpUtil.newOkHttpUtil().post(Server.URL_BASE_SERVER + "/checktoken", p, (r, res, j) -> {
            json[0] = j;
            return 0;
        });
        PhoneEnv.waitFor(() -> json[0] != null, 10000);
        return new Gson().fromJson(json[0], Result.class).getCode();
    }

    @Test // the server accepts the app's signed token and refuses one with an altered checksum
    public void tokenSigning() throws Exception {
        signIn("student01", "Abc12345");
        String token = App.token.getToken();
        String plain = new String(Base64.getDecoder().decode(token), "UTF-8");
        // Replaces the last character with "1" if it was "0", and with "0" otherwise, so the token
        // always changes in exactly one character. For example, "...7" becomes "...0".
        String bad = plain.substring(0, plain.length() - 1) + (plain.endsWith("0") ? "1" : "0");
        assertEquals("0", postCheckToken(token));
        assertEquals("1", postCheckToken(Base64.getEncoder().encodeToString(bad.getBytes("UTF-8"))));
    }

    @Test // an uncaught exception is reported through adderrorlog and handed to the previous handler
    public void crashReport() throws Exception {
        signIn("student01", "Abc12345");
        Throwable[] seen = {null};
        // The recording handler is installed before init, so CrashHandler keeps it as the previous
        // handler and the assertion below can see the exception.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        CrashHandler.getInstance().init(app);
        RuntimeException boom = new RuntimeException("boom");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, seen[0]);
        // 10001 is the userid student01 signs in with. The report is sent asynchronously, so this
        // polls the server's received error logs.
        assertTrue(PhoneEnv.waitFor(() -> portal.errorLogs().stream()
                .anyMatch(l -> "10001".equals(l.get("userid")) && l.get("cause").contains("boom")), 5000));
    }
}
