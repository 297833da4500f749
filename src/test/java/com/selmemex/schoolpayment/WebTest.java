package com.selmemex.schoolpayment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
    private Object contact;

    @Before
    public void setUp() throws Exception {
        app = PhoneEnv.prepare();
    }

    private void call(String name, String... args) throws Exception {
        for (Method m : contact.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(contact, (Object[]) args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    // Job 7 (+16): title bar, bridge calls, MainActivity, nativeDownload → DocDownload, back view finishes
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
        call("showBackView", "1");
        assertEquals(View.GONE, web.findViewById(R.id.html5_back_tv).getVisibility());
        call("showCloseView", "0");
        assertEquals(View.VISIBLE, web.findViewById(R.id.html5_close_tv).getVisibility());

        call("startOtherActivity", "com.selmemex.schoolpayment.MainActivity");
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());

        call("nativeDownload", base + "/files/guide.pdf?v=2");
        Intent doc = next();
        assertEquals(DocDownloadActivity.class.getName(), doc.getComponent().getClassName());
        DownloadInfoBean bean = (DownloadInfoBean) doc.getSerializableExtra("download_info_bean");
        assertEquals(base + "/files/guide.pdf?v=2", bean.getResourceurl());
        assertEquals("guide.pdf", bean.getDownloadname());

        web.findViewById(R.id.html5_back_tv).performClick();
        assertTrue(web.isFinishing());
    }
}
