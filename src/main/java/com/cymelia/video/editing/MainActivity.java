/*
 * Hosts the four main tabs in a pager that cannot be swiped, so only a bottom RadioGroup switches
 * pages. It also loads a full-screen ad and a container ad unless AdConfig.adsRemoved is set. Tabs
 * and pages are kept in step in both directions: checking a tab moves the pager, and selecting a
 * page checks its tab. View lookups go through findCachedView, which stores findViewById results
 * by id.
 */
package com.cymelia.video.editing;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.cymelia.video.editing.adapter.MainPagerAdapter;
import com.cymelia.video.editing.base.AdBaseActivity;
import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.base.AdManager;
import com.cymelia.video.editing.common.BaseSettingsFragment;
import com.cymelia.video.editing.fragment.HomeFragment;
import com.cymelia.video.editing.fragment.MyVideosFragment;
import com.cymelia.video.editing.fragment.SettingFragment;
import com.cymelia.video.editing.fragment.ToolsFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends AdBaseActivity {

    /**
     * Id-to-view map used by findCachedView, created lazily; it stays null until the first lookup.
     */
    private HashMap<Integer, View> viewCache;

    private final void setupViewPager() {
        // The list order fixes page indices 0–3, and these must match the tab1–tab4 mapping in
        // both listeners below.
        ArrayList<BaseSettingsFragment> arrayList = new ArrayList<>();
        arrayList.add(new HomeFragment());
        arrayList.add(new ToolsFragment());
        arrayList.add(new MyVideosFragment());
        arrayList.add(new SettingFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedView(ViewIds.viewPager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), arrayList));
        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setSwipeable(false);
        ((RadioGroup) findCachedView(ViewIds.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Pages change without animation (second argument false), and an unknown id does
                // nothing. Checking a tab from onPageSelected fires this listener again, but it
                // targets the page already shown.
                switch (checkedId) {
                    case R.id.tab1:
                        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setCurrentItem(0, false);
                        return;
                    case R.id.tab2:
                        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setCurrentItem(1, false);
                        return;
                    case R.id.tab3:
                        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setCurrentItem(2, false);
                        return;
                    case R.id.tab4:
                        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).setCurrentItem(3, false);
                        return;
                    default:
                        return;
                }
            }
        });
        ((QMUIViewPager) findCachedView(ViewIds.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }

            // 页面切换时同步选中底部标签
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                // Positions beyond 3 leave the checked tab unchanged.
                if (position == 0) {
                    ((RadioButton) findCachedView(ViewIds.tab1)).setChecked(true);
                } else if (position == 1) {
                    ((RadioButton) findCachedView(ViewIds.tab2)).setChecked(true);
                } else if (position == 2) {
                    ((RadioButton) findCachedView(ViewIds.tab3)).setChecked(true);
                } else if (position == 3) {
                    ((RadioButton) findCachedView(ViewIds.tab4)).setChecked(true);
                }
            }
        });
    }

    /**
     * When ads are removed, returns before AdManager is touched. Otherwise the activity is handed
     * to the singleton before loadFullScreenAd, and then the adContainer layout is passed to the
     * inherited showAds.
     */
    private final void loadAds() {
        // Skip ads if they are removed
        if (AdConfig.adsRemoved) {
            return;
        }

        // Initialize and load fullscreen ad
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.loadFullScreenAd(false);

        // Show ads in the ad container
        FrameLayout adContainer = (FrameLayout) findCachedView(ViewIds.adContainer);
        showAds(adContainer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // 进入动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupViewPager();

        // 加载广告
        loadAds();
    }

    /**
     * A null result is stored but treated as a miss, so when viewCache.get(id) returns null the
     * call always falls through to findViewById again.
     */
    public View findCachedView(int id) {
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
