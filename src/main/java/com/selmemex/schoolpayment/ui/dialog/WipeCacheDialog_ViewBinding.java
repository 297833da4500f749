/*
 * Binds the wipe-cache dialog. The close image and the confirm button are found by id in source
 * and stored on the target. Both send clicks to the same target.onClick(View), which must tell
 * them apart by the view it receives. unbind clears the fields, detaches both listeners and may be
 * called only once.
 */
package com.selmemex.schoolpayment.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 清除缓存对话框的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 * 对话框的 source 是其窗口的 decor view。
 */
public class WipeCacheDialog_ViewBinding<T extends WipeCacheDialog> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is held so unbind can detach its listener after the target's fields are
   * cleared.
   */
  private View wipeCacheCloseIvView;

  private View wipeCacheConfrimBtnView;

  @UiThread
  public WipeCacheDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in the
    // message, so a layout without this view fails at bind time rather than on first click.
    view = Utils.findRequiredView(source, R.id.wipe_cache_close_iv, "field 'wipeCacheCloseIv' and method 'onClick'");
    target.wipeCacheCloseIv = Utils.castView(view, R.id.wipe_cache_close_iv, "field 'wipeCacheCloseIv'", ImageView.class);
    wipeCacheCloseIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wipe_cache_confrim_btn, "field 'wipeCacheConfrimBtn' and method 'onClick'");
    target.wipeCacheConfrimBtn = Utils.castView(view, R.id.wipe_cache_confrim_btn, "field 'wipeCacheConfrimBtn'", Button.class);
    wipeCacheConfrimBtnView = view;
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
    // Repeat calls throw, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wipeCacheCloseIv = null;
    target.wipeCacheConfrimBtn = null;

    wipeCacheCloseIvView.setOnClickListener(null);
    wipeCacheCloseIvView = null;
    wipeCacheConfrimBtnView.setOnClickListener(null);
    wipeCacheConfrimBtnView = null;
  }
}
