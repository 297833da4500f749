/*
 * Keeps the activity's content child sized to the visible window. Each call creates one instance
 * that attaches a global-layout listener. On every layout pass it compares the visible frame's
 * bottom with the last value. When that bottom changes, it sets the child's height to the visible
 * bottom or back to match-parent. The listener holds the instance, so no reference needs to be
 * kept.
 */
package com.selmemex.schoolpayment.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏(透明状态栏)界面弹出软键盘时 adjustResize 不生效的问题：
 * 内容布局的高度跟随可见区域变化。须在 setContentView 之后调用。
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Uses the first child of the content frame, which exists only after setContentView has
        // run.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 内容从屏幕顶部开始，可用高度即可见区域的底边
        int usableHeightNow = r.bottom;
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        // Later passes do nothing until the visible area changes.
        if (usableHeightNow != usableHeightPrevious) {
            int heightSansKeyboard = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // More than a quarter of the root height hidden counts as a keyboard. Example: root
            // 1920, visible bottom 1100, so 820 is hidden, which exceeds 480, and the height
            // becomes 1100; a 60-pixel loss stays match-parent.
            if (heightSansKeyboard - usableHeightNow > heightSansKeyboard / 4) {
                // 键盘弹出
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Layout params changed in place have no effect until a new layout is requested.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
