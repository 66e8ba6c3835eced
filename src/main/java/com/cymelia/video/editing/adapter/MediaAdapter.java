/*
 * Runs a media picker grid whose selection is an ordered list of picked items, matched by file
 * path. A tap on an item calls toggle, which either removes the item, adds it, or refuses because
 * the list is full and tells the listener. convert then draws each row from that same list and
 * shows the item's 1-based place in the pick order.
 */
package com.cymelia.video.editing.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymelia.video.editing.R;
import com.cymelia.video.editing.entity.MediaModel;

import java.util.ArrayList;

/**
 * The picker's grid: a tap selects an item or unselects it; at most max items stay selected, in
 * the order they were picked.
 */
public class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public interface OnMaxSelectedListener {
        void onMaxSelected();
    }

    private final int max;
    /**
     * Items are kept in the order they were picked, and an item's place in this list is the number
     * its row shows.
     */
    private final ArrayList<MediaModel> selected = new ArrayList<>();
    private OnMaxSelectedListener onMaxSelectedListener;

    public MediaAdapter(ArrayList<MediaModel> data, int max) {
        super(R.layout.item_media, data);
        this.max = max;
        // Each tap routes to toggle, which is the only place in this class that changes the
        // selection.
        setOnItemClickListener((adapter, view, position) -> toggle(getItem(position)));
    }

    public MediaAdapter(ArrayList<MediaModel> data, int max, ArrayList<MediaModel> preselected) {
        this(data, max);
        // The preselected items are added as given and max is not checked here.
        selected.addAll(preselected);
    }

    public void setOnMaxSelectedListener(OnMaxSelectedListener listener) {
        onMaxSelectedListener = listener;
    }

    public ArrayList<MediaModel> getSelectedMedia() {
        // The caller gets a copy, so changing it does not touch the selection.
        return new ArrayList<>(selected);
    }

    private int indexOfSelected(MediaModel item) {
        for (int i = 0; i < selected.size(); i++) {
            // Items count as equal when their paths are equal, even if they are different
            // MediaModel objects. TextUtils.equals also treats two null paths as equal.
            if (TextUtils.equals(selected.get(i).getPath(), item.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(MediaModel item) {
        int index = indexOfSelected(item);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= max) {
            if (onMaxSelectedListener != null) {
                onMaxSelectedListener.onMaxSelected();
            }
            return;
        } else {
            selected.add(item);
        }
        // Every row is redrawn because removing one item renumbers the ones after it. For example,
        // with A, B, C picked, removing A turns B from 2 into 1 and C from 3 into 2.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        int index = indexOfSelected(item);
        holder.setText(R.id.tv_name, item.getName());
        // An item at index 0 shows "1". A row that isn't picked shows an empty label.
        holder.setText(R.id.tv_check, index >= 0 ? String.valueOf(index + 1) : "");
        holder.itemView.setSelected(index >= 0);
    }
}
