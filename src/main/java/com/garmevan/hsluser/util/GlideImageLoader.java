/*
 * Adapts Glide to the banner library's ImageLoader so that each banner image is loaded through
 * Glide.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // Turns off the crossfade, caches both source and decoded data on disk, skips the memory
        // cache and raises the priority; GlideUtil applies the same options.
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).skipMemoryCache(true);
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
