/*
 * Lets the user pick images, videos or audio from device storage and returns the picks to the
 * caller. initViews reads the request parameters, builds the grid adapter and asks for the
 * all-files storage permission. Once the permission is held, the matching MediaLoader call fills
 * the adapter, and updateEmptyView switches between the empty view and the grid. The confirm
 * button passes the adapter's selection back as the activity result. It does this only if at least
 * one item is picked and the count reaches the requested minimum.
 */
package com.cymelia.video.editing.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.cymelia.video.editing.R
import com.cymelia.video.editing.ViewIds
import com.cymelia.video.editing.adapter.MediaAdapter
import com.cymelia.video.editing.common.BaseActivity
import com.cymelia.video.editing.entity.MediaModel
import com.cymelia.video.editing.entity.PickerMediaParameter
import com.cymelia.video.editing.util.MediaLoader
import com.cymelia.video.editing.view.PickerMediaContract
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class PickerMediaActivity : BaseActivity() {

    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var adapter: MediaAdapter
    private lateinit var title: String
    /**
     * Set in initViews; loadData and every loader read it, so initViews must run before them.
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initViews() {
        (findViewCached(ViewIds.top_bar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { finish() }
        (findViewCached(ViewIds.top_bar) as QMUITopBarLayout).addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            confirmSelection()
        }

        // With no parameter extra, a default PickerMediaParameter is used, so type, max and min
        // come from its defaults.
        pickerMediaParameter = intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        // Type 1 is images and 2 is videos; any other value, including an unknown one, is treated
        // as audio, and loadMediaByType uses the same mapping.
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        (findViewCached(ViewIds.top_bar) as QMUITopBarLayout).setTitle("选择$title")

        val selectedMedia = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // The adapter starts with an empty list; a non-empty incoming selection is handed over so
        // those items can show as already picked.
        adapter = if (selectedMedia.isNullOrEmpty()) {
            MediaAdapter(ArrayList(), pickerMediaParameter.max)
        } else {
            MediaAdapter(ArrayList(), pickerMediaParameter.max, selectedMedia)
        }
        adapter.setOnMaxSelectedListener {
            // Images take the counter word 张 and every other type takes 个; confirmSelection builds
            // its minimum tip the same way.
            val str = if (pickerMediaParameter.type == 1) "张" else "个"
            showTip(findViewCached(ViewIds.top_bar) as QMUITopBarLayout, "最多" + pickerMediaParameter.max + str + title)
        }

        (findViewCached(ViewIds.recycler_picker_media) as RecyclerView).layoutManager = GridLayoutManager(this, 4)
        (findViewCached(ViewIds.recycler_picker_media) as RecyclerView).adapter = adapter
        ((findViewCached(ViewIds.recycler_picker_media) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (findViewCached(ViewIds.recycler_picker_media) as RecyclerView).setHasFixedSize(true)

        // A full grant loads the media; a partial grant or a denial shows the empty view with a
        // button that opens the system permission page.
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(object : OnPermissionCallback {
            override fun onGranted(list: MutableList<String>?, isAll: Boolean) {
                if (isAll) {
                    loadMediaByType()
                } else {
                    showPermissionRequest()
                }
            }

            override fun onDenied(list: MutableList<String>?, isNever: Boolean) {
                showPermissionRequest()
            }
        })
    }

    private fun loadMediaByType() {
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudios()
        }
    }

    private fun loadAudios() {
        MediaLoader.loadAudios(this, object : MediaLoader.MediaListCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun loadImages() {
        MediaLoader.loadImages(this, object : MediaLoader.MediaListCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun loadVideos() {
        MediaLoader.loadVideos(this, object : MediaLoader.MediaListCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    override fun loadData() {
        super.loadData()
        // Loads straight away when the permission is already held, showing a loading state until
        // the loader's callback calls updateEmptyView.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            (findViewCached(ViewIds.empty_view) as QMUIEmptyView).show(true, "正在加载...", null, null, null)
            loadMediaByType()
        }
    }

    private fun updateEmptyView() {
        // In the empty case the grid's visibility is left as it was; only the empty view changes
        // to the "none" text.
        if (adapter.itemCount > 0) {
            (findViewCached(ViewIds.empty_view) as QMUIEmptyView).hide()
            (findViewCached(ViewIds.recycler_picker_media) as RecyclerView).visibility = View.VISIBLE
        } else {
            (findViewCached(ViewIds.empty_view) as QMUIEmptyView).show(false, "暂无$title", null, null, null)
        }
    }

    private fun confirmSelection() {
        if (adapter.getSelectedMedia().isEmpty()) {
            showTip(findViewCached(ViewIds.top_bar) as QMUITopBarLayout, "请选择$title")
        } else {
            val selectedCount = adapter.getSelectedMedia().size
            // For example, with min 2 and one item picked, the user gets a "at least 2" tip and
            // stays on the screen.
            if (selectedCount >= pickerMediaParameter.min) {
                val resultIntent = Intent()
                // The selected list goes back under the same "PickerMediaOptions" key used for the
                // request parameter, with result code RESULT_PICKED.
                resultIntent.putExtra("PickerMediaOptions", adapter.getSelectedMedia())
                setResult(PickerMediaContract.RESULT_PICKED, resultIntent)
                finish()
            } else {
                val str = if (pickerMediaParameter.type == 1) "张" else "个"
                showTip(findViewCached(ViewIds.top_bar) as QMUITopBarLayout, "最少" + pickerMediaParameter.min + str + title)
            }
        }
    }

    private fun showPermissionRequest() {
        (findViewCached(ViewIds.empty_view) as QMUIEmptyView).show(false, "未授予访问存储权限，无法访问本地" + title + '！', "", "去授权", object : View.OnClickListener {
            override fun onClick(view: View?) {
                XXPermissions.startPermissionActivity(this@PickerMediaActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")
            }
        })
    }

    // Looks a view up once and keeps it for later calls.
    fun findViewCached(id: Int): View? {
        // A view that findViewById could not find is stored as null, so a later call looks it up
        // again.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
