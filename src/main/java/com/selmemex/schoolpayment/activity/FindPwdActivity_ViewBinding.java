/*
 * Binds the find-password screen, which holds account, phone, code, new-password and
 * confirm-password inputs plus five clickable views: back, send code, confirm, and two checkboxes
 * beside the password inputs. All five route their taps to the activity's single onClick, so the
 * checkbox clicks reach the same handler as the buttons and must be told apart by view. Each
 * clickable view is kept privately for unbind, which nulls all ten fields, removes the five
 * listeners, and throws if called a second time.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 找回密码界面的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class FindPwdActivity_ViewBinding<T extends FindPwdActivity> implements Unbinder {
  protected T target;

  private View backIvView;

  private View confirmBtnView;

  private View sendVcodeBtnView;

  /**
   * The checkboxes are wired with an OnClickListener, not a checked-change listener, so only user
   * taps reach onClick; a state set from code through setChecked does not.
   */
  private View newPwdVisibleCbView;

  private View confirmPwdVisibleCbView;

  @UiThread
  public FindPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookups run in field order, and each one throws at once if its id is missing, so when an
    // earlier lookup fails no later field is set.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_vcode_btn, "field 'sendVcodeBtn' and method 'onClick'");
    target.sendVcodeBtn = Utils.castView(view, R.id.send_vcode_btn, "field 'sendVcodeBtn'", TextView.class);
    sendVcodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vcodeEt = Utils.findRequiredViewAsType(source, R.id.vcode_et, "field 'vcodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
    target.newPwdEt = Utils.findRequiredViewAsType(source, R.id.new_pwd_et, "field 'newPwdEt'", EditText.class);
    // If the view found is not a CheckBox, castView throws with newPwdVisibleCb named in the
    // message.
    view = Utils.findRequiredView(source, R.id.new_pwd_visible_cb, "field 'newPwdVisibleCb' and method 'onClick'");
    target.newPwdVisibleCb = Utils.castView(view, R.id.new_pwd_visible_cb, "field 'newPwdVisibleCb'", CheckBox.class);
    newPwdVisibleCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.confirmPwdEt = Utils.findRequiredViewAsType(source, R.id.confirm_pwd_et, "field 'confirmPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_pwd_visible_cb, "field 'confirmPwdVisibleCb' and method 'onClick'");
    target.confirmPwdVisibleCb = Utils.castView(view, R.id.confirm_pwd_visible_cb, "field 'confirmPwdVisibleCb'", CheckBox.class);
    confirmPwdVisibleCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before touching the fields means any retry after this point reports that the
    // bindings are already cleared.
    this.target = null;

    target.backIv = null;
    target.phoneEt = null;
    target.sendVcodeBtn = null;
    target.vcodeEt = null;
    target.confirmBtn = null;
    target.accountEt = null;
    target.newPwdEt = null;
    target.newPwdVisibleCb = null;
    target.confirmPwdEt = null;
    target.confirmPwdVisibleCb = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    sendVcodeBtnView.setOnClickListener(null);
    sendVcodeBtnView = null;
    // The anonymous listeners capture target, so until they are removed each checkbox still holds
    // the activity.
    newPwdVisibleCbView.setOnClickListener(null);
    newPwdVisibleCbView = null;
    confirmPwdVisibleCbView.setOnClickListener(null);
    confirmPwdVisibleCbView = null;
  }
}
