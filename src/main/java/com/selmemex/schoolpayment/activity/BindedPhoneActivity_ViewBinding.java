/*
 * Wires the bound-phone screen: phoneTv is filled from phone_tv, and both back_iv and confirm_btn
 * send their clicks to the same onClick. That onClick must tell the two apart by the view passed
 * in. unbind clears phoneTv and both listeners, and may run only once.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 已绑定手机号界面的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class BindedPhoneActivity_ViewBinding<T extends BindedPhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Neither clickable view has a field on the activity, so these references exist only so unbind
   * can detach their listeners.
   */
  private View backIvView;

  private View confirmBtnView;

  @UiThread
  public BindedPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    confirmBtnView = view;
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
    // A second call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
