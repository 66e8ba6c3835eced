/*
 * Base for the single-video tool screens: it builds the top bar, reads the input path or paths
 * from the intent, loops the preview and reports an export's result. The save button requests
 * storage permission and only then calls the subclass's export. The subclass hands
 * createExportCallback to the editor, so success adds the output to the gallery and closes the
 * screen, and failure removes the output file.
 */
package com.cymelia.video.editing.activity.function;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.base.AdBaseActivity;
import com.cymelia.video.editing.util.FileNames;
import com.cymelia.video.editing.util.MediaLoader;
import com.cymelia.video.editing.util.PermissionHelper;
import com.hjq.permissions.Permission;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;

import VideoHandle.EditorListener;

public abstract class VideoFunctionActivity extends AdBaseActivity {

    protected String videoPath;
    protected ArrayList<String> videoPaths;

    private void onBackClicked(View view) {
        finish();
    }

    private void onSaveClicked(View view) {
        exportWithPermission();
    }

    protected abstract void export();

    protected void setupTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener(this::onSaveClicked);
    }

    protected void showBannerAd(FrameLayout adLayout) {
        showAds(adLayout);
    }

    /**
     * Returns false after a toast and finish when the extra is null, empty or names no existing
     * file; callers must stop their setup in that case.
     */
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(context, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * Checks only that the list is present and non-empty; the files it names are not checked.
     */
    protected boolean loadVideoPaths() {
        videoPaths = getIntent().getStringArrayListExtra("videoPaths");
        if (videoPaths == null || videoPaths.isEmpty()) {
            Toast.makeText(context, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * The editor may call back off the main thread, so success and failure move to it with
     * runOnUiThread before hiding the loading view or showing toasts.
     */
    protected EditorListener createExportCallback(String outputPath) {
        return new EditorListener() {

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> onConvertFailure(outputPath));
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> onConvertSuccess(outputPath));
            }

            // Clears the output from the media store and the gallery and deletes the file, so a
            // failed run leaves no partial GIF behind.
            private void onConvertFailure(String path) {
                hideLoading();
                MediaLoader.removeFromMediaStore(context, path);
                MediaLoader.removeFromGallery(context, path);
                FileNames.delete(path);
                showToast("处理失败，可能格式不支持或已处理过！");
            }

            private void onConvertSuccess(String path) {
                hideLoading();
                MediaLoader.addToGallery(context, path);
                showToast("保存成功~");
                finish();
            }
        };
    }

    /**
     * On completion the view seeks to 0 and starts again, so the preview loops until it is paused.
     */
    protected void playLooped(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    /**
     * export runs only from the permission helper's callback, after the storage group has been
     * requested.
     */
    protected void exportWithPermission() {
        PermissionHelper.request(this, this::export, Permission.Group.STORAGE);
    }
}
