/*
 * Binds the login screen. The logo, the account and password inputs, the scrolling root, the
 * show-password checkbox and the login button become fields, and only login_btn and find_pwd send
 * taps to onClick. find_pwd has no field and is kept only so its listener can be removed in
 * unbind, which nulls the six fields and throws if it has already run.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 登录界面的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View loginBtnView;

  private View findPwdView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.loginLogoIv = Utils.findRequiredViewAsType(source, R.id.login_logo_iv, "field 'loginLogoIv'", ImageView.class);
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEt'", EditText.class);
    // The cast is checked, so construction throws if login_root_fl in the layout is not a
    // ScrollView.
    target.loginRootFl = Utils.findRequiredViewAsType(source, R.id.login_root_fl, "field 'loginRootFl'", ScrollView.class);
    // This checkbox gets no click listener here, so any reaction to it must be set up by the
    // activity itself.
    target.pwdVisibleCb = Utils.findRequiredViewAsType(source, R.id.pwd_visible_cb, "field 'pwdVisibleCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The message mentions only the method, since find_pwd is bound for clicks alone.
    view = Utils.findRequiredView(source, R.id.find_pwd, "method 'onClick'");
    findPwdView = view;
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
    this.target = null;

    target.loginLogoIv = null;
    target.accountEt = null;
    target.pwdEt = null;
    target.loginRootFl = null;
    target.pwdVisibleCb = null;
    target.loginBtn = null;

    // Removing the listeners drops the views' hold on target, the activity, once it is unbound.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    findPwdView.setOnClickListener(null);
    findPwdView = null;
  }
}
