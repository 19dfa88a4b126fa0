/*
 * Keeps one process-wide cache of bitmaps keyed by string. getInstance creates the single instance
 * on first use, and getBitmap looks a key up, returning null on a miss.
 */
package core.classes;

import android.graphics.Bitmap;
import android.util.LruCache;

public class GenericCache {
    private static GenericCache instance;
    /**
     * Capacity is counted in bytes, not entries, because sizeOf is overridden: 4 * 1024 * 1024
     * bytes is 4 MiB of pixel data.
     */
    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized GenericCache getInstance() {
        if (instance == null)
            instance = new GenericCache();
        return instance;
    }

    public Bitmap getBitmap(String key) {
        return mCache.get(key);
    }
}
