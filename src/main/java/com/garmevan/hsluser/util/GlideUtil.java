/*
 * Loads an image source into an ImageView through Glide, with one overload for each host type so
 * that the request follows that host's lifecycle. Every overload returns early on a null host and
 * builds the same options as GlideImageLoader. It starts the load only when ViewUtils reports the
 * main thread, so a call from any other thread does nothing.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    /**
     * A FragmentActivity argument resolves to the more specific FragmentActivity overload instead
     * of this one.
     */
    public static void display(Activity activity, Object transform, ImageView imageView) {
        if (activity == null) return;
        RequestOptions options = new RequestOptions();
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).skipMemoryCache(true);
        // Off the main thread the options are built, but no request is made and no error is
        // raised.
        if (ViewUtils.isMainThread()) {
            Glide.with(activity).load(transform).apply(options).into(imageView);
        }
    }

    /**
     * Covers hosts that are neither an Activity nor a Fragment; the request is tied to whatever
     * lifecycle Glide takes from this context.
     */
    public static void display(Context context, Object transform, ImageView imageView) {
        if (context == null) return;
        RequestOptions options = new RequestOptions();
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).skipMemoryCache(true);
        if (ViewUtils.isMainThread()) {
            Glide.with(context).load(transform).apply(options).into(imageView);
        }
    }

    /**
     * Takes the support-library Fragment, so the load follows that fragment's lifecycle rather
     * than its activity's.
     */
    public static void display(Fragment fragment, Object transform, ImageView imageView) {
        if (fragment == null) return;
        RequestOptions options = new RequestOptions();
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).skipMemoryCache(true);
        if (ViewUtils.isMainThread()) {
            Glide.with(fragment).load(transform).apply(options).into(imageView);
        }
    }

    public static void display(FragmentActivity activity, Object transform, ImageView imageView) {
        if (activity == null) return;
        RequestOptions options = new RequestOptions();
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).skipMemoryCache(true);
        if (ViewUtils.isMainThread()) {
            Glide.with(activity).load(transform).apply(options).into(imageView);
        }
    }
}
