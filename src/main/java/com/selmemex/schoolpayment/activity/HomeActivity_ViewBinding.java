/*
 * Binds the home screen. The user-info icon and the four entry rows for student info, payment,
 * payment guide and order history are each stored as fields and send their taps to the activity's
 * onClick, while the root layout is stored only as a field. Each clickable view is kept in a
 * private reference so unbind can detach its listener after nulling the fields. A missing or
 * wrongly typed id makes the constructor throw, and unbind may run only once.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;

/**
 * 首页的视图绑定：按 id 找到 @BindView 字段，并把 @OnClick 的点击交给 onClick。
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * There is one reference per clickable view. Their listeners are the only link from a view back
   * to target, so all five must be cleared in unbind.
   */
  private View userInfoIvView;

  private View studentInfoRlView;

  private View paymentRlView;

  private View paymentGuideRlView;

  private View orderHistoryRlView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is what goes into the exception when the id is missing; it lists both
    // the field and the click method that need this view.
    view = Utils.findRequiredView(source, R.id.user_info_iv, "field 'userInfoIv' and method 'onClick'");
    target.userInfoIv = Utils.castView(view, R.id.user_info_iv, "field 'userInfoIv'", ImageView.class);
    userInfoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.student_info_rl, "field 'studentInfoRl' and method 'onClick'");
    target.studentInfoRl = Utils.castView(view, R.id.student_info_rl, "field 'studentInfoRl'", RelativeLayout.class);
    studentInfoRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_rl, "field 'paymentRl' and method 'onClick'");
    target.paymentRl = Utils.castView(view, R.id.payment_rl, "field 'paymentRl'", RelativeLayout.class);
    paymentRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_guide_rl, "field 'paymentGuideRl' and method 'onClick'");
    target.paymentGuideRl = Utils.castView(view, R.id.payment_guide_rl, "field 'paymentGuideRl'", RelativeLayout.class);
    paymentGuideRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Read only and given no click listener, so it has no private reference and only its field is
    // nulled in unbind.
    target.homeRootLl = Utils.findRequiredViewAsType(source, R.id.home_root_ll, "field 'homeRootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.order_history_rl, "field 'orderHistoryRl' and method 'onClick'");
    target.orderHistoryRl = Utils.castView(view, R.id.order_history_rl, "field 'orderHistoryRl'", RelativeLayout.class);
    orderHistoryRlView = view;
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
    // Set to null before the rest of the work, so a second unbind hits the check above and throws
    // rather than calling setOnClickListener on references that are already null.
    this.target = null;

    target.userInfoIv = null;
    target.studentInfoRl = null;
    target.paymentRl = null;
    target.paymentGuideRl = null;
    target.homeRootLl = null;
    target.orderHistoryRl = null;

    userInfoIvView.setOnClickListener(null);
    userInfoIvView = null;
    studentInfoRlView.setOnClickListener(null);
    studentInfoRlView = null;
    paymentRlView.setOnClickListener(null);
    paymentRlView = null;
    paymentGuideRlView.setOnClickListener(null);
    paymentGuideRlView = null;
    orderHistoryRlView.setOnClickListener(null);
    orderHistoryRlView = null;
  }
}
