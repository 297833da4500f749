/*
 * Runs the runtime permission flow. requestPermissions calls the listener at once when every
 * permission is already held; otherwise it stores the listener under the request code and asks the
 * system. The activity must forward its result to the static onRequestPermissionsResult, which
 * looks up and removes the listener and reports success only if every permission was granted. The
 * listener map is static, so all activities using this class share it.
 */
package com.selmemex.schoolpayment.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 运行时权限：检查、申请，结果按请求码回调给申请时的监听
 */
public class PermissionManager {

    public static final String[] PERMISSION_READ_WRITE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static PermissionManager instance;
    // 请求码 -> 监听
    private static SparseArray<OnPermissionListener> listeners = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionSuccess();

        void onPermissionFail();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * 是否已拥有全部权限（6.0 以下安装时已授予）
     */
    public boolean checkPermissions(Activity activity, String[] permissions) {
        // Before Android 6.0 there is no runtime prompt, so true is returned without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // One missing permission is enough to return false.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        if (checkPermissions(activity, permissions)) {
            listener.onPermissionSuccess();
            return;
        }
        // A listener already waiting under the same request code is replaced.
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult 中调用
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before the callback, so each request reports only once.
        listeners.remove(requestCode);
        // An empty result array, which the system delivers when a request is interrupted, counts
        // as failure.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionSuccess();
        } else {
            listener.onPermissionFail();
        }
    }
}
