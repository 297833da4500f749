/*
 * Wires the bind-success screen to its layout. The constructor looks up four required text views
 * by id into the activity's fields and routes back_iv taps to the activity's onClick through a
 * debouncing listener. unbind reverses this once by nulling the fields and detaching the listener;
 * a second unbind throws IllegalStateException.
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
 * 绑定成功界面的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class BindSuccessActivity_ViewBinding<T extends BindSuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener, because back_iv has no field on the
   * activity.
   */
  private View backIvView;

  @UiThread
  public BindSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.bindSuccessInsTv = Utils.findRequiredViewAsType(source, R.id.bind_success_ins_tv, "field 'bindSuccessInsTv'", TextView.class);
    target.newMobileInsTv = Utils.findRequiredViewAsType(source, R.id.new_mobile_ins_tv, "field 'newMobileInsTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backIvView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives right after another, so
    // a double tap does not run onClick twice.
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
    // Cleared before anything else, so the null check above fails on any later call.
    this.target = null;

    target.titleTv = null;
    target.bindSuccessInsTv = null;
    target.newMobileInsTv = null;
    target.phoneTv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
