/*
 * Robolectric tests of the signed-in home screen and of AgreementDialog. home() checks that
 * HomeActivity loads the menu page with a Base64 token and exposes a "contact" JavaScript bridge
 * that will start only MainActivity. It checks the update alert and the agreement dialog, that
 * closing the dialog makes the server report the agreement as READ, that the user icon opens
 * PersonalInfoActivity, and that a single back press only warns. An activity recreated from saved
 * state keeps the bridge and, once the agreement is read, shows no dialog. agreementDialog()
 * checks the dialog's two links and its cancel callback.
 */
package com.selmemex.schoolpayment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.ChangePwdActivity;
import com.selmemex.schoolpayment.activity.HomeActivity;
import com.selmemex.schoolpayment.activity.PersonalInfoActivity;
import com.selmemex.schoolpayment.activity.WebActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.AgreementCheckRet;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.logic.Server;
import com.selmemex.schoolpayment.ui.dialog.AgreementDialog;
import com.selmemex.schoolpayment.ui.view.HTML5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
    }

    /**
     * Depth-first search of the view tree, root included, that returns the first view that is an
     * instance of cls, or null if none is.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        // The ViewGroup test in the loop condition ends the loop at once for a leaf view, so the
        // cast that follows it only ever sees a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    private static AgreementDialog agreement() {
        // Only a dialog that is still showing counts, so one dismissed earlier is not returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AgreementDialog && d.isShowing()) return (AgreementDialog) d;
        return null;
    }

    /**
     * Asks the server for the user's agreement status through Logic and waits up to 10 seconds for
     * the callback. Returns the status, "failed" on error, or null if no answer came in time.
     */
    private static String serverAgreement() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] s = new String[1];
        Logic.get().agreementCheck(App.user.getUserid(), new Logic.OnAgreementCheckResult() {
            public void onFailed() {
                s[0] = "failed";
            }

            public void onResDataResult(AgreementCheckRet ret) {
                s[0] = ret.getStatus();
            }
        });
        PhoneEnv.waitFor(() -> s[0] != null, 10000);
        return s[0];
    }

    // menu page with token and bridge (only MainActivity opens), agreement dialog → read, update alert, user icon,
    // back key; restored from a saved state it keeps the bridge
    @Test
    public void home() throws Exception {
        PhoneEnv.signIn("student01", "Abc12345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HTML5WebView web = find(home.findViewById(R.id.home_root_ll), HTML5WebView.class);
        String prefix = Server.URL_BASE_SERVER_WEB + "/menu?token=", url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        // The token parameter is Base64 of UTF-8 text that begins with the user's access token
        // followed by a comma.
        assertTrue(new String(Base64.getDecoder().decode(url.substring(prefix.length())), "UTF-8").startsWith(App.user.getAccess_token() + ","));
        Object contact = shadowOf(web).getJavascriptInterface("contact");
        WebTest.call(contact, "startOtherActivity", ChangePwdActivity.class.getName());
        // The bridge refuses any class other than MainActivity, so nothing is started here.
        assertNull(shadowOf(app).getNextStartedActivity());
        WebTest.call(contact, "startOtherActivity", MainActivity.class.getName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PhoneEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("检查更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        AgreementDialog dialog = agreement();
        assertNotNull(dialog);
        dialog.findViewById(R.id.txt_cancel).performClick();
        // Runs the pending main-looper tasks so the dismissal takes effect before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Polled because the read status reaches the server in the background after the dialog
        // closes.
        assertTrue(PhoneEnv.waitFor(() -> "READ".equals(serverAgreement()), 10000));

        home.findViewById(R.id.user_info_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast; the activity stays open.
        assertFalse(home.isFinishing());
        // Advances main-looper time by three seconds so delayed tasks queued by the back press run
        // before the restore step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Clears the record of shown dialogs so agreement() sees only dialogs opened by the
        // restored activity.
        ShadowDialog.reset();
        // Passing a Bundle sends creation down the restore-from-saved-state path.
        HomeActivity restored = Robolectric.buildActivity(HomeActivity.class).setup(new Bundle()).get();
        assertNotNull(shadowOf(find(restored.findViewById(R.id.home_root_ll), HTML5WebView.class)).getJavascriptInterface("contact"));
        assertTrue(PhoneEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertNull(agreement());
    }

    // licence and privacy links open WebActivity; closing calls OnCancelClick
    @Test
    public void agreementDialog() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final boolean[] closed = new boolean[1];
        // The lambda is the cancel listener; it sets closed so the test can see it ran.
        AgreementDialog d = new AgreementDialog(a, R.style.MyDialogStyle, () -> closed[0] = true);
        d.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tv = d.findViewById(R.id.agreement_ins_tv);
        Spanned text = (Spanned) tv.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans are sorted by start position so the first is the licence link and the second the
        // privacy link, in the same order as pages.
        Arrays.sort(spans, (x, y) -> text.getSpanStart(x) - text.getSpanStart(y));
        assertEquals(2, spans.length);
        String[] pages = {"agreement.htm", "service_secret.htm"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(tv);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            String url = next.getStringExtra("webview_url");
            // Both pages are opened with the client type and version query appended.
            assertTrue(url, url.contains(pages[i]) && url.endsWith("clienttype=ANDROID&version=1.0.0"));
        }
        d.findViewById(R.id.txt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0] && !d.isShowing());
    }
}
