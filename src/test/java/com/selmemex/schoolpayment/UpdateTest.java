/*
 * Robolectric tests for the app's self-update path and two helpers it relies on. Before each test,
 * PhoneEnv.prepare() supplies the Application, and PhoneEnv.portal() supplies the address of the
 * local portal server. downloadAndInstall starts UpdateService on a served APK and waits on the
 * service's static download state and stop flag. It then checks, in this order, an UpdateActivity
 * created while the finish message is still queued, the saved bytes, the installer intent and the
 * cancel button. The other two tests check CustomUtil.compareVersion and FileUtil.formatSize on
 * boundary values.
 */
package com.selmemex.schoolpayment;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.UpdateActivity;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.service.UpdateService;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
    }

    // UpdateService downloads the APK, UpdateActivity shows sizes/progress, installer gets the file, cancel stops the service
    @Test
    public void downloadAndInstall() throws Exception {
        // The portal server serves files from stubs/portal/www by default, so these are the exact
        // bytes the download must produce; the path is relative to the working directory.
        byte[] served = Files.readAllBytes(new File("stubs/portal/www/files/schoolpayment.apk").toPath());
        File apk = new File(Constants.BASE_NORMAL_FILE_DIR, "schoolpayment.apk");
        // Removing any APK left by an earlier run keeps a stale file from passing the byte
        // comparison further down.
        apk.delete();
        Intent i = new Intent(app, UpdateService.class).putExtra("url", PhoneEnv.portal().base() + "/files/schoolpayment.apk");
        // Start flags 0 and start id 1 go to onStartCommand together with the url extra.
        Robolectric.buildService(UpdateService.class, i).create().startCommand(0, 1);
        assertFalse(UpdateService.hasStop());
        // The download runs off the main thread, so the test polls the static downloadSize every
        // 20 ms, for up to 10 seconds, until it reaches the served length.
        long end = System.currentTimeMillis() + 10000;
        while (UpdateService.getDownLoadInfo().downloadSize < served.length && System.currentTimeMillis() < end) Thread.sleep(20);
        // 下载已完成，但结束的消息还在主线程队列里：界面此时仍在显示进度
        UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class).create().get();
        assertFalse(u.isFinishing());
        Thread.sleep(300);
        // The test fails if the service has not flagged itself stopped within 10 seconds.
        assertTrue(PhoneEnv.waitFor(UpdateService::hasStop, 10000));
        assertEquals(served.length + "B", ((TextView) u.findViewById(R.id.cur_size)).getText().toString());
        assertEquals(served.length + "B", ((TextView) u.findViewById(R.id.total_size)).getText().toString());
        assertEquals(100, ((ProgressBar) u.findViewById(R.id.pb)).getProgress());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // The installer launch is read from Robolectric's record of activities started through the
        // application.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be a plain file Uri pointing at the saved APK, on the same intent that
        // carries the package-archive MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        u.findViewById(R.id.cancel).performClick();
        // Cancelling must both stop UpdateService, as recorded by the shadow Application, and
        // finish the activity.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(u.isFinishing());
    }

    // CustomUtil.compareVersion true only when the new version is higher, part by part as numbers
    @Test
    public void compareVersion() {
        assertTrue(CustomUtil.compareVersion("1.0.1", "1.0.0"));
        assertFalse(CustomUtil.compareVersion("1.0.0", "1.0.1"));
        assertFalse(CustomUtil.compareVersion("1.0.0", "1.0.0"));
        // 1.0.10 beats 1.0.9 because the parts compare as numbers, 10 against 9; compared as
        // strings, "10" would sort lower.
        assertTrue(CustomUtil.compareVersion("1.0.10", "1.0.9"));
        // The first differing part decides: 1 > 0 in the second place, so the third part of 1.0.9
        // never counts.
        assertTrue(CustomUtil.compareVersion("1.1", "1.0.9"));
        assertFalse(CustomUtil.compareVersion("1.0.9", "1.1"));
        // A missing part counts as lower, so 1.0.1 is newer than 1.0.
        assertTrue(CustomUtil.compareVersion("1.0.1", "1.0"));
    }

    // FileUtil.formatSize gives B, whole KB (truncated) and MB with two decimals truncated
    @Test
    public void formatSize() {
        assertEquals("1023B", FileUtil.formatSize(1023));
        // 2047 bytes is 1.999 KB, which is truncated to 1KB rather than rounded to 2KB.
        assertEquals("1KB", FileUtil.formatSize(2047));
        assertEquals("1023KB", FileUtil.formatSize(1024 * 1024 - 1));
        // 1.5 MB shows as 1.5MB rather than 1.50MB, so a trailing zero is dropped.
        assertEquals("1.5MB", FileUtil.formatSize(1024 * 1024 * 3 / 2));
        // 2 MiB minus one byte is 1.99999 MB; truncation gives 1.99, where rounding would give
        // 2.00.
        assertEquals("1.99MB", FileUtil.formatSize(2 * 1024 * 1024 - 1));
    }
}
