package com.welnotra.photogallery.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.i.f;

import com.a.a.a.h;
import com.a.a.a.l;
import com.a.a.m;

public class RequestManager {
    public static final String TAG = RequestManager.class.getSimpleName();

    private m requestQueue;
    private h imageLoader;

    /**
     * Built on the first getInstance call and kept afterwards. Context arguments to later calls
     * are ignored.
     */
    private static RequestManager instance;

    private RequestManager(Context context)
    {
        requestQueue = l.a(context);
        imageLoader = new h(requestQueue, new h.a_2() {

            private final f<String, Bitmap> cache = new f<>(20);

            public Bitmap a(String url) {
                return cache.a(url);
            }

            public void a(String url, Bitmap bitmap) {
                cache.a(url, bitmap);
            }
        });
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }

        return instance;
    }

    public m getRequestQueue() {
        return requestQueue;
    }

    /**
     * Tags every request with TAG before adding it to the queue, so they can be found by that tag.
     */
    public <T> void addToRequestQueue(com.a.a.l<T> req) {
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }
}
