/*
 * Holds one process-wide Volley RequestQueue and an ImageLoader with a small in-memory bitmap
 * cache, created on the first getInstance call. Requests go through addToRequestQueue, which tags
 * each one before adding it to the shared queue.
 */
package com.welnotra.photogallery.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    public static final String TAG = RequestManager.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private static RequestManager instance;

    private RequestManager(Context context)
    {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

            // The default LruCache size counts entries, so at most 20 bitmaps are kept, and the
            // least recently used one is dropped when a new one is added.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }

        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Giving every request the same tag lets the queue cancel them all together by that tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
