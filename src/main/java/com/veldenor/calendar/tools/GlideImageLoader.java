/*
 * Adapts the banner library's ImageLoader to Glide, so each banner image is loaded from its path
 * into the given ImageView.
 */
package com.veldenor.calendar.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //glide 加载图片简单用法
        Glide.with(context).load(path).into(imageView);
    }
}
