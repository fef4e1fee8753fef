/*
 * Names the intent extras that HadsRewardVideoAdActivity reads. Each URL key carries an
 * ArrayList<String> that the screen's report method sends entry by entry. The screen also reads
 * extras under literal names, such as "iocImg", "title", "adInfo", "endcardhtml", "video_complete"
 * and "video_click".
 */
package com.zenretra.hads.core.common;

/**
 * Intent extra keys of the hads reward video screen.
 */
public final class HadsKeys {
    public static final String KEY_AD_ID = "hads_ad_id";
    public static final String KEY_IMPRESSION_URLS = "hads_impression_urls";
    public static final String KEY_CLICK_URLS = "hads_click_urls";
    public static final String KEY_DOWNLOAD_START_URLS = "hads_download_start_urls";
    public static final String KEY_DOWNLOAD_AD = "hads_download_ad";
    public static final String KEY_FIRST_QUARTILE_URLS = "hads_first_quartile_urls";
    public static final String KEY_MIDPOINT_URLS = "hads_midpoint_urls";
    public static final String KEY_SKIP_URLS = "hads_skip_urls";
    public static final String KEY_THIRD_QUARTILE_URLS = "hads_third_quartile_urls";
    public static final String KEY_VIDEO_START_URLS = "hads_video_start_urls";
    public static final String KEY_VIDEO_URL = "hads_video_url";
    /**
     * In seconds; the screen multiplies it by 1000 when the player has no duration.
     */
    public static final String KEY_VIDEO_DURATION = "hads_video_duration";
    /**
     * 1 means landscape; anything else means portrait.
     */
    public static final String KEY_ORIENTATION = "hads_orientation";
    public static final String KEY_PAGE = "hads_page";
    public static final String KEY_IMAGE_URL = "hads_image_url";
    public static final String KEY_LANDING_URL = "hads_landing_url";
    public static final String KEY_DEEP_LINK = "hads_deep_link";
    public static final String KEY_AD_INFO = "hads_ad_info";
}
