/*
 * Flips pages on a timer. startAutoScroll queues one delayed message, and each message advances
 * the page and queues the next. The loop runs until stopAutoScroll removes the pending message.
 */
package com.selmemex.schoolpayment.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：开始后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 0;
    private long interval = 3000;

    /**
     * Created on the thread that builds the view, so messages and page changes run on that
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages and current item 2, next is 3, which wraps to 0.
                setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            }
            // Requeued even with no adapter or a single page, so scrolling starts by itself once
            // pages arrive. A changed interval takes effect from here.
            sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Clearing first keeps repeated start calls from running two loops at once.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    public void stopAutoScroll() {
        handler.removeMessages(MSG_SCROLL);
    }
}
