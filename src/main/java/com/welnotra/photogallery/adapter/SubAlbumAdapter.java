/*
 * Shows sub-album rows as item_list_album cards, one per SelectedPhoto, each with its 1-based
 * position, title and a line giving its album count. A folder count below 1 is filled in from the
 * database and stored on the model. The Category passed in chooses between the English texts and
 * the alternate texts and typeface. A click on a card is sent to the AlbumClickListener with the
 * sub-album currently bound.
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
import com.welnotra.photogallery.callback.AlbumClickListener;
import com.welnotra.photogallery.components.TypefaceLoader;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.SelectedPhoto;

import java.util.List;

public class SubAlbumAdapter extends RecyclerView.Adapter {
    private final String tag = SubAlbumAdapter.class.getSimpleName();
    private final TypedValue typedValue = new TypedValue();
    private int itemBackgroundRes;
    /**
     * Highest position animated so far. The initial -1 lets position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    private Activity activity;
    private AlbumClickListener listener;
    private Typeface typeface;
    private Category settings;
    private List<SelectedPhoto> subAlbums;

    public SubAlbumAdapter(Activity activity, AlbumClickListener listener, Category settings, List<SelectedPhoto> subAlbums) {
        // The selectableItemBackground attribute is resolved through theme references once, and
        // its resource id is applied to every new row.
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        this.listener = listener;
        this.itemBackgroundRes = typedValue.resourceId;
        this.activity = activity;
        this.settings = settings;
        this.subAlbums = subAlbums;
        this.typeface = TypefaceLoader.getTypeface(this.activity);
    }

    /**
     * Runs the rubber-band animation only for positions past the highest one animated so far, so
     * rows shown again after scrolling back stay still. With rows 0 to 7 already shown, position 8
     * animates but position 4 does not.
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

    public SubAlbumHolder createItem(ViewGroup parent, int viewType) {
        // viewType is ignored and the view is not attached here, because the RecyclerView attaches
        // it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_album, parent, false);
        v.setBackgroundResource(itemBackgroundRes);
        return new SubAlbumHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SubAlbumHolder) holder, position);
    }

    public void bindItem(final SubAlbumHolder holder, final int position) {
        holder.subAlbum = subAlbums.get(position);

        // The displayed number is the position plus one, so the first row shows 1.
        int no = position + 1;
        int categoryId = holder.subAlbum.getId();
        String title = holder.subAlbum.getTitle();
        int count = holder.subAlbum.getFolderCount();
        // A folder count below 1 is taken to mean unknown. It is read with countFolders for this
        // sub-album and the settings id, then stored on the model, so later binds skip the query
        // unless the stored count is still 0.
        if(count < 1) {
            count = DatabaseAdapter.countFolders(categoryId, settings.getId());
            holder.subAlbum.setFolderCount(count);
        }

        String description;

        // Each branch resets the typefaces and swaps the two number views, because recycled
        // holders keep their earlier settings. For example, a count of 2 gives "Contains 2
        // albums", while 1 gives "Contains 1 album".
        if(TextUtils.equals(settings.getDescription(), "en")) {
            holder.engCountText.setVisibility(View.VISIBLE);
            holder.urduCountText.setVisibility(View.GONE);
            holder.titleText.setTypeface(Typeface.DEFAULT);
            holder.detailText.setTypeface(Typeface.DEFAULT);
            description = "Contains " + count + " album";
            if(count > 1) {
                description += "s";
            }
        }
        else {
            holder.titleText.setTypeface(typeface);
            holder.detailText.setTypeface(typeface);
            holder.engCountText.setVisibility(View.GONE);
            holder.urduCountText.setVisibility(View.VISIBLE);
            description = "البم کی تعداد: " + count;
        }
        String number = String.valueOf(no);
        // Both number views get the same text, and the visibility set above decides which one the
        // user sees.
        holder.engCountText.setText(number);
        holder.urduCountText.setText(number);
        holder.titleText.setText(title);
        holder.detailText.setText(description);

        // The listener is reassigned on each bind and reads holder.subAlbum at click time, so it
        // reports the sub-album currently bound to this row.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbumClick(v, holder.subAlbum);
            }
        });

        animateItem(holder.root, position);
    }

    @Override
    public int getItemCount() {
        return subAlbums.size();
    }

    /**
     * Keeps the row's views, looked up once by id, and the SelectedPhoto that bindItem last stored
     * on it.
     */
    public static class SubAlbumHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final View clickArea;
        public final CardView card;
        public final TextView engCountText;
        public final TextView urduCountText;
        public final TextView titleText;
        public final TextView detailText;
        public SelectedPhoto subAlbum;

        public SubAlbumHolder(View itemView) {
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
            // Joins the texts of all four views after the base description, for debugging.
            return super.toString() + ", " + engCountText.getText() + ", " + urduCountText.getText() + ", " + titleText.getText() + ", " + detailText.getText();
        }
    }

}
