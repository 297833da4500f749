/*
 * Gives every screen one shared set of dialog helpers: a reusable progress dialog, a two-button
 * confirm dialog that reports the choice through OnAlertDialogBtnClickListener, and a one-button
 * info dialog. Each show method returns at once while the activity is finishing. Each hide method
 * only dismisses a dialog that is currently showing, so it is harmless to call when nothing is on
 * screen.
 */
package com.selmemex.schoolpayment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 所有界面的基类：提供 context、进度框、确认框和提示框。
 */
public class BaseActivity extends Activity {

    /**
     * Set to the activity itself, so subclasses can use context inside anonymous classes instead
     * of writing the outer this.
     */
    protected Context context = this;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public interface OnAlertDialogBtnClickListener {
        void onOk();

        void onCancle();
    }

    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        // Built once and then reused, so later calls only change the message and repeated show
        // calls never stack several progress dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touches outside the dialog do not close it, so it stays up until hideProgressDialog
            // is called.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlertDialog(String title, String msg, final OnAlertDialogBtnClickListener listener) {
        if (isFinishing()) {
            return;
        }
        // Dismisses any confirm dialog still on screen before building the new one, so alertDialog
        // only ever refers to the latest dialog.
        hideAlertDialog();
        alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancle();
                    }
                }).create();
        alertDialog.show();
    }

    public void hideAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void showInfoDialog(String title, String msg) {
        if (isFinishing()) {
            return;
        }
        // This dialog is not stored in a field, so hideAlertDialog cannot close it; it closes
        // through its own button.
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }
}
