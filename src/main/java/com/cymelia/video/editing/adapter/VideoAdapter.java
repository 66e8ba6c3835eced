/*
 * Shows the saved videos in a grid or list, one item_video row per MediaModel, with each row's
 * tv_name set to the item's name.
 */
package com.cymelia.video.editing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cymelia.video.editing.R;
import com.cymelia.video.editing.entity.MediaModel;

import java.util.List;

/**
 * The saved videos, each shown by its name.
 */
public class VideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public VideoAdapter(List<MediaModel> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        // Only the name is bound here; the path is never shown in the row.
        holder.setText(R.id.tv_name, item.getName());
    }
}
