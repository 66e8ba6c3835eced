package com.cymelia.video.editing;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.util.FileNames;
import com.cymelia.video.editing.util.SdkInitializer;
import com.qmuiteam.qmui.arch.g_2;
import com.umeng.commonsdk.UMConfigure;

import g.c.a.j_2;

import java.io.File;

import org.litepal.LitePal;

/**
 * Holds the running Application in a static field; getContext() returns null until onCreate has
 * run.
 */
public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static App instance;

    public static App getContext() {
        return instance;
    }

    /**
     * Builds the public Pictures path plus the app name without creating the directory; only the
     * printed copy is sanitized, the returned path is not.
     */
    public String getPicturesPath(){
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = dir.getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileNames.sanitize(path));
        return path;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        f.n.a.l(this);
    }

    public String getMoviesPath(){
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String path = dir.getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileNames.sanitize(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below, so anything they reach through getContext() sees a
        // non-null App.
        instance = this;
        j_2.k(true);
        LitePal.initialize(this);//初始化数据库
        g_2.d(instance);
        SdkInitializer.init(this);
        // Only pre-initializes analytics here; LauncherActivity performs the full init, and only
        // when ads are not removed.
        UMConfigure.preInit(this,AdConfig.appKey,getString(R.string.channel));
    }
}
