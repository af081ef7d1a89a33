/*
 * Shows the photos of one folder as cards with a thumbnail and a title, one item_list_gallery card
 * per PhotoModel. When binding a card, an empty title is replaced by a fallback name, and the
 * thumbnail is either a local placeholder or handed to ImageLoaderHelper. The
 * PhotoPositionCallback does two jobs: it supplies a label per page number and album number that
 * decides how the image is loaded, and it receives clicks along with the bound position. Typeface
 * and fallback name follow the Category passed in, which is the same "en" test used by the album
 * adapters.
 */
package com.welnotra.photogallery.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welnotra.photogallery.R;
import com.welnotra.photogallery.callback.PhotoPositionCallback;
import com.welnotra.photogallery.components.ImageLoaderHelper;
import com.welnotra.photogallery.components.TypefaceLoader;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.PhotoModel;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private final String tag = FolderAdapter.class.getSimpleName();
    private final TypedValue typedValue = new TypedValue();
    private int itemBackgroundRes;
    /**
     * Starts at -1 so that the first row, at position 0, is animated.
     */
    private int lastAnimatedPosition = -1;
    private Activity activity;
    private PhotoPositionCallback listener;
    private Typeface typeface;
    private Category settings;
    private List<PhotoModel> photos;

    public FolderAdapter(Activity activity, PhotoPositionCallback listener, Category settings, List<PhotoModel> photos) {
        // Resolves selectableItemBackground through theme references once, so that each new row
        // can reuse the resource id as its background.
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.itemBackgroundRes = typedValue.resourceId;
        this.activity = activity;
        this.settings = settings;
        this.photos = photos;
        this.typeface = TypefaceLoader.getTypeface(this.activity);
    }

    /**
     * Animates a row only when its position is beyond all positions animated so far. Once rows 0
     * to 4 have run, rebinding row 2 while scrolling back plays nothing.
     */
    private void animateItem(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if(position > lastAnimatedPosition) {
            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(viewToAnimate);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public FolderHolder createItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent on its own.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_gallery, parent, false);
        v.setBackgroundResource(itemBackgroundRes);
        return new FolderHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FolderHolder) holder, position);
    }

    public void bindItem(final FolderHolder holder, final int position) {
        holder.photo = photos.get(position);
        int pageNo = holder.photo.getNumber();
        String name = holder.photo.getTitle();
        String thumbnail = holder.photo.getImageUrl();
        // A photo with an empty title gets a generic name that matches the settings, either the
        // English fallback or the alternate one.
        if(TextUtils.isEmpty(name)) {
            if(TextUtils.equals(settings.getDescription(), "en")) {
                name = "Image";
            }
            else {
                name = "فوٹو";
            }
        }
        // The typeface is set on every bind, because recycled holders keep whichever typeface they
        // were given last.
        if(TextUtils.equals(settings.getDescription(), "en")) {
            holder.titleText.setTypeface(Typeface.DEFAULT);
        }
        else {
            holder.titleText.setTypeface(typeface);
        }
        holder.titleText.setText(name);

        // With no thumbnail URL, the progress bar is hidden and the bundled thumbnail drawable is
        // shown directly, so no load is started.
        if(TextUtils.isEmpty(thumbnail)) {
            holder.progressBar.setVisibility(View.GONE);
            int dummyPhotoResId = R.drawable.thumbnail;
            holder.thumbnail.setImageDrawable(activity.getResources().getDrawable(dummyPhotoResId));
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);

            // The item count from the settings is passed as the album number to both the label
            // lookup and the image helper.
            int albumNo = settings.getItemCount();

            // getPhotoLabel must not return null, because equals is called on its result.
            String cache = listener.getPhotoLabel(pageNo, albumNo);
            // When the label is "photo_available", the helper gets the placeholder resource and
            // null in place of a URL; for any other label it gets the thumbnail URL.
            if(cache.equals("photo_available")) {
                int dummyPhotoResId = R.drawable.thumbnail;
                ImageLoaderHelper.loadPhotoWithPlaceholder(activity, holder.thumbnail, holder.progressBar, pageNo, albumNo, dummyPhotoResId, null);
            }
            else {
                ImageLoaderHelper.loadPhoto(activity, holder.thumbnail, holder.progressBar, pageNo, albumNo, thumbnail);
            }
        }

        // The listener receives the position captured at bind time, together with holder.photo as
        // it is when the click happens.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoItemClick(v, holder.photo, position);
            }
        });

        animateItem(holder.root, position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Keeps the views of one row, found once by id, and the photo last bound to it.
     */
    public static class FolderHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final View clickArea;
        public final CardView card;
        public final ImageView thumbnail;
        public final ProgressBar progressBar;
        public final TextView titleText;
        public PhotoModel photo;

        public FolderHolder(View itemView) {
            super(itemView);
            root = itemView;
            clickArea = itemView.findViewById(R.id.viewClickItem);
            card = (CardView) itemView.findViewById(R.id.cardView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarFolderThumbnail);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageViewFolderThumbnail);
            titleText = (TextView) itemView.findViewById(R.id.textViewFolderTitle);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleText.getText();
        }

    }
}
