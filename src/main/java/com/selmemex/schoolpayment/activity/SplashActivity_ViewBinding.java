/*
 * Binds SplashActivity's views to its fields and routes clicks on the time layout and the enter
 * button to the activity's onClick, following ButterKnife's Unbinder contract. The constructor
 * looks up every view under the source root and assigns each one to the target. unbind reverses
 * this: it clears those fields and detaches the two listeners the constructor set. The binding
 * holds the target until unbind, and unbind may run only once.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.ui.view.AutoScrollViewPager;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View splashTimeLlView;

  private View splashEnterBtnView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.splashTimeTv = Utils.findRequiredViewAsType(source, R.id.splash_time_tv, "field 'splashTimeTv'", TextView.class);
    // findRequiredView throws if the id is missing from the layout, so a layout without any of
    // these ids fails at bind time instead of leaving a null field.
    View view = Utils.findRequiredView(source, R.id.splash_time_ll, "field 'splashTimeLl' and method 'onClick'");
    target.splashTimeLl = Utils.castView(view, R.id.splash_time_ll, "field 'splashTimeLl'", LinearLayout.class);
    splashTimeLlView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });
    target.splashVp = Utils.findRequiredViewAsType(source, R.id.splash_vp, "field 'splashVp'", AutoScrollViewPager.class);
    target.splashDotLl = Utils.findRequiredViewAsType(source, R.id.splash_dot_ll, "field 'splashDotLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.splash_enter_btn, "field 'splashEnterBtn' and method 'onClick'");
    target.splashEnterBtn = Utils.castView(view, R.id.splash_enter_btn, "field 'splashEnterBtn'", Button.class);
    splashEnterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onClick(source);
      }
    });
    target.splashRl = Utils.findRequiredViewAsType(source, R.id.splash_rl, "field 'splashRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled so the lines below can still clear the target's
    // fields.
    T target = this.target;
    // A second unbind fails here instead of touching listener views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashTimeTv = null;
    target.splashTimeLl = null;
    target.splashVp = null;
    target.splashDotLl = null;
    target.splashEnterBtn = null;
    target.splashRl = null;

    // Detaching the listeners drops the anonymous classes' reference to the target activity.
    splashTimeLlView.setOnClickListener(null);
    splashTimeLlView = null;
    splashEnterBtnView.setOnClickListener(null);
    splashEnterBtnView = null;
  }
}
