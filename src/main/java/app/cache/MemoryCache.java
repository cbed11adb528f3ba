package app.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded bitmaps by url. Soft references let the system reclaim them when memory runs low, and
 * the map is synchronized because ImageLoader's workers put into it.
 */
public class MemoryCache {
    private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public Bitmap get(String url) {
        SoftReference<Bitmap> ref = cache.get(url);
        return (ref == null) ? null : ref.get();
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, new SoftReference<Bitmap>(bitmap));
    }
}
