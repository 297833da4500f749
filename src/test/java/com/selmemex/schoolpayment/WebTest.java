/*
 * Robolectric test of WebActivity and the JavaScript bridge it registers on its HTML5WebView under
 * the name contact. The test loads a portal page, fetches the bridge object through Robolectric's
 * web view shadow, and drives it by reflection with call. call also idles the main looper, so the
 * UI changes the bridge posts are visible to the assertions. Started activities are read back one
 * at a time through next, and a second WebActivity rebuilt from a saved Bundle checks that the
 * bridge is registered again.
 */
package com.selmemex.schoolpayment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.ChangePwdActivity;
import com.selmemex.schoolpayment.activity.DocDownloadActivity;
import com.selmemex.schoolpayment.activity.WebActivity;
import com.selmemex.schoolpayment.entity.DownloadInfoBean;
import com.selmemex.schoolpayment.ui.view.HTML5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private Application app;
    /**
     * This is the bridge object of the current page; the two-argument call reads it, so it must be
     * set before that overload is used.
     */
    private Object contact;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
    }

    private void call(String name, String... args) throws Exception {
        call(contact, name, args);
    }

    /** 像网页那样调用 contact 桥的一个方法，再让主线程处理它投递的消息 */
    static void call(Object contact, String name, String... args) throws Exception {
        // Every public method with this name is invoked with the same strings, so an overload with
        // a different parameter count would make invoke throw IllegalArgumentException.
        for (Method m : contact.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // This is needed when the bridge's class is not public, because invoke also checks
                // access to the declaring class, not just to the method.
                m.setAccessible(true);
                m.invoke(contact, (Object[]) args);
            }
        }
        // Runs everything queued on the main looper, so the bridge's effects are in place when
        // call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Each expected launch must exist; a null here means the bridge started nothing.
        assertNotNull(i);
        return i;
    }

    // title bar (an invalid colour too), bridge calls, only MainActivity opens, nativeDownload → DocDownload,
    // back view finishes, the bridge is there after a restore
    @Test
    public void webPage() throws Exception {
        String base = PhoneEnv.portal().base();
        Intent intent = new Intent(app, WebActivity.class).putExtra("webview_url", base + "/index/userxy/agreement.htm")
                .putExtra("webview_title", "用户协议");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TextView title = web.findViewById(R.id.html5_title_tv);
        assertEquals("用户协议", title.getText().toString());
        contact = shadowOf(HomeTest.find(web.getWindow().getDecorView(), HTML5WebView.class)).getJavascriptInterface("contact");

        call("nativeEditTitle", "新标题", "#FF0000");
        assertEquals("新标题", title.getText().toString());
        // An empty colour must not stop the title text from changing.
        call("nativeEditTitle", "无颜色", "");
        assertEquals("无颜色", title.getText().toString());
        call("showBackView", "1");
        assertEquals(View.GONE, web.findViewById(R.id.html5_back_tv).getVisibility());
        call("showCloseView", "0");
        assertEquals(View.VISIBLE, web.findViewById(R.id.html5_close_tv).getVisibility());

        call("startOtherActivity", ChangePwdActivity.class.getName());
        // ChangePwdActivity is a real activity class, yet nothing is started, so the bridge opens
        // only the MainActivity name.
        assertNull(shadowOf(app).getNextStartedActivity());
        call("startOtherActivity", "com.selmemex.schoolpayment.MainActivity");
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The launched MainActivity must get through setup without finishing itself.
        assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());

        // The query string stays in the resource url but is left out of the download name, which
        // gives guide.pdf.
        call("nativeDownload", base + "/files/guide.pdf?v=2");
        Intent doc = next();
        assertEquals(DocDownloadActivity.class.getName(), doc.getComponent().getClassName());
        // The download details travel as a Serializable extra under download_info_bean.
        DownloadInfoBean bean = (DownloadInfoBean) doc.getSerializableExtra("download_info_bean");
        assertEquals(base + "/files/guide.pdf?v=2", bean.getResourceurl());
        assertEquals("guide.pdf", bean.getDownloadname());

        web.findViewById(R.id.html5_back_tv).performClick();
        assertTrue(web.isFinishing());

        // 从保存的状态重建后，网页仍能调用 contact 桥
        WebActivity restored = Robolectric.buildActivity(WebActivity.class, intent).setup(new Bundle()).get();
        assertNotNull(shadowOf(HomeTest.find(restored.getWindow().getDecorView(), HTML5WebView.class)).getJavascriptInterface("contact"));
    }
}
