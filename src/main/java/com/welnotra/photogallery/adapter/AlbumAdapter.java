/*
 * Shows album rows in a RecyclerView, one item_list_album card per PhotoWithRank in the list it is
 * given. bindItem fills each card with its 1-based position, its title and a photo-count line, and
 * looks up a missing count from the database. The Category passed in chooses between the English
 * texts and the alternate texts and typeface. A click on a card is passed to the
 * CategoryClickListener together with the album bound to it.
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
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welnotra.photogallery.R;
import com.welnotra.photogallery.callback.CategoryClickListener;
import com.welnotra.photogallery.components.TypefaceLoader;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.PhotoWithRank;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Scratch value that the constructor fills when it resolves the theme attribute; only its
     * resourceId is kept after that.
     */
    private final TypedValue typedValue = new TypedValue();
    private int itemBackgroundRes;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 is animated on its
     * first bind.
     */
    private int lastAnimatedPosition = -1;
    private Activity activity;
    private CategoryClickListener listener;
    private Typeface typeface;
    private Category settings;
    private List<PhotoWithRank> albums;

    public AlbumAdapter(Activity activity, CategoryClickListener listener, Category settings, List<PhotoWithRank> albums) {
        // Resolves selectableItemBackground from the activity theme, following references because
        // the last argument is true, so that every new row can get the same touch-feedback
        // background.
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.itemBackgroundRes = typedValue.resourceId;
        this.activity = activity;
        this.settings = settings;
        this.albums = albums;
        this.typeface = TypefaceLoader.getTypeface(this.activity);
    }

    /**
     * Plays the rubber-band animation only when a position is past every position animated before.
     * For example, after positions 0 to 5 have been shown, scrolling back to position 3 does not
     * animate it, but reaching position 6 does.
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
        // viewType is not used, so every row uses the same layout.
        return createItem(parent, viewType);
    }

    public AlbumHolder createItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_album, parent, false);
        v.setBackgroundResource(itemBackgroundRes);
        return new AlbumHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AlbumHolder) holder, position);
    }

    public void bindItem(final AlbumHolder holder, final int position) {
        holder.album = albums.get(position);

        int no = position + 1;
        int id = holder.album.getId();
        String title = holder.album.getTitle();
        int count = holder.album.getPhotoCount();
        // A count below 1 is treated as not yet known, so it is read from the database and stored
        // on the model, and later binds of that album skip the query. An album whose stored count
        // stays 0 is queried again on every bind.
        if(count < 1) {
            count = DatabaseAdapter.countImages(id, settings.getId());
            holder.album.setPhotoCount(count);
        }

        String description;

        // Both branches set the typefaces and the visibility of the two number views, because a
        // recycled holder may still hold the other branch's settings. For example, a count of 3
        // gives "Contains 3 photos", while 1 gives "Contains 1 photo".
        if(TextUtils.equals(settings.getDescription(), "en")) {
            holder.engCountText.setVisibility(View.VISIBLE);
            holder.urduCountText.setVisibility(View.GONE);
            holder.titleText.setTypeface(Typeface.DEFAULT);
            holder.detailText.setTypeface(Typeface.DEFAULT);
            description = "Contains " + count + " photo";
            if(count > 1) {
                description += "s";
            }
        }
        else {
            holder.engCountText.setVisibility(View.GONE);
            holder.urduCountText.setVisibility(View.VISIBLE);
            description = "فوٹو کی تعداد: " + count;
            holder.titleText.setTypeface(typeface);
            holder.detailText.setTypeface(typeface);
        }
        String number = String.valueOf(no);
        // Both number views get the same text, so only the visibility set above decides which one
        // is shown.
        holder.engCountText.setText(number);
        holder.urduCountText.setText(number);
        holder.titleText.setText(title);
        holder.detailText.setText(description);

        // The listener is replaced on each bind. It reads holder.album when the click happens, so
        // it always reports the album bound most recently.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategoryClick(v, holder.album);
            }
        });

        animateItem(holder.root, position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Keeps the views of one row, looked up once by id, and the album last bound to it.
     */
    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final View clickArea;
        public final CardView card;
        public final TextView engCountText;
        public final TextView urduCountText;
        public final TextView titleText;
        public final TextView detailText;
        public PhotoWithRank album;

        public AlbumHolder(View itemView) {
            super(itemView);
            root = itemView;
            clickArea = itemView.findViewById(R.id.viewClickItem);
            card = (CardView) itemView.findViewById(R.id.cardView);
            engCountText = (TextView) itemView.findViewById(R.id.textViewAlbumEngNo);
            urduCountText = (TextView) itemView.findViewById(R.id.textViewAlbumUrduNo);
            titleText = (TextView) itemView.findViewById(R.id.textViewAlbumTitle);
            detailText = (TextView) itemView.findViewById(R.id.textViewAlbumDetail);
        }

        @Override
        public String toString() {
            // Joins the texts of all four views for debugging output.
            return super.toString() + ", " + engCountText.getText() + ", " + urduCountText.getText() + ", " + titleText.getText() + ", " + detailText.getText();
        }
    }
}
