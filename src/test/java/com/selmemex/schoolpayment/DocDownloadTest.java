/*
 * Robolectric tests of DocDownloadActivity against a local stub portal. Each test signs in,
 * deletes the target file under DOWNLOAD_PATH/<userid>, and starts the activity with a
 * DownloadInfoBean holding the URL. Background work is awaited through PhoneEnv.waitFor. The tests
 * compare the downloaded bytes with the served guide.pdf and with the length stored by
 * PreferencesUtil under the file name. They also check how the file is handed to a viewer, and the
 * failure, cancel and permission paths.
 */
package com.selmemex.schoolpayment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.selmemex.schoolpayment.activity.DocDownloadActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.DownloadInfoBean;
import com.selmemex.schoolpayment.utils.DiskUtils;
import com.selmemex.schoolpayment.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import okhttp3.Dispatcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocDownloadTest {
    private Application app;
    private File file;
    /**
     * This is the length of the stub portal's copy, read relative to the working directory. It is
     * the expected size of every completed download.
     */
    private final long served = new File("stubs/portal/www/files/guide.pdf").length();

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
        PhoneEnv.signIn("student01", "Abc12345");
        file = new File(DiskUtils.DOWNLOAD_PATH + "/" + App.user.getUserid(), "guide.pdf");
        // Deleted so that each test starts with no local copy; a leftover file with a matching
        // recorded length would be opened instead of downloaded.
        file.delete();
    }

    private DocDownloadActivity open(String path) throws Exception {
        DownloadInfoBean bean = new DownloadInfoBean();
        // The activity reads the bean from the "download_info_bean" extra. setup() takes it
        // through create, start and resume, which starts the download.
        bean.setResourceurl(PhoneEnv.portal().base() + path);
        Intent i = new Intent(app, DocDownloadActivity.class).putExtra("download_info_bean", bean);
        return Robolectric.buildActivity(DocDownloadActivity.class, i).setup().get();
    }

    /** 等界面把文件交给其他应用打开，返回那个 Intent */
    private Intent opened(DocDownloadActivity a) throws Exception {
        // Polls for up to 10 seconds because the download runs off the main thread; the hand-off
        // is started for a result, so it is read from the started-for-result queue.
        assertTrue(PhoneEnv.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000));
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** 装一个能打开 pdf 的应用 */
    private void installViewer() {
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT);
        // The resolver matches only this exact file Uri with the pdf type, so a view Intent for
        // any other Uri or type still finds no app.
        view.setDataAndType(Uri.fromFile(file), "application/pdf");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.pdfviewer";
        ri.activityInfo.name = "com.example.pdfviewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, ri);
    }

    // download into DOWNLOAD_PATH/<userid>, record length, hand to a viewer
    @Test
    public void downloadAndOpen() throws Exception {
        installViewer();
        Intent view = opened(open("/files/guide.pdf"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals(served, file.length());
        // The length is recorded under the bare file name, not the full path.
        assertEquals(served, PreferencesUtil.getLong(app, "guide.pdf"));
    }

    // URL without extension is named from Content-Type; no viewer → toast and finish
    @Test
    public void noExtensionNoViewer() throws Exception {
        // The URL has no extension, yet the file is saved as guide.pdf, named from the
        // Content-Type the portal sends. With no viewer installed, the activity toasts and
        // finishes.
        DocDownloadActivity a = open("/files/guide");
        assertTrue(PhoneEnv.waitFor(a::isFinishing, 10000));
        assertEquals("该文件不支持打开", ShadowToast.getTextOfLatestToast());
        assertEquals(served, file.length());
    }

    // a failed download says so and closes; leaving the screen cancels a running download
    @Test
    public void failsOrCancels() throws Exception {
        DocDownloadActivity a = open("/files/missing.pdf");
        assertTrue(PhoneEnv.waitFor(a::isFinishing, 10000));
        assertEquals("文件下载失败，请重试", ShadowToast.getTextOfLatestToast());
        // 一个收下请求却不回答的服务器，下载一直进行中
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/guide.pdf";
            DownloadInfoBean bean = new DownloadInfoBean();
            bean.setResourceurl(url);
            ActivityController<DocDownloadActivity> c = Robolectric.buildActivity(DocDownloadActivity.class,
                    new Intent(app, DocDownloadActivity.class).putExtra("download_info_bean", bean)).setup();
            Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
            // The activity's request is found among OkGo's running calls by its tag, which equals
            // the URL.
            assertTrue(d.runningCalls().stream().anyMatch(call -> url.equals(call.request().tag())));
            c.get().findViewById(R.id.back_iv).performClick();
            c.pause().stop().destroy();
            // The silent server would keep the call alive forever, so a running count of zero
            // within 3 seconds shows that back and destroy cancelled it.
            assertTrue(PhoneEnv.waitFor(() -> d.runningCallsCount() == 0, 3000));
        }
    }

    // a copy with the recorded length is opened as is; a mismatched one is downloaded again
    @Test
    public void reuseOrRedownload() throws Exception {
        installViewer();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "old".getBytes());
        // A recorded length of 3 matches the three bytes of "old", so the activity treats the copy
        // as complete and opens it without downloading.
        PreferencesUtil.putLong(app, "guide.pdf", 3);
        assertEquals(Uri.fromFile(file), opened(open("/files/guide.pdf")).getData());
        // The content is unchanged, which shows that no request overwrote it.
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));
        // The recorded 4 now differs from the actual 3 bytes, which forces a fresh download that
        // replaces the file.
        PreferencesUtil.putLong(app, "guide.pdf", 4);
        opened(open("/files/guide.pdf"));
        assertEquals(served, file.length());
    }

    // without storage permission it asks first; a refusal says so, a grant downloads
    @Test
    public void asksForStorage() throws Exception {
        installViewer();
        String[] rw = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are denied at app level, so the activity has to request them
        // before downloading.
        shadowOf(app).denyPermissions(rw);
        DocDownloadActivity a = open("/files/guide.pdf");
        assertTrue(PhoneEnv.waitFor(() -> shadowOf(a).getLastRequestedPermission() != null, 10000));
        // Results must be delivered back with this same request code.
        assertEquals(4098, shadowOf(a).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests by itself, so the result is passed to
        // the callback directly.
        a.onRequestPermissionsResult(4098, rw, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        // A refusal must leave no file behind.
        assertFalse(file.exists());
        DocDownloadActivity b = open("/files/guide.pdf");
        assertTrue(PhoneEnv.waitFor(() -> shadowOf(b).getLastRequestedPermission() != null, 10000));
        // Removes the permission dialog's Intent from the queue so that opened(b) later sees the
        // viewer hand-off instead.
        shadowOf(b).getNextStartedActivityForResult();// 系统的权限对话框
        // Granted before the callback so any permission check the activity repeats also passes.
        shadowOf(app).grantPermissions(rw);
        b.onRequestPermissionsResult(4098, rw, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Uri.fromFile(file), opened(b).getData());
        assertEquals(served, file.length());
    }
}
