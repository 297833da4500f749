/*
 * Base response with a status code and message, plus static handling of those codes. checkResult
 * returns true only for code "0"; for S1, S2 and S3 it opens a modal dialog, at most one of each
 * kind at a time, tracked by static flags that are cleared when the dialog is confirmed or fails
 * to show. Confirming S1 starts the update screen and download service with the message as URL;
 * confirming S2 or S3 deletes the saved user file, blanks the stored account password and returns
 * to the login screen.
 */
package com.selmemex.schoolpayment.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.activity.LoginActivity;
import com.selmemex.schoolpayment.activity.UpdateActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.service.UpdateService;
import com.selmemex.schoolpayment.utils.CommUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.io.Serializable;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String msg;
    private static final String TAG = Result.class.getSimpleName();

    /**
     * Builders are cached statically and set to null when their dialog closes or fails, so the
     * next dialog is built from the context passed at that time.
     */
    private static AlertDialog.Builder updateBuilder;
    private static AlertDialog.Builder conflictBuilder;
    private static AlertDialog.Builder pwdChangedBuilder;

    /**
     * Guard flags that keep a second dialog of the same kind from opening while one is already up.
     */
    private static boolean isShowConflictDialog = false;
    public static boolean isShowUpdateDialog = false;
    public static boolean isShowPwdChangedDialog = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns false for a null result (showing a network error toast only if asked) and for every
     * code other than "0", including unknown codes, which are ignored silently. Example: code "S2"
     * while isShowConflictDialog is false sets the flag, shows the dialog and returns false; a
     * second S2 before the user confirms returns false without another dialog.
     */
    public static boolean checkResult(final Context context, final Result result, boolean isShowNetErrorToast) {
        boolean flag = false;
        if (result == null) {
            if (isShowNetErrorToast) ToastUtil.show(context, R.string.net_connect_error);
        } else {
            Logger.d(TAG, "checkResult", "code=" +
                    result.code + ", isShowUpdateDialog=" + isShowUpdateDialog + ", isShowConflictDialog=" + isShowConflictDialog);

            if (result.code.equals("0")) {
                flag = true;

            } else if (result.code.equals("S1")) {//需要升级或重装
                if (!isShowUpdateDialog) {
                    isShowUpdateDialog = true;
                    // For S1 the message field is passed on as the download URL, not shown to the
                    // user.
                    showUpdateDialog(context, result, result.msg);
                }
            } else if (result.code.equals("S2")) {//账号被挤下线
                if (!isShowConflictDialog) {
                    isShowConflictDialog = true;
                    showConflictDialog(context, result);
                }

            } else if (result.code.equals("S3")) {//密码被修改
                if (!isShowPwdChangedDialog) {
                    isShowPwdChangedDialog = true;
                    showPwdChangedDialog(context, result);
                }

            }
        }
        return flag;
    }

    /**
     * context must be an Activity: it is cast to check isFinishing and later to finish it. If the
     * activity is already finishing, no dialog is shown and the flag is reset so a later S2 can
     * try again.
     */
    private static void showConflictDialog(final Context context, Result result) {
        Logger.d(TAG, "showConflictDialog", "");

        if (!((Activity) context).isFinishing()) {
            try {
                if (conflictBuilder == null) {
                    conflictBuilder = new AlertDialog.Builder(context);
                }
                conflictBuilder.setTitle("下线通知");
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reset first, so a later S2 can show a fresh dialog even if the steps
                        // below throw.
                        isShowConflictDialog = false;
                        conflictBuilder = null;

                        // delete saved user info
                        FileUtil.deleteFile(context.getFilesDir() + "/" + Constants.APP_FILE_USER);

                        new Thread() {
                            @Override
                            public void run() {
                            }}.start();

                        clearNotification(context);//清除消息通知

                        // Keeps the last account name for the login screen but blanks its
                        // password, both in memory and in the saved file.
                        Account lastLoginAccount = (Account) FileUtil.getObjFromFile(context, Constants.APP_FILE_ACCOUNT);
                        if (lastLoginAccount != null) {
                            lastLoginAccount.setPassword("");
                            App.account = lastLoginAccount;
                            FileUtil.saveObjectToFile(context, Constants.APP_FILE_ACCOUNT, lastLoginAccount);
                        }

                        // jump to login page
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    }
                });
                // Not cancelable, so the OK button is the only way to close it, and the flag is
                // reset through its handler.
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "showConflictDialog", "---------color conflictBuilder error" + e.getMessage());
                isShowConflictDialog = false;
                conflictBuilder = null;
            }

        } else {
            isShowConflictDialog = false;
        }
    }

    /**
     * Same flow as showConflictDialog, for code S3, except that notifications are left in place.
     */
    private static void showPwdChangedDialog(final Context context, Result result) {
        Logger.d(TAG, "showPwdChangedDialog", "");

        if (!((Activity) context).isFinishing()) {
            try {
                if (pwdChangedBuilder == null) {
                    pwdChangedBuilder = new AlertDialog.Builder(context);
                }
                pwdChangedBuilder.setTitle("密码更改通知");
                pwdChangedBuilder.setMessage(R.string.pwd_changed);
                pwdChangedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isShowPwdChangedDialog = false;
                        pwdChangedBuilder = null;

                        // delete saved user info
                        FileUtil.deleteFile(context.getFilesDir() + "/" + Constants.APP_FILE_USER);

                        new Thread() {
                            @Override
                            public void run() {
                            }}.start();


                        Account lastLoginAccount = (Account) FileUtil.getObjFromFile(context, Constants.APP_FILE_ACCOUNT);
                        if (lastLoginAccount != null) {
                            lastLoginAccount.setPassword("");
                            App.account = lastLoginAccount;
                            FileUtil.saveObjectToFile(context, Constants.APP_FILE_ACCOUNT, lastLoginAccount);
                        }

                        // jump to login page
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    }
                });
                pwdChangedBuilder.setCancelable(false);
                pwdChangedBuilder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "showPwdChangedDialog", "---------color pwdChangedBuilder error" + e.getMessage());
                isShowPwdChangedDialog = false;
                pwdChangedBuilder = null;
            }

        } else {
            isShowPwdChangedDialog = false;
        }
    }

    /**
     * Unlike the other two, this does not check whether the activity is finishing. On confirm it
     * needs external storage: without it only a toast is shown; with it the update activity opens
     * and UpdateService gets the URL under Constants.COMMON_URL.
     */
    private static void showUpdateDialog(final Context context, Result result, final String url) {
        Logger.d(TAG, "showUpdateDialog", "");

        try {
            if (updateBuilder == null) {
                updateBuilder = new AlertDialog.Builder(context);
            }
            updateBuilder.setTitle("版本升级");
            updateBuilder.setMessage("当前版本过低，请升级");
            updateBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowUpdateDialog = false;
                    updateBuilder = null;

                    if (!CommUtil.checkSdCardExist()) {
                        ToastUtil.show(context, "sd卡无法使用或不存在！请插入sd卡。");
                    } else {
                        context.startActivity(new Intent(context, UpdateActivity.class));
                        context.startService(new Intent(context, UpdateService.class).putExtra(Constants.COMMON_URL, url));
                    }
                }
            });
            updateBuilder.setCancelable(false);
            updateBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "showUpdateDialog", "---------color updateBuilder error" + e.getMessage());
            isShowUpdateDialog = false;
            updateBuilder = null;
        }
    }

    /**
     * Cancels every notification this app has posted, not only those with a particular id.
     */
    private static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

}
