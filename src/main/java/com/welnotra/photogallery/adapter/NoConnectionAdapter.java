/*
 * Shows a list of Language entries as rows with a title, detail text and icon in a RecyclerView,
 * and reports taps on a row to a FolderClickListener. The constructor resolves the theme's
 * selectableItemBackground once. onCreateViewHolder delegates to createItemViewHolder, which
 * inflates item_no_data and applies that background. onBindViewHolder delegates to bindItem, which
 * fills the holder, wires the click and plays a one-time entry animation. lastAnimatedPosition is
 * kept across binds, so rows animate only as the list reaches positions it has not shown before.
 */
package com.welnotra.photogallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welnotra.photogallery.R;
import com.welnotra.photogallery.callback.FolderClickListener;
import com.welnotra.photogallery.model.Language;

import java.util.List;

public class NoConnectionAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Reused scratch holder for resolving the theme attribute; only its resourceId is kept, in
     * backgroundResId.
     */
    private final TypedValue typedValue = new TypedValue();
    private int backgroundResId;
    private List<Language> items;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private FolderClickListener listener;

    // constructor
    public NoConnectionAdapter(Context context, FolderClickListener listener, List<Language> items) {
        // Setting ripple
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);

        this.listener = listener;
        // resolveAttribute above, with resolveRefs true, leaves the drawable resource id of the
        // theme's selectableItemBackground here, and every inflated row gets it as its background.
        this.backgroundResId = typedValue.resourceId;
        this.context = context;
        this.items = items;
    }

    // animate item
    private void animateItem(View root, int position) {
        // animation
        if (position > lastAnimatedPosition) {
            // Only a position beyond the highest one animated so far plays the effect. After
            // positions 0 to 5 are bound, rebinding 3 while scrolling back is skipped, while
            // binding 6 animates and raises the mark to 6.
            YoYo.with(Techniques.RubberBand)
                    .duration(500)
                    .playOn(root);

            lastAnimatedPosition = position;
        }

    }

    // create view holder
    public NoConnectionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the XML layout params apply.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_data, parent, false);
        root.setBackgroundResource(backgroundResId);
        return new NoConnectionViewHolder(root);

    }

    // bind item to view holder
    @SuppressWarnings("all")
    public void bindItem(final NoConnectionViewHolder holder, int position) {
        // The holder keeps the bound Language so the click listener below reports the item of the
        // current bind, not one from before the holder was recycled.
        holder.item = items.get(position);

        String title = holder.item.getName();
        String detail = holder.item.getCode();
        // The order value is used as a drawable resource id for the icon.
        int icon = holder.item.getOrder();

        Drawable drawable = context.getResources().getDrawable(icon);

        holder.titleView.setText(title);
        holder.detailView.setText(detail);
        holder.iconView.setImageDrawable(drawable);
        // Rows in this adapter always hide the bottom divider.
        holder.divider.setVisibility(View.GONE);

        // listeners
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole row view together with the bound item.
                listener.onFolderClick(holder.view, holder.item);
            }
        });

        // animation
        animateItem(holder.view, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is raw, so the base ViewHolder is cast; createItemViewHolder is the only
        // source of holders, so it is always a NoConnectionViewHolder.
        bindItem((NoConnectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    // view holder
    public static class NoConnectionViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView titleView;
        public final TextView detailView;
        public final ImageView iconView;
        public final View divider;
        public final LinearLayout container;

        /**
         * Reassigned on every bind and null until the first one.
         */
        public Language item;

        public NoConnectionViewHolder(View view) {
            super(view);
            this.view = view;
            // Views are looked up once per holder, and these ids come from item_no_data.
            this.container = (LinearLayout) view.findViewById(R.id.linearLayoutNoConnectionItem);
            this.titleView = (TextView) view.findViewById(R.id.textViewNoConnectionItemTitle);
            this.detailView = (TextView) view.findViewById(R.id.textViewNoConnectionItemDetail);
            this.iconView = (ImageView) view.findViewById(R.id.imageViewNoConnectionItemIcon);
            this.divider = view.findViewById(R.id.viewBottom);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText();
        }
    }

}
