/*
 * Lists CheckableItem entries as setting rows, each with a title, detail text and a check box, and
 * hands row taps to a CheckBoxListener. The constructor resolves the theme's
 * selectableItemBackground id once, and createItemViewHolder inflates item_list_settings with that
 * background. bindSettingItem copies the item's text and checked state into the row, shows the
 * check box only at positions 0 and 1, and wires the row's click area. A click passes the item and
 * its CheckBox to the listener; the adapter itself only sets the box from the item's state.
 */
package com.welnotra.photogallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.callback.CheckBoxListener;
import com.welnotra.photogallery.model.CheckableItem;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter {

    private Context context;
    private final TypedValue typedValue = new TypedValue();
    private int backgroundResId;
    private List<CheckableItem> items;
    private CheckBoxListener listener;

    // constructor
    public SettingsAdapter(Context context, CheckBoxListener listener, List<CheckableItem> items) {
        // Setting ripple
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);

        this.listener = listener;
        // Drawable id from the theme's selectableItemBackground, resolved once and applied to
        // every inflated row.
        this.backgroundResId = typedValue.resourceId;
        this.context = context;
        this.items = items;
    }

    // create view holder
    public SettingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_settings, parent, false);
        root.setBackgroundResource(backgroundResId);
        return new SettingViewHolder(root);
    }

    // bind setting item
    @SuppressWarnings("all")
    public void bindSettingItem(final SettingViewHolder holder, int position) {
        // The holder keeps the current item so a click on a recycled row reports the item bound
        // last.
        holder.item = items.get(position);

        String title = holder.item.getTitle();
        String detail = holder.item.getDetail();
        boolean isChecked = holder.item.isChecked();

        holder.titleView.setText(title);
        holder.detailView.setText(detail);
        // Set on every bind so a recycled row does not keep its previous item's check state.
        holder.checkBox.setChecked(isChecked);

        // check box shown only for the first two items
        if (position > 1) {
            // Both branches set the visibility because holders are reused across positions. A
            // holder first bound at position 3 and later at position 0 must show its box again.
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // listeners
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets the bound item and this row's CheckBox, so the listener can read or change
                // either.
                listener.bindCheckBox(holder.item, holder.checkBox);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is raw, so the holder is cast; createItemViewHolder only ever creates
        // SettingViewHolder instances.
        bindSettingItem((SettingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    // view holder
    public static class SettingViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final View clickArea;
        public final TextView titleView;
        public final TextView detailView;
        public final CheckBox checkBox;

        /**
         * Reassigned on every bind and read by the click listener at tap time.
         */
        public CheckableItem item;

        public SettingViewHolder(View view) {
            super(view);
            this.view = view;
            this.clickArea = view.findViewById(R.id.viewClickItem);
            this.titleView = (TextView) view.findViewById(R.id.textViewSettingItemTitle);
            this.detailView = (TextView) view.findViewById(R.id.textViewSettingItemDetail);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSettingItem);
        }

        @Override
        public String toString() {
            return super.toString() + ", " + titleView.getText() + ", " + detailView.getText() + ", " + checkBox.isChecked();
        }
    }


}
