package com.cymelia.video.editing.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.cymelia.video.editing.R;

/**
 * The privacy prompt of the first start. Once the user has agreed, it is not shown again.
 */
public class PrivacyDialog {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Shows the dialog unless the user agreed before; returns whether it was shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("欢迎使用" + appName + "！我们依据《用户协议》和《隐私政策》处理您的个人信息，"
                        + "仅为提供视频编辑功能读取您设备中的视频。请您阅读并同意后开始使用。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegativeClick())
                .show();
        return true;
    }
}
