/*
 * displayImage first shows a placeholder, then fetches on AsyncTask's shared thread pool through
 * getBitmap. getBitmap decodes the disk copy if one exists; otherwise it downloads the image and
 * stores it. Decoded bitmaps go into a per-instance memory cache keyed by URL. A result is set on
 * the UI thread only if the view's tag still equals the URL, so the caller must tag the view with
 * that URL first, or a freshly downloaded image is never shown.
 */
package com.welvoza.iiyh.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.welvoza.iiyh.banyuwangi.R;

import java.io.File;
import java.io.FileOutputStream;

/** Loads images off the UI thread, keeps them in memory and, when asked, in the app's cache folder. */
public class ImageManager {
    /**
     * LruCache without a sizeOf override counts entries, so it holds the 40 most recently used
     * bitmaps whatever their pixel size.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(40);
    private final File diskCache;

    public ImageManager(Context context) {
        this(context, true);
    }

    public ImageManager(Context context, boolean diskCache) {
        // getCacheDir is app-private storage that the system may clear when space runs low.
        this.diskCache = diskCache ? context.getCacheDir() : null;
    }

    /** Shows url in view (no_image until it is there); crop fills the view, else the whole image fits. */
    public void displayImage(final String url, final Activity activity, final ImageView view, boolean crop) {
        view.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // A memory hit is shown at once, without checking the tag.
        Bitmap cached = memory.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The placeholder replaces any earlier picture, so a reused view does not show an old
        // image while loading.
        view.setImageResource(R.drawable.no_image);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                // On failure the placeholder stays.
                if (bmp == null) return;
                memory.put(url, bmp);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been rebound to another URL while this download ran;
                        // comparing the tag drops the stale result.
                        if (url.equals(view.getTag())) view.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    /** Downloads and decodes url; null when it fails. */
    public Bitmap getBitmap(String url) {
        try {
            // The file name is img plus the URL's hashCode, which can be negative, giving names
            // such as img-52.
            File file = diskCache == null ? null : new File(diskCache, "img" + url.hashCode());
            // A cached file is decoded with no download; decodeFile returns null for bytes that
            // are not an image.
            if (file != null && file.exists()) return BitmapFactory.decodeFile(file.getPath());
            byte[] data = JsonHandler.get(url);
            if (file != null) {
                // The raw downloaded bytes are stored, not the decoded bitmap.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
            }
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }
}
