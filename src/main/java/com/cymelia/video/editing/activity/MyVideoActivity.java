/*
 * Shows the videos found in the app's movies path as a two-column grid once storage permission is
 * held. initViews sets up the top bar, the adapter and its tap-to-play handler, then requests the
 * storage group. loadData instead checks whether permission is already granted, shows a loading
 * state and queries at once. Both paths end in loadVideos, which fills the adapter and then
 * updates the empty view. A denial leaves the empty view showing a button that opens the
 * permission screen. getCachedView memoizes findViewById lookups in a lazily created map.
 */
package com.cymelia.video.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.video.editing.App;
import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.base.AdBaseActivity;
import com.cymelia.video.editing.adapter.VideoAdapter;
import com.cymelia.video.editing.entity.MediaModel;
import com.cymelia.video.editing.util.MediaLoader;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MyVideoActivity extends AdBaseActivity {

    /**
     * Created on first use by getCachedView; a null lookup is stored too, but since get then
     * returns null it is looked up again on the next call.
     */
    private HashMap<Integer, View> viewCache;

    private VideoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("我的制作");
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyVideoActivity.this.finish();
            }
        });
        // Starts with an empty list; loadVideos replaces it when the query returns.
        this.adapter = new VideoAdapter(new ArrayList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                // The item comes from the adapter's current list, so it matches the tapped cell;
                // its name becomes the player title and its path the video source.
                MediaModel item = adapter.getItem(position);
                SimplePlayer.launcher.start(MyVideoActivity.this, item.getName(), item.getPath());
            }
        });
        RecyclerView mRecyclerVideos = (RecyclerView) getCachedView(ViewIds.recyclerMyVideo);
        mRecyclerVideos.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerVideos.setAdapter(adapter);
        XXPermissions permissions = XXPermissions.with(this);
        permissions.permission(new String[][]{Permission.Group.STORAGE});
        permissions.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is false when only part of the storage group was granted, and that case is
                // handled the same as a full denial.
                if (all) {
                    loadVideos();
                } else {
                    showPermissionDenied();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                showPermissionDenied();
            }
        });
        initAdView((FrameLayout) getCachedView(ViewIds.adContainer));
    }

    private void updateEmptyView() {
        // Runs after setList, so the count reflects the new list; zero results shows the "no works
        // yet" message instead of a blank grid.
        if (adapter.getItemCount() > 0) {
            ((QMUIEmptyView) getCachedView(ViewIds.emptyView)).hide();
        } else {
            ((QMUIEmptyView) getCachedView(ViewIds.emptyView)).show("还没有作品哦~", "");
        }
    }

    private void loadVideos() {
        MediaLoader.queryVideos(this, App.getContext().getMoviesPath(), new MediaLoader.MediaListCallback() {
            @Override
            public final void onLoaded(ArrayList<MediaModel> list) {
                System.out.println("videos: " + list.size());
                adapter.setList(list);
                MyVideoActivity.this.updateEmptyView();
            }
        });
    }

    private void showPermissionDenied() {
        ((QMUIEmptyView) getCachedView(ViewIds.emptyView)).show(false, "未授予访问存储权限，无法查看我的视频", null, "去授权", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Sends the user to grant the whole storage group outside the app, from the denial
                // state's button.
                XXPermissions.startPermissionActivity(MyVideoActivity.this, new String[][]{Permission.Group.STORAGE});
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Only acts when permission is already held; otherwise loading waits for the grant from
        // the request made in initViews.
        if (XXPermissions.isGranted(this, new String[][]{Permission.Group.STORAGE})) {
            ((QMUIEmptyView) getCachedView(ViewIds.emptyView)).show(true, "正在加载...", null, null, null);
            loadVideos();
        }
    }

    /**
     * Returns the view for id, calling findViewById only when the map has no non-null entry for
     * it; casts at call sites assume the layout's view types.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
