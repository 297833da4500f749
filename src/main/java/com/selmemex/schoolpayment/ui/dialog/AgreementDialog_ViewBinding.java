/*
 * Wires the agreement dialog's views. The constructor looks up both views by id in source, stores
 * them on the target's fields and routes clicks on the cancel view to onViewClicked. unbind later
 * undoes all of this, and it can run only once per binding.
 */
package com.selmemex.schoolpayment.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 用户协议对话框的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onViewClicked。
 * 对话框的 source 是其窗口的 decor view。
 */
public class AgreementDialog_ViewBinding<T extends AgreementDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are nulled.
   */
  private View txtCancelView;

  @UiThread
  public AgreementDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.agreementInsTv = Utils.findRequiredViewAsType(source, R.id.agreement_ins_tv, "field 'agreementInsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    txtCancelView = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agreementInsTv = null;
    target.txtCancel = null;

    txtCancelView.setOnClickListener(null);
    txtCancelView = null;
  }
}
