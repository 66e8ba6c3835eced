/*
 * Displays a bundled HTML page in a WebView, either the privacy policy or the user agreement,
 * chosen by an int "type" extra. The static launcher starts the activity with that extra.
 * initViews reads the extra, loads the matching asset and enables JavaScript. After each page load
 * it calls the page's setCompany and textModify functions with the company and app names from
 * string resources, discarding their results. Views are looked up once through getCachedView.
 */
package com.cymelia.video.editing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.common.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    public static final Launcher launcher = new Launcher();

    /**
     * Delegates to the launcher; a null context starts nothing.
     */
    public static final void launch(Context context, int type) {
        launcher.start(context, type);
    }

    public static final class Launcher {

        private Launcher() {}

        public final void start(Context context, int type) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra reads as 0 and shows the privacy policy; values other than 0 or 1 load
        // no page, though the top bar and WebView are still set up.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("隐私政策");
            ((WebView) getCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type == 1) {
            ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle("用户协议");
            ((WebView) getCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        }
        ((WebView) getCachedView(ViewIds.webView)).getSettings().setJavaScriptEnabled(true);
        ((WebView) getCachedView(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The scripts run after the page finishes loading so the page's functions are
                // defined; names are inserted between single quotes.
                super.onPageFinished(view, url);
                ((WebView) getCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", CompanyCallback.INSTANCE);
                ((WebView) getCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", TitleCallback.INSTANCE);
            }
        });
    }

    /**
     * Same memoized findViewById lookup as in the other activities, keyed by view id.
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
