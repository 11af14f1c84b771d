// Stand-in for CombineBitmap (com.othershe.combinebitmap), which no registry serves: only the
// builder the app calls. build() loads the urls with Glide off the main thread (the placeholder
// stands in for any that fail), has the layout manager combine them, and hands the bitmap to the
// listener on the main thread.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

/**
 * Each image is fetched through Glide one after another on a single new thread, whereas the
 * CombineBitmap library loads images with its own loader, which caches them in memory and on disk.
 */
public class CombineBitmap {
    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private ILayoutManager layoutManager;
        private int size;
        private int gap;
        private int placeholder;
        private String[] urls = new String[0];
        private OnProgressListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /** In dp. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /** In dp. */
        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls;
            return this;
        }

        public Builder setOnProgressListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            float density = context.getResources().getDisplayMetrics().density;
            final int sizePx = (int) (size * density);
            final int gapPx = (int) (gap * density);
            final Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // with no urls the placeholder alone is drawn (urls[0] throws)
                    int count = Math.max(urls.length, 1);
                    Bitmap[] bitmaps = new Bitmap[count];
                    for (int i = 0; i < count; i++) {
                        try {
                            bitmaps[i] = Glide.with(context).asBitmap().load(urls[i]).submit(sizePx, sizePx).get();
                        } catch (Exception e) {
                            bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), placeholder);
                        }
                        if (bitmaps[i] == null) {
                            bitmaps[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        }
                    }
                    final Bitmap result = layoutManager.combineBitmap(sizePx, gapPx, bitmaps);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(result);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
