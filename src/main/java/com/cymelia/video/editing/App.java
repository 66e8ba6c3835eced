/*
 * Keeps the process-wide Application instance in a static field, installs MultiDex, starts the
 * permission, database, swipe-back and other SDK libraries at process start, and builds folders
 * named after the app under the public Pictures and Movies directories.
 */
package com.cymelia.video.editing;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.util.FileNames;
import com.cymelia.video.editing.util.SdkInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;
import com.hjq.permissions.XXPermissions;

import androidx.multidex.MultiDex;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static App instance;

    /**
     * Returns null until onCreate has run, because instance is only assigned there.
     */
    public static App getContext() {
        return instance;
    }

    /**
     * Builds the public Pictures path plus the app name and creates the directory; only the
     * printed copy is sanitized, the returned path is not.
     */
    public String getPicturesPath(){
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = dir.getAbsolutePath() + "/" + getText(R.string.app_name);
        new File(path).mkdirs();
        System.out.println(FileNames.sanitize(path));
        return path;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    /**
     * Works like getPicturesPath but for the Movies directory. The mkdirs result is ignored, so
     * the path is returned even when the folder could not be created.
     */
    public String getMoviesPath(){
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String path = dir.getAbsolutePath() + "/" + getText(R.string.app_name);
        new File(path).mkdirs();
        System.out.println(FileNames.sanitize(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library calls below, so any of them that reach App.getContext see a
        // non-null value.
        instance = this;
        XXPermissions.setCheckMode(true);
        LitePal.initialize(this);//初始化数据库
        QMUISwipeBackActivityManager.init(instance);
        SdkInitializer.init(this);
        // Only pre-initialises analytics. LauncherActivity.initAnalytics performs the full
        // UMConfigure.init when ads are not removed.
        UMConfigure.preInit(this,AdConfig.appKey,getString(R.string.channel));
    }
}
