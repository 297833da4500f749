/*
 * Connects DocDownloadActivity to its layout. The constructor looks up each required view by ID in
 * source and stores it in the matching field of target, then attaches a debouncing click listener
 * on back_iv that forwards to target.onClick. unbind reverses this by clearing those fields and
 * removing the listener. view2131492986 keeps the back_iv view so that unbind can detach it.
 */
package com.selmemex.schoolpayment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.ui.view.NumberProgressBar;

public class DocDownloadActivity_ViewBinding<T extends DocDownloadActivity> implements Unbinder {
  protected T target;

  private View view2131492986;

  @UiThread
  public DocDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the ID is absent or the view has
    // another type, so a layout mismatch surfaces at bind time rather than as a null field later.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.previewRl = Utils.findRequiredViewAsType(source, R.id.preview_rl, "field 'previewRl'", RelativeLayout.class);
    target.fileDescTv = Utils.findRequiredViewAsType(source, R.id.file_desc_tv, "field 'fileDescTv'", TextView.class);
    target.downloadSizeTv = Utils.findRequiredViewAsType(source, R.id.download_size_tv, "field 'downloadSizeTv'", TextView.class);
    target.fileDownloadProgressNpb = Utils.findRequiredViewAsType(source, R.id.file_download_progress_npb, "field 'fileDownloadProgressNpb'", NumberProgressBar.class);
    target.downloadInfoRl = Utils.findRequiredViewAsType(source, R.id.download_info_rl, "field 'downloadInfoRl'", LinearLayout.class);
    target.downloadRl = Utils.findRequiredViewAsType(source, R.id.download_rl, "field 'downloadRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    view2131492986 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on back reaches onClick
    // once.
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
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.previewRl = null;
    target.fileDescTv = null;
    target.downloadSizeTv = null;
    target.fileDownloadProgressNpb = null;
    target.downloadInfoRl = null;
    target.downloadRl = null;

    view2131492986.setOnClickListener(null);
    view2131492986 = null;

    // Clearing target releases the activity from this object and makes the check above reject any
    // later unbind.
    this.target = null;
  }
}
