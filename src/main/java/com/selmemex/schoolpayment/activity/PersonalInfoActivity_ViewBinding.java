/*
 * Binds the personal-center screen. Eight clickable views (back, change password, bind mobile,
 * clear cache, update, logout, license, privacy) all forward taps to the activity's single
 * onClick, and five of them plus the cache-size text are also assigned to fields. bind_mobile_rl,
 * license_rl and privacy_rl are clicked but never read, so they exist only as private references
 * here. unbind nulls the six fields, then detaches all eight listeners, and throws if the bindings
 * were already cleared.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 个人中心的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  protected T target;

  private View backIvView;

  private View changePwdRlView;

  private View bindMobileRlView;

  private View clearCacheRlView;

  private View updateRlView;

  private View logoutBtnView;

  private View licenseRlView;

  private View privacyRlView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // The listener captures the constructor's final target, so until unbind removes it each view
    // holds a reference to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pwd_rl, "field 'changePwdRl' and method 'onClick'");
    target.changePwdRl = Utils.castView(view, R.id.change_pwd_rl, "field 'changePwdRl'", RelativeLayout.class);
    changePwdRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up between the clickable rows, but it gets no listener, only a field.
    target.cacheSizeTv = Utils.findRequiredViewAsType(source, R.id.cache_size_tv, "field 'cacheSizeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_cache_rl, "field 'clearCacheRl' and method 'onClick'");
    target.clearCacheRl = Utils.castView(view, R.id.clear_cache_rl, "field 'clearCacheRl'", RelativeLayout.class);
    clearCacheRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = Utils.castView(view, R.id.logout_btn, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_rl, "field 'updateRl' and method 'onClick'");
    target.updateRl = Utils.castView(view, R.id.update_rl, "field 'updateRl'", RelativeLayout.class);
    updateRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound for clicks only, with no field on the activity, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.bind_mobile_rl, "method 'onClick'");
    bindMobileRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.license_rl, "method 'onClick'");
    licenseRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_rl, "method 'onClick'");
    privacyRlView = view;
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
    // A second call throws here, before it can reach listener removal on views that were already
    // set to null.
    this.target = null;

    target.backIv = null;
    target.changePwdRl = null;
    target.cacheSizeTv = null;
    target.clearCacheRl = null;
    target.logoutBtn = null;
    target.updateRl = null;

    // All eight views are detached, including the three without fields, because their listeners
    // still hold target.
    backIvView.setOnClickListener(null);
    backIvView = null;
    changePwdRlView.setOnClickListener(null);
    changePwdRlView = null;
    bindMobileRlView.setOnClickListener(null);
    bindMobileRlView = null;
    clearCacheRlView.setOnClickListener(null);
    clearCacheRlView = null;
    updateRlView.setOnClickListener(null);
    updateRlView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    licenseRlView.setOnClickListener(null);
    licenseRlView = null;
    privacyRlView.setOnClickListener(null);
    privacyRlView = null;
  }
}
