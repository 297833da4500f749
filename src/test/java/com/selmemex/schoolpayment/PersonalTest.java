/*
 * Robolectric tests of PersonalInfoActivity and ChangePwdActivity against the stub server. They
 * cover clearing the cache, the links on the personal page, logout, the update check, and the
 * password-change rules. Each test signs in through PhoneEnv, drives the screen by clicking views
 * and idling the main looper, then inspects the started Intent or service, the latest toast,
 * App.user and App.account, and files in the app's storage.
 */
package com.selmemex.schoolpayment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.BindedPhoneActivity;
import com.selmemex.schoolpayment.activity.ChangeMobileActivity;
import com.selmemex.schoolpayment.activity.ChangePwdActivity;
import com.selmemex.schoolpayment.activity.LoginActivity;
import com.selmemex.schoolpayment.activity.PersonalInfoActivity;
import com.selmemex.schoolpayment.activity.UpdateActivity;
import com.selmemex.schoolpayment.activity.WebActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.service.UpdateService;
import com.selmemex.schoolpayment.utils.file.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
    }

    /**
     * Clicks a view, runs queued main-thread work, then removes and returns the next started
     * Intent; it returns null if nothing was started.
     */
    private Intent click(PersonalInfoActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // cache size shown and cleared through WipeCacheDialog, sign-in files kept
    @Test
    public void clearCache() throws Exception {
        PhoneEnv.signIn("student01", "Abc12345");
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "c.bin"))) {
            // With 3000 bytes in the cache the label reads （2KB）: 3000 / 1024 is about 2.93, shown
            // as 2.
            out.write(new byte[3000]);
        }
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView size = a.findViewById(R.id.cache_size_tv);
        assertEquals("（2KB）", size.getText().toString());
        a.findViewById(R.id.clear_cache_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button belongs to the WipeCacheDialog that was just shown, not to the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.wipe_cache_confrim_btn).performClick();
        assertFalse(new File(app.getCacheDir(), "c.bin").exists());
        // The saved user and last-account files in filesDir must survive clearing; only the cache
        // directory is emptied.
        assertTrue(new File(app.getFilesDir(), "user").exists());
        assertTrue(new File(app.getFilesDir(), "last_login_acount").exists());
        assertEquals(app.getString(R.string.cache_is_clean), ShadowToast.getTextOfLatestToast());
        // The label is refreshed to zero after clearing.
        assertEquals("（0B）", size.getText().toString());
    }

    // change password, bind mobile (both branches), licence, privacy and logout
    @Test
    public void linksAndLogout() throws Exception {
        PhoneEnv.signIn("parent02", "Pay2024Ok");
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals(ChangePwdActivity.class.getName(), click(a, R.id.change_pwd_rl).getComponent().getClassName());
        // An empty mobile routes to ChangeMobileActivity, while a set one routes to
        // BindedPhoneActivity.
        App.user.setMobile("");
        assertEquals(ChangeMobileActivity.class.getName(), click(a, R.id.bind_mobile_rl).getComponent().getClassName());
        App.user.setMobile("13800000001");
        assertEquals(BindedPhoneActivity.class.getName(), click(a, R.id.bind_mobile_rl).getComponent().getClassName());
        Intent web = click(a, R.id.license_rl);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.school-app.example/index/userxy/agreement.htm?clienttype=ANDROID&version=1.0.0", web.getStringExtra("webview_url"));
        assertEquals("http://www.school-app.example/index/userxy/service_secret.htm?clienttype=ANDROID&version=1.0.0",
                click(a, R.id.privacy_rl).getStringExtra("webview_url"));
        assertEquals(LoginActivity.class.getName(), click(a, R.id.logout_btn).getComponent().getClassName());
        // Logout deletes the saved user file but keeps the last account, with its password blanked
        // and its account name still in App.account.
        assertFalse(new File(app.getFilesDir(), "user").exists());
        assertEquals("", ((Account) FileUtil.getObjFromFile(app, "last_login_acount")).getPasswords());
        assertEquals("parent02", App.account.account);
    }

    // check for update shows the newer version, OK opens UpdateActivity and starts UpdateService
    @Test
    public void checkUpdate() throws Exception {
        PhoneEnv.signIn("student01", "Abc12345");
        // No UpdateService is running before the check starts.
        assertTrue(UpdateService.hasStop());
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        a.findViewById(R.id.update_rl).performClick();
        // The update check is asynchronous, so this polls until a showing alert mentions version
        // V1.0.1.
        assertTrue(PhoneEnv.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("最新版本号：V1.0.1");
        }, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The service gets the portal's apk URL in the "url" extra.
        assertEquals(PhoneEnv.portal().base() + "/files/schoolpayment.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));
    }

    // old password, rule and confirmation checks, then editpassword and saved account updated, also with
    // no saved account
    @Test
    public void changePassword() throws Exception {
        PhoneEnv.signIn("parent02", "Pay2024Ok");
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Each row holds old password, new password, confirmation and expected toast: a wrong old
        // password, a new password that breaks the rule, and a confirmation that does not match.
        String[][] cases = {{"Wrong1234", "New2024Ok", "New2024Ok", "旧密码错误"},
                {"Pay2024Ok", "abcdefg1", "abcdefg1", app.getString(R.string.pwd_rule)},
                {"Pay2024Ok", "New2024Ok", "New2024Ox", "两次输入的密码不同"}};
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.old_pwd_et)).setText(c[0]);
            ((EditText) a.findViewById(R.id.new_pwd_et)).setText(c[1]);
            ((EditText) a.findViewById(R.id.confirm_new_pwd_et)).setText(c[2]);
            a.findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) a.findViewById(R.id.confirm_new_pwd_et)).setText("New2024Ok");
        a.findViewById(R.id.confirm_btn).performClick();
        assertTrue(PhoneEnv.waitFor(a::isFinishing, 10000));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change updates both the in-memory account and the saved account file.
        assertEquals("New2024Ok", App.account.getPasswords());
        assertEquals("New2024Ok", ((Account) FileUtil.getObjFromFile(app, "last_login_acount")).getPasswords());
        // 没有保存的账号时不核对旧密码，把输入的旧密码发给服务器
        PhoneEnv.signIn("parent02", "New2024Ok");
        // Clearing the saved account skips the local old-password check, so only the server judges
        // it; a successful change recreates App.account with the new password.
        App.account = null;
        ChangePwdActivity b = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) b.findViewById(R.id.old_pwd_et)).setText("New2024Ok");
        ((EditText) b.findViewById(R.id.new_pwd_et)).setText("Pay2024Ok");
        ((EditText) b.findViewById(R.id.confirm_new_pwd_et)).setText("Pay2024Ok");
        b.findViewById(R.id.confirm_btn).performClick();
        assertTrue(PhoneEnv.waitFor(b::isFinishing, 10000));
        assertEquals("parent02", App.account.account);
        assertEquals("Pay2024Ok", App.account.getPasswords());
    }
}
