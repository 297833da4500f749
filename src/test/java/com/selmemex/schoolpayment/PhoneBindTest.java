/*
 * Drives the phone-binding screens under Robolectric against the PortalServer that PhoneEnv
 * starts. Each test checks the resulting number in three places: on the server, in App.user and on
 * the screens. The helpers build on each other. click presses a view and returns its toast. send
 * types a number, requests a code and waits for the progress dialog to close. bind goes on to read
 * the issued code from the server, confirm it and follow the started intent into
 * BindSuccessActivity. call talks to Logic directly, with no screen, so cleanup can run in a
 * finally block.
 */
package com.selmemex.schoolpayment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.BindSuccessActivity;
import com.selmemex.schoolpayment.activity.BindedPhoneActivity;
import com.selmemex.schoolpayment.activity.ChangeMobileActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import portal.PortalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {
    private Application app;
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
        portal = PhoneEnv.portal();
    }

    /**
     * Resets toasts first, so the returned text comes only from this click, or is null if the
     * click showed none. The idle runs whatever the click posted to the main thread.
     */
    private String click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Leaves the typed number in phone_et, where later steps of the same screen still read it.
     */
    private void send(Activity a, String phone) throws Exception {
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
        click(a, R.id.send_vcode_btn);
        // The request answers asynchronously, so this polls through PhoneEnv.waitFor until the
        // latest dialog is no longer showing, for at most 10 s.
        assertTrue(PhoneEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    private BindSuccessActivity bind(Activity a, String phone) throws Exception {
        send(a, phone);
        ((EditText) a.findViewById(R.id.vcode_et)).setText(portal.lastVcode(phone));
        click(a, R.id.confirm_btn);
        // The screen finishing is the sign that the confirm succeeded; a rejected code leaves it
        // open.
        assertTrue(PhoneEnv.waitFor(a::isFinishing, 10000));
        // The account is fixed as parent02, so bind only works after signing in as parent02.
        assertEquals(phone, portal.mobile("parent02"));
        assertEquals(phone, App.user.getMobile());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BindSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Builds the success screen from the recorded intent, because Robolectric records started
        // activities but does not launch them.
        BindSuccessActivity s = Robolectric.buildActivity(BindSuccessActivity.class, next).setup().get();
        assertEquals(phone, text(s, R.id.phone_tv));
        return s;
    }

    private Result call(boolean send, String phone, String vcode) throws Exception {
        // A one-element array lets the anonymous callbacks store the answer. The poll below waits
        // until it is non-null; onFailed leaves it null, so a failure ends in the timeout
        // assertion.
        final Result[] r = new Result[1];
        Logic.OnSendvcodeResult l = new Logic.OnSendvcodeResult() {
            public void onResDataResult(Result result) {
                r[0] = result;
            }

            public void onFailed() {
            }
        };
        // With send true this only requests a code of type USER_BINDPHONE. Otherwise it changes
        // the signed-in user's bound number using the given code.
        if (send) Logic.get().sendvcode(phone, "USER_BINDPHONE", l);
        else Logic.get().changebindphone(App.user.getUserid(), phone, vcode, new Logic.OnChangebindphoneResult() {
            public void onResDataResult(Result result) {
                r[0] = result;
            }

            public void onFailed() {
            }
        });
        assertTrue(PhoneEnv.waitFor(() -> r[0] != null, 10000));
        return r[0];
    }

    // first bind (parent02), then BindedPhone → change; server, App.user and BindSuccess wording follow
    @Test
    public void bindThenChange() throws Exception {
        PhoneEnv.signIn("parent02", "Pay2024Ok");
        try {
            ChangeMobileActivity a = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
            // The success text differs between a first bind and a later change of number, so both
            // texts are asserted.
            assertEquals("您已成功绑定手机号码", text(bind(a, "13900000002"), R.id.bind_success_ins_tv));
            BindedPhoneActivity b = Robolectric.buildActivity(BindedPhoneActivity.class).setup().get();
            assertEquals("13900000002", text(b, R.id.phone_tv));
            click(b, R.id.confirm_btn);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ChangeMobileActivity.class.getName(), next.getComponent().getClassName());
            // Builds from the intent BindedPhoneActivity started, so ChangeMobileActivity receives
            // whatever extras that screen put in.
            a = Robolectric.buildActivity(ChangeMobileActivity.class, next).setup().get();
            assertEquals("您已成功更换手机号", text(bind(a, "13900000003"), R.id.bind_success_ins_tv));
        } finally {
            // Cleanup sets parent02's number to the empty string, through a code request and a
            // change for "". This way the next run binds from the same starting point.
            call(true, "", null);
            assertEquals("0", call(false, "", portal.lastVcode("")).getCode());
        }
    }

    // number length, repeated send, missing/empty/wrong/expired code in ChangeMobileActivity
    @Test
    public void vcodeChecks() throws Exception {
        PhoneEnv.signIn("student01", "Abc12345");
        ChangeMobileActivity a = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.phone_et), vcode = a.findViewById(R.id.vcode_et);
        // Ten digits fail the client-side number check before any request is sent.
        phone.setText("1390000000");
        assertEquals("请输入正确的手机号码", click(a, R.id.send_vcode_btn));
        phone.setText("13900000009");
        // Confirming before any code was requested gives the wrong-code toast.
        assertEquals("验证码错误", click(a, R.id.confirm_btn));
        send(a, "13900000009");
        // The send button's label switching to a countdown text shows that the code went out.
        assertTrue(PhoneEnv.waitFor(() -> text(a, R.id.send_vcode_btn).startsWith("重新获取"), 3000));
        // A second send during the countdown is refused locally with the code-already-sent toast.
        assertEquals("验证码已发送", click(a, R.id.send_vcode_btn));
        assertEquals("请输入验证码", click(a, R.id.confirm_btn));
        String code = portal.lastVcode("13900000009");
        // Picks a code that surely differs from the issued one: "111111" if the server issued
        // "000000", otherwise "000000".
        vcode.setText("000000".equals(code) ? "111111" : "000000");
        ShadowToast.reset();
        a.findViewById(R.id.confirm_btn).performClick();
        // No toast appears synchronously, because this check waits for the server's answer, which
        // arrives later on the main thread.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(PhoneEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        vcode.setText(code);
        // Advancing the main looper's clock by five minutes makes the code count as expired. The
        // click is then refused locally, which is why click can read that toast straight away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("验证码已过期", click(a, R.id.confirm_btn));
    }
}
