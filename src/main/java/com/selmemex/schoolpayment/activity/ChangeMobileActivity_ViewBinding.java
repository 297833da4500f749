/*
 * Binds the change-mobile screen. The title, the bound-number row and its text, the phone and code
 * inputs, and the send-code button are assigned to the activity's fields. send_vcode_btn, back_iv
 * and confirm_btn all forward their taps to one onClick. The send-code view is both a field and a
 * click source, so it is looked up once and then cast. unbind nulls the six fields and detaches
 * the three listeners, and throws if it is run twice.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 更换手机号界面的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class ChangeMobileActivity_ViewBinding<T extends ChangeMobileActivity> implements Unbinder {
  protected T target;

  private View backIvView;

  private View confirmBtnView;

  private View sendVcodeBtnView;

  @UiThread
  public ChangeMobileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.bindedMobileLl = Utils.findRequiredViewAsType(source, R.id.binded_mobile_ll, "field 'bindedMobileLl'", LinearLayout.class);
    target.bindedMobileTv = Utils.findRequiredViewAsType(source, R.id.binded_mobile_tv, "field 'bindedMobileTv'", TextView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.vcodeEt = Utils.findRequiredViewAsType(source, R.id.vcode_et, "field 'vcodeEt'", EditText.class);
    // Found once as a plain View, then castView checks that it is a TextView for the field. The
    // same View keeps the listener, and the description string names both uses in the error if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.send_vcode_btn, "field 'sendVcodeBtn' and method 'onClick'");
    target.sendVcodeBtn = Utils.castView(view, R.id.send_vcode_btn, "field 'sendVcodeBtn'", TextView.class);
    sendVcodeBtnView = view;
    // Every tap goes through the debouncing listener to target.onClick with the tapped view, so
    // onClick must branch on which view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.bindedMobileLl = null;
    target.bindedMobileTv = null;
    target.phoneEt = null;
    target.vcodeEt = null;
    target.sendVcodeBtn = null;

    // Each listener captures target, so removing all three is what lets the views stop referring
    // to the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    sendVcodeBtnView.setOnClickListener(null);
    sendVcodeBtnView = null;
  }
}
