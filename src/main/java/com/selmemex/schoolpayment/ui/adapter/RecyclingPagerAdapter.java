/*
 * Pages come from a subclass's getView. Views the pager drops are kept in a last-in-first-out list
 * and passed back as convertView on the next instantiateItem, so a subclass can refill an old view
 * instead of inflating a new one.
 */
package com.selmemex.schoolpayment.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面 View 的 PagerAdapter：destroyItem 移除的 View 留作下一次 getView 的 convertView。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private List<View> recycled = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently removed view. It is null when nothing has been destroyed yet, so
        // getView must then create one.
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
}
