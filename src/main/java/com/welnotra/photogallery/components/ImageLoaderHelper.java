/*
 * Loads gallery images into views with Picasso and works out the grid column count from screen
 * width. The photo loaders try a local file first or the network first, swap the progress bar for
 * the image once loading ends, and fall back to a drawable on error. After a successful network
 * load, some paths request the same URL again into a Target and write the bitmap to the file that
 * CacheHelper supplies, on a new background thread. Thumbnails go to the external thumbnail folder
 * and full photos to the gallery folder.
 */
package com.welnotra.photogallery.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welnotra.photogallery.R;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLoaderHelper {
    /**
     * Divides by the system display density and adds 0.5 before truncating, so 1080 px at density
     * 3 gives 360 dp.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int)(px / displayMetrics.density + 0.5f);
    }

    /**
     * Compares the screen width with the main_item_width dimension, both in dp: 360 dp / 150 dp =
     * 2.4 gives 2 columns, and any result below 2 is raised to 2.
     */
    public static int calculateColumnCount(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpWidth = pxToDp(metrics.widthPixels);

        int calculatedCount = 0;
        Resources resources = context.getResources();
        // getDimension returns pixels, so dividing by density gives dp to match dpWidth.
        float minWidth = resources.getDimension(R.dimen.main_item_width) / metrics.density;

        calculatedCount = (int)((double) dpWidth / minWidth);

        return (calculatedCount < 2) ? 2 : calculatedCount;
    }

    /**
     * Tries the cached thumbnail file first and goes to the URL only if that load fails and a
     * network is connected, passing false so a missing network causes no vibration.
     */
    public static void loadPhoto(final Activity activity, final ImageView imageView, final ProgressBar progressBar, int category, int photo, final String url) {
        final String path = CacheHelper.getThumbnailPath(activity, category, photo);

        // With no external files directory there is nowhere to cache, so the placeholder is shown
        // right away.
        if (path == null) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.thumbnail));
        }
        else {
            final File file = new File(path);
            // onSuccess() only reveals the image; onError() holds the whole fallback path.
            Picasso.with(activity).load(file).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    if (ConnectivityHelper.isNetworkAvailable(activity, false, false)) {
                        Picasso.with(activity).load(url).skipMemoryCache().into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                                // Loads the URL a second time into a Target to get a Bitmap to
                                // write to disk; skipMemoryCache keeps this full image out of
                                // Picasso's memory cache.
                                Picasso.with(activity).load(url).skipMemoryCache().into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                        // Replace the old photo
                                        new Thread(new Runnable() {
                                            // Writing happens on a new thread to keep file I/O off
                                            // the main thread; createNewFile leaves an existing
                                            // file in place, and the output stream then overwrites
                                            // its contents.
                                            public void run() {
                                                try {
                                                    file.createNewFile();
                                                    FileOutputStream ostream = new FileOutputStream(file);
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                                    ostream.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable drawable) {
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable drawable) {
                                    }

                                });
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                                Log.e("PicassoHelper", "ThumbnailLoadError - 2 - " + url);
                                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.thumbnail));
                            }
                        });
                    } else {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);

                        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.thumbnail));
                    }
                }
            });
        }
    }

    /**
     * Shows the thumbnail file or the given placeholder, with no network fallback and no progress
     * bar.
     */
    public static void loadThumbnail(final Context context, final ImageView imageView, int category, int photo, int placeHolder) {
        final int placeHolderID = placeHolder;

        String path = CacheHelper.getThumbnailPath(context, category, photo);
        if (path == null) {
            imageView.setImageDrawable(context.getResources().getDrawable(placeHolderID));
            return;
        }
        File file = new File(path);
        Picasso.with(context).load(file).into(imageView, new Callback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {
                imageView.setImageDrawable(context.getResources().getDrawable(placeHolderID));
            }
        });
    }

    /**
     * Loads only the saved gallery photo. attacher.update() runs on both outcomes, so callers are
     * notified whether or not the file exists.
     */
    public static void loadPhotoWithPlaceholder(Context context, final ImageView imageView, final ProgressBar progressBar, int category, int photo, int placeHolder, final PhotoViewAttacher attacher) {
        final int placeHolderID = placeHolder;
        final Context ctx = context;

        String path = CacheHelper.getPhotoPath(category, photo);
        File file = new File(path);

        Picasso.with(context).load(file).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                if (attacher != null) attacher.update();
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                imageView.setImageDrawable(ctx.getResources().getDrawable(placeHolderID));

                if (attacher != null) attacher.update();
            }
        });
    }

    /**
     * Always loads from the URL, even when a saved copy exists; when useCache is true the image is
     * also written to the gallery photo path.
     */
    public static void loadPhotoAndCache(final Context context, final ImageView imageView, final ProgressBar progressBar, int category, int photo, final PhotoViewAttacher attacher, final String url, final boolean useCache) {
        final Context ctx = context;

        String path = CacheHelper.getPhotoPath(category, photo);
        final File file = new File(path);

        // getPhotoPath has already created the gallery folder, so the later write only needs to
        // create the file.
        Picasso.with(context).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                if (attacher != null) attacher.update();

                if (useCache) {
                    Picasso.with(context).load(url).skipMemoryCache().into(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        file.createNewFile();
                                        FileOutputStream ostream = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                        ostream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }

                    });
                }
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                // The error case uses the fixed thumbnail drawable, since this method takes no
                // placeholder argument.
                imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.thumbnail));

                if (attacher != null) attacher.update();
            }
        });
    }
}
