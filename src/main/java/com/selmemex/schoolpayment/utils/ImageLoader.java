/*
 * Starts an asynchronous Glide load of url into imageView, bound to the lifecycle of the given
 * context.
 */
package com.selmemex.schoolpayment.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoader {

    /**
     * @param placeholderResId 占位图，-1 表示不用
     */
    public static void showImageView(Context context, String url, ImageView imageView, int placeholderResId) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // -1 is the no-placeholder marker, so no placeholder call is made and Glide's default
        // behaviour applies.
        if (placeholderResId != -1) {
            request = request.placeholder(placeholderResId);
        }
        request.into(imageView);
    }
}
