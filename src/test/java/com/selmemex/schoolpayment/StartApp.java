/*
 * Runs the app as a user would instead of testing it. It opens the manifest's launcher screen,
 * then keeps following each screen the app starts. For every screen, dialog and toast it prints
 * the visible text and writes a numbered PNG to target/screens. open builds and records a screen,
 * watch reports new toasts and dialogs, and shown and collect walk only the views actually shown.
 * The loop ends after 8 s without a new screen. Along the way it may press the cover's enter
 * button, log in once with the given properties, and start the app once more from Home.
 */
package com.selmemex.schoolpayment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmemex.schoolpayment.activity.HomeActivity;
import com.selmemex.schoolpayment.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动命令（README）：在 Robolectric 里像用户那样打开应用：启动清单里的启动页，跟随应用打开的各个界面，
 * 打印每个界面的 Activity、可见文字、对话框和 Toast，并把画面存为 target/screens/*.png。
 * 给了 -Daccount 和 -Dpassword 时在登录页输入并点登录；进入首页后再启动一次应用（已保存账号，封面已缓存）。
 * 不以 Test 结尾，平时的测试不运行它：mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Cleared at the start of every run; shot numbers the files in the order they were taken.
     */
    private final File dir = new File("target/screens");
    private int shot = 0;
    /**
     * toasts and dialogs remember what has already been printed, so each toast and dialog appears
     * only once in the output.
     */
    private int toasts = 0;
    private final List<Dialog> dialogs = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = PhoneEnv.prepare();
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        String account = System.getProperty("account");
        String password = System.getProperty("password");
        // The same launcher intent is used for the first start and the later relaunch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean relaunched = false;
        boolean typed = false;
        Activity current = open(launcher);
        long idleSince = System.currentTimeMillis();
        // idleSince is reset on every new screen, login click and relaunch. The run stops only
        // after 8 s with nothing new.
        while (System.currentTimeMillis() - idleSince < 8000) {
            PhoneEnv.step(100);
            watch(current);
            // Robolectric records started activities without launching them, so each one is built
            // here by open.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
                idleSince = System.currentTimeMillis();
                continue;
            }
            // Only a visible enter button is pressed, so hidden copies inside other cover pages
            // are never clicked.
            View enter = shown(current.getWindow().getDecorView(), R.id.splash_enter_btn);
            if (enter != null) {
                System.out.println("  （点击 进入）");
                enter.performClick();
            } else if (current instanceof LoginActivity && account != null && password != null && !typed) {
                typed = true;
                ((EditText) current.findViewById(R.id.account_et)).setText(account);
                ((EditText) current.findViewById(R.id.pwd_et)).setText(password);
                System.out.println("  （输入账号 " + account + " 与密码，点击 登录）");
                current.findViewById(R.id.login_btn).performClick();
                idleSince = System.currentTimeMillis();
            } else if (current instanceof HomeActivity && !relaunched && System.currentTimeMillis() - idleSince > 4000) {
                relaunched = true;
                System.out.println("\n（再次启动应用）");
                current = open(launcher);
                idleSince = System.currentTimeMillis();
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets messages posted during creation run before the screen is printed and drawn.
        PhoneEnv.step(300);
        System.out.println("\n== " + cls.getSimpleName());
        print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        return activity;
    }

    /** 新出现的 Toast 和对话框 */
    private void watch(Activity activity) throws Exception {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already printed or since dismissed; only new ones
            // that are still showing get printed.
            if (!dialogs.contains(dialog) && dialog.isShowing()) {
                dialogs.add(dialog);
                System.out.println("  对话框:");
                print(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            }
        }
    }

    /** 界面上显示着的、有这个 id 的 View（封面页里的同名 View 不算） */
    private View shown(View view, int id) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(View root, String name) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("  | " + text.replace("\n", " / "));
        }
        // A size of at least 1 keeps createBitmap working for a root that has not been laid out.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A two-digit prefix keeps the files in order, for example 03-LoginActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  画面: " + png.getPath());
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            // An empty field shows its hint in brackets, so input boxes still appear in the
            // output.
            if (text.isEmpty() && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
