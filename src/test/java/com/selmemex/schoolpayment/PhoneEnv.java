/*
 * Turns Robolectric into a connected phone with mounted storage for every test class and for
 * StartApp. portal() starts one PortalServer and points the JVM's HTTP proxy at it. prepare()
 * calls portal(), then sets the network, storage and permissions and resets static state left by
 * earlier tests, so it must run before each test. answer, login and signIn call Logic and block
 * until its callback fires. waitFor and step advance the main looper together with real time,
 * because answers come from background threads and are delivered through the main thread.
 */
package com.selmemex.schoolpayment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.LoginRet;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.logic.Server;
import com.selmemex.schoolpayment.utils.CustomUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试与启动命令共用：让 Robolectric 像一部联网、SD 卡已挂载的手机，并把 JVM 的 http 代理设置指向门户服务器替身。
 */
public final class PhoneEnv {
    private static PortalServer portal;

    /** 门户服务器替身（每个 JVM 启动一次），代理设置指向它，代码里的主机名保持不变 */
    public static PortalServer portal() throws Exception {
        if (portal == null) {
            // Port 0 lets the operating system choose a free port, which port() then reports.
            portal = PortalServer.start(0);
            // Java's default proxy selection reads these properties, so requests to the app's real
            // host names reach the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        }
        return portal;
    }

    /** 联网、SD 卡已挂载、存储权限已授予；清掉上一次运行留在静态变量里的单例与状态 */
    public static Application prepare() throws Exception {
        portal();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fields are set by reflection because they are not accessible from here.
        setStatic(Logic.class, "sLogic", null);
        // ButterKnife 在主线程消息里重新打开点击；上一个测试结束得早时它一直关着
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        // isShowConflictDialog needs reflection, while the two flags below can be assigned
        // directly. All three are cleared so no dialog state carries over between tests.
        setStatic(Result.class, "isShowConflictDialog", false);
        Result.isShowUpdateDialog = false;
        Result.isShowPwdChangedDialog = false;
        // Puts the server addresses back to the app's host names. SplashActivity replaces them
        // with portal.base(), as splashOpensLogin checks.
        Server.URL_BASE_SERVER = "http://www.portal-host.example:9098";
        Server.URL_BASE_SERVER_WEB = "http://www.portal-host.example:9090";
        return app;
    }

    /** 调用 Logic 的一个请求（回调类型 c），等到它回答；失败时为 null */
    @SuppressWarnings("unchecked")
    public static <T> Object answer(Class<T> c, Consumer<T> call) throws Exception {
        // box[0] holds the first callback argument and box[1] marks that an answer arrived. They
        // are separate because a legitimate answer can be null, for example a no-argument
        // onFailed.
        Object[] box = {null, null};
        call.accept((T) Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (p, m, a) -> {
            // Only methods declared by the callback interface count as an answer; calls such as
            // Object's methods are ignored.
            if (m.getDeclaringClass() == c) {
                box[0] = a == null ? null : a[0];
                box[1] = true;
            }
            return null;
        }));
        // The timeout result is not checked, so a request that never answers also gives null, the
        // same as a failure.
        waitFor(() -> box[1] != null, 10000);
        return box[0];
    }

    public static LoginRet login(String account, String pwd) throws Exception {
        return (LoginRet) answer(Logic.OnLoginResult.class, c -> Logic.get().login(account, pwd, c));
    }

    public static void signIn(String account, String pwd) throws Exception {
        // Saves the account and the returned user where the app keeps them. login must have
        // succeeded, because getUserinfo is called on its result.
        CustomUtil.save(App.getContext(), new Account(account, pwd), login(account, pwd).getUserinfo());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** 等到条件成立：期间让主线程消息按真实时间前进（网络回调、Timer 与延时消息都经主线程） */
    public static boolean waitFor(Callable<Boolean> done, long timeoutMs) throws Exception {
        // Checks about every 50 ms. A 10000 ms timeout therefore allows roughly 200 checks before
        // returning false.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step(50);
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    /** 让主线程前进 ms 毫秒 */
    public static void step(long ms) throws InterruptedException {
        // The sleep gives network threads real time to run. idleFor then moves the looper clock by
        // the same amount, so delayed messages and timers fire at roughly real speed.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
