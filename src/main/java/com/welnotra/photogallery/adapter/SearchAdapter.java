/*
 * Renders a mixed list of search results in a RecyclerView: PhotoModel entries as result cards,
 * TagGroup entries as flowing tag chips, and every other entry as a Language no-data row.
 * getItemViewType maps each entry's class to a view type, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder then dispatches on the holder class to the matching
 * bind method and animates the row. The constructor resolves the row background and loads a
 * typeface once. appSettings supplies the id, item count and description that drive the artist
 * lookup, the thumbnail loading, the layout side and the font. Taps on results and on tags go to
 * the PhotoClickListener.
 */
package com.welnotra.photogallery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;
import com.welnotra.photogallery.R;
import com.welnotra.photogallery.callback.PhotoClickListener;
import com.welnotra.photogallery.components.ImageLoaderHelper;
import com.welnotra.photogallery.components.TypefaceLoader;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.Language;
import com.welnotra.photogallery.model.PhotoModel;
import com.welnotra.photogallery.model.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final TypedValue typedValue = new TypedValue();
    private int backgroundResId;
    /**
     * Entries must be PhotoModel, TagGroup or Language, because each bind method casts its entry
     * to the class its view type implies.
     */
    private List<Object> items;
    private int lastAnimatedPosition = -1;
    private PhotoClickListener listener;
    /**
     * Its id and item count feed the artist lookup and thumbnail loading, and its description
     * picks the thumbnail side and font.
     */
    private Category appSettings;
    /**
     * Loaded once here and applied to the title and artist only in the non-"en" layout.
     */
    private Typeface typeface;

    // constructor
    public SearchAdapter(Context context, PhotoClickListener listener, Category appSettings, List<Object> items) {
        this.context = context;

        // Setting ripple
        this.context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);

        this.listener = listener;
        // Holds the drawable id of the theme's selectableItemBackground, which onCreateViewHolder
        // sets on every row root it inflates.
        this.backgroundResId = typedValue.resourceId;
        this.appSettings = appSettings;
        this.items = items;
        this.typeface = TypefaceLoader.getTypeface(this.context);
    }

    // animate item
    private void animateItem(View root, int position) {
        // animation
        if (position > lastAnimatedPosition) {
            // Each position animates once while the list advances. With the mark at 4, binding 5
            // bounces in and sets the mark to 5, while rebinding 2 does nothing.
            YoYo.with(Techniques.BounceInLeft)
                    .duration(500)
                    .playOn(root);

            lastAnimatedPosition = position;
        }

    }

    // bind search item
    @SuppressWarnings("all")
    private void bindSearchItem(final SearchViewHolder holder, int position) {
        // This cast holds because view type 0 is returned only for PhotoModel entries.
        holder.item = (PhotoModel) items.get(position);

        String title;
        String artist;
        // The folder id serves as the page number in the artist lookup. The item number and the
        // settings' item count are passed to the thumbnail loader.
        int pageNumber = holder.item.getFolderId();
        int pageCount = appSettings.getItemCount();
        int pageTotal = holder.item.getNumber();

        title = holder.item.getTitle();

        // populate artist
        artist = (DatabaseAdapter.getTitle(pageNumber, appSettings.getId(), "type_folder")).getName();

        // artist is the name of the record DatabaseAdapter.getTitle returns for this folder id,
        // the settings id and the kind "type_folder".
        holder.titleView.setText(title);
        holder.artistView.setText(artist);

        // showing thumbnail
        if (TextUtils.equals(appSettings.getDescription(), "en")) {
            // With description "en", the left thumbnail is loaded and the text keeps the default
            // font. Any other description uses the right thumbnail and the loaded typeface. Each
            // branch sets both containers and both fonts because a recycled holder may still carry
            // the other layout.
            ImageLoaderHelper.loadThumbnail(context, holder.leftThumbnail, pageTotal, pageCount, R.mipmap.ic_launcher);

            holder.leftThumbnailContainer.setVisibility(View.VISIBLE);
            holder.rightThumbnailContainer.setVisibility(View.GONE);
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.artistView.setTypeface(Typeface.DEFAULT);
        } else {
            ImageLoaderHelper.loadThumbnail(context, holder.rightThumbnail, pageTotal, pageCount, R.mipmap.ic_launcher);

            holder.leftThumbnailContainer.setVisibility(View.GONE);
            holder.rightThumbnailContainer.setVisibility(View.VISIBLE);
            holder.titleView.setTypeface(typeface);
            holder.artistView.setTypeface(typeface);
        }

        // listeners
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view is passed on, not the row root.
                listener.onPhotoAction(view, holder.item);
            }
        });

    }

    // bind no data item
    @SuppressWarnings("all")
    private void bindNoDataItem(final NoDataViewHolder holder, int position) {
        // Any entry that is neither a PhotoModel nor a TagGroup gets view type 2 and is cast to
        // Language here.
        holder.item = (Language) items.get(position);

        String title = holder.item.getName();
        String detail = holder.item.getCode();
        // The order value is used as the drawable resource id for the icon.
        int icon = holder.item.getOrder();

        Drawable drawable = context.getResources().getDrawable(icon);

        holder.titleView.setText(title);
        holder.detailView.setText(detail);
        holder.iconView.setImageDrawable(drawable);
        // Rows from this adapter show the bottom divider, and bindNoDataItem sets no click
        // listener.
        holder.divider.setVisibility(View.VISIBLE);

        // animation
        animateItem(holder.view, position);

    }

    // bind tags item
    @SuppressWarnings("all")
    private void bindTagsItem(final TagsViewHolder holder, int position) {
        // View type 1 is returned only for TagGroup entries.
        holder.item = (TagGroup) items.get(position);

        // a recycled holder still shows the tags of its previous bind
        holder.tagsLayout.removeAllViews();

        ArrayList<String> tags = holder.item.getTags();
        for (int ii=0; ii<tags.size(); ii++) {
            // final so each chip's click listener captures its own tag name.
            final String tagName = tags.get(ii);

            // With a null parent, no layout params are taken from item_list_tag; the FlowLayout
            // params set below give each chip its wrap-content size.
            View tagContent = LayoutInflater.from(context).inflate(R.layout.item_list_tag, null);

            LinearLayout layoutTag = (LinearLayout) tagContent.findViewById(R.id.linearLayoutTag);
            TextView tagTitle = (TextView) tagContent.findViewById(R.id.textViewTagTitle);

            tagTitle.setText(tagName);

            // listeners
            layoutTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag tap reports only the tag name, not the group.
                    listener.showPhotoMessage(tagName);
                }
            });

            tagContent.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT));
            // Chips are added in list order, and the FlowLayout wraps them onto new lines as width
            // runs out.
            holder.tagsLayout.addView(tagContent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getItemViewType(int position) {
        // Classes are checked in order: PhotoModel gives 0, TagGroup gives 1 and anything else
        // gives 2, the same numbers onCreateViewHolder switches on.
        return (items.get(position) instanceof PhotoModel ? 0 : (items.get(position) instanceof TagGroup ? 1 : 2));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class always matches the view type that onCreateViewHolder was given for this
        // position, so dispatching on it picks the right bind.
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;

            bindSearchItem(viewHolder, position);
            // animation
            animateItem(viewHolder.view, position);
        } else if (holder instanceof TagsViewHolder) {
            TagsViewHolder viewHolder = (TagsViewHolder) holder;

            bindTagsItem(viewHolder, position);
            // animation
            animateItem(viewHolder.view, position);
        } else {
            NoDataViewHolder viewHolder = (NoDataViewHolder) holder;

            // bindNoDataItem has already animated this position, so the call below finds position
            // equal to lastAnimatedPosition and does nothing.
            bindNoDataItem(viewHolder, position);
            // animation
            animateItem(viewHolder.view, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        // Type 0 inflates item_list_search, type 1 item_custom_tags and any other type
        // item_no_data, each with the same background.
        if (viewType == 0) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_search, parent, false);
            root.setBackgroundResource(backgroundResId);

            result = new SearchViewHolder(root);
        } else if (viewType == 1) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_tags, parent, false);
            root.setBackgroundResource(backgroundResId);

            result = new TagsViewHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false);
            root.setBackgroundResource(backgroundResId);

            result = new NoDataViewHolder(root);
        }
        return result;
    }

    // view holder
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final View clickArea;
        public final CardView card;
        public final ImageView leftThumbnail;
        public final ImageView rightThumbnail;
        public final TextView titleView;
        public final TextView artistView;
        public final FrameLayout leftThumbnailContainer;
        public final FrameLayout rightThumbnailContainer;

        /**
         * Reassigned on every bind; the click listener reads it when the tap happens.
         */
        public PhotoModel item;

        public SearchViewHolder(View view) {
            super(view);
            this.view = view;
            this.clickArea = view.findViewById(R.id.viewClickItem);
            this.card = (CardView) view.findViewById(R.id.cardView);
            this.leftThumbnail = (ImageView) view.findViewById(R.id.imageViewSearchThumbnailLeft);
            this.rightThumbnail = (ImageView) view.findViewById(R.id.imageViewSearchThumbnailRight);
            this.titleView = (TextView) view.findViewById(R.id.textViewSearchTitle);
            this.artistView = (TextView) view.findViewById(R.id.textViewSearchArtist);
            this.leftThumbnailContainer = (FrameLayout) view.findViewById(R.id.frameLayoutSearchThumbnailLeft);
            this.rightThumbnailContainer = (FrameLayout) view.findViewById(R.id.frameLayoutSearchThumbnailRight);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + artistView.getText();
        }
    }

    public static class TagsViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        /**
         * Emptied and refilled with one inflated chip per tag on every bind.
         */
        public final FlowLayout tagsLayout;

        public TagGroup item;

        public TagsViewHolder(View view) {
            super(view);
            this.view = view;
            this.tagsLayout = (FlowLayout) view.findViewById(R.id.flowLayoutTags);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Uses the same item_no_data ids as NoConnectionAdapter's holder but has no container, since
     * rows of this type take no clicks.
     */
    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView titleView;
        public final TextView detailView;
        public final ImageView iconView;
        public final View divider;

        public Language item;

        public NoDataViewHolder(View view) {
            super(view);
            this.view = view;
            this.divider = view.findViewById(R.id.viewBottom);
            this.titleView = (TextView) view.findViewById(R.id.textViewNoConnectionItemTitle);
            this.detailView = (TextView) view.findViewById(R.id.textViewNoConnectionItemDetail);
            this.iconView = (ImageView) view.findViewById(R.id.imageViewNoConnectionItemIcon);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

}
