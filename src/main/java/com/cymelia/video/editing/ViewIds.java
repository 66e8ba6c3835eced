/*
 * Gives each view id that the screens read a constant here, so that code can name an id through
 * ViewIds rather than through R.id. Every field copies the R.id field of exactly the same
 * spelling. Where two or three spellings look alike, such as adContainer and ad_container, or
 * topBar, top_bar and topbar, they are separate R.id fields, and each constant keeps its own
 * spelling. The class only holds these values and is never instantiated.
 */
package com.cymelia.video.editing;

/**
 * The view ids that the screens read, each the R.id of the same name.
 */
public final class ViewIds {

    /**
     * adContainer and ad_container copy two different R.id fields, so switching a constant to the
     * other spelling changes which view a screen finds.
     */
    public static final int adContainer = R.id.adContainer;
    public static final int ad_container = R.id.ad_container;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int banner_container = R.id.banner_container;
    public static final int crop_view = R.id.crop_view;
    public static final int cutterTimeText = R.id.cutterTimeText;
    public static final int emptyView = R.id.emptyView;
    public static final int empty_view = R.id.empty_view;
    /**
     * fl_ad stands on its own and has no paired spelling here.
     */
    public static final int fl_ad = R.id.fl_ad;
    public static final int homePick = R.id.homePick;
    /**
     * ibPlay1 and ibPlay2, like the other pairs numbered 1 and 2 below, copy separate ids.
     */
    public static final int ibPlay1 = R.id.ibPlay1;
    public static final int ibPlay2 = R.id.ibPlay2;
    public static final int myVideos = R.id.myVideos;
    public static final int qiab_flip = R.id.qiab_flip;
    public static final int qtb_top = R.id.qtb_top;
    public static final int radioGroup = R.id.radioGroup;
    public static final int rangeTimeBar = R.id.rangeTimeBar;
    public static final int range_seek_bar = R.id.range_seek_bar;
    public static final int recyclerMyVideo = R.id.recyclerMyVideo;
    public static final int recycler_crop = R.id.recycler_crop;
    public static final int recycler_picker_media = R.id.recycler_picker_media;
    public static final int rotate_button = R.id.rotate_button;
    public static final int sbRangeTime1 = R.id.sbRangeTime1;
    public static final int sbRangeTime2 = R.id.sbRangeTime2;
    public static final int sb_range_time = R.id.sb_range_time;
    public static final int settingAgreement = R.id.settingAgreement;
    public static final int settingFeedback = R.id.settingFeedback;
    public static final int settingPrivacy = R.id.settingPrivacy;
    public static final int submitButton = R.id.submitButton;
    /**
     * tab1 to tab4 are four ids, one per field.
     */
    public static final int tab1 = R.id.tab1;
    public static final int tab2 = R.id.tab2;
    public static final int tab3 = R.id.tab3;
    public static final int tab4 = R.id.tab4;
    public static final int texture_view = R.id.texture_view;
    public static final int toolCut = R.id.toolCut;
    public static final int toolJoiner = R.id.toolJoiner;
    public static final int toolMirror = R.id.toolMirror;
    public static final int toolRotate = R.id.toolRotate;
    public static final int toolSlowFast = R.id.toolSlowFast;
    public static final int toolToGif = R.id.toolToGif;
    /**
     * The three top bar spellings map to three different R.id fields.
     */
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int topbar = R.id.topbar;
    /**
     * The two numbered cutter time ids and tv_video_cutter_time are three distinct ids.
     */
    public static final int tvVideoCutterTime1 = R.id.tvVideoCutterTime1;
    public static final int tvVideoCutterTime2 = R.id.tvVideoCutterTime2;
    public static final int tv_video_cutter_time = R.id.tv_video_cutter_time;
    public static final int videoPlayer = R.id.videoPlayer;
    /**
     * videoView, videoView1, videoView2, video_view and videoPlayer each copy their own id.
     */
    public static final int videoView = R.id.videoView;
    public static final int videoView1 = R.id.videoView1;
    public static final int videoView2 = R.id.videoView2;
    public static final int video_view = R.id.video_view;
    public static final int viewPager = R.id.viewPager;
    public static final int webView = R.id.webView;

    /**
     * A private constructor means ViewIds can't be instantiated; it only holds these constants.
     */
    private ViewIds() {
    }
}
