/*
 * Parses one ad object of the hads server's JSON in the constructor, field by field.
 * HadsRewardVideoAd builds it from a 200 answer, and the screen later reads the same values back
 * from intent extras. Missing strings become empty, missing numbers 0 and missing URL lists empty
 * lists, so no field is left null.
 */
package com.zenretra.hads.ad.hrewardvideo;

import com.zenretra.ads.store.ConfigStore;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One ad as the hads ad server answers it; the JSON uses the same names as the fields.
 */
public class HadsAdData {
    public String adId;
    public String title;
    public String description;
    public String adInfo;
    /**
     * With contentType 12, the tests find this HTML inside the screen's page extra, wrapped in
     * body tags.
     */
    public String content;
    /**
     * 12: content is an HTML fragment.
     */
    public int contentType;
    public String videoUrl;
    /**
     * In seconds.
     */
    public int videoDuration;
    /**
     * 1: landscape, otherwise portrait.
     */
    public int screenOrientation;
    public String imageUrl;
    public String iconImage;
    public String landingUrl;
    public String deepLink;
    /**
     * When not empty, the screen's end card uses this in preference to the page and the image.
     */
    public String endCardHtml;
    /**
     * Read with optBoolean, so it is false unless the JSON says true. When true, a tap downloads
     * the landing URL instead of opening it.
     */
    public boolean isDownloadAd;
    public ArrayList<String> showUrls;
    public ArrayList<String> impressionUrls;
    public ArrayList<String> clickUrls;
    public ArrayList<String> videoClickUrls;
    public ArrayList<String> videoStartUrls;
    public ArrayList<String> firstQuartileUrls;
    public ArrayList<String> midpointUrls;
    public ArrayList<String> thirdQuartileUrls;
    public ArrayList<String> videoCompleteUrls;
    public ArrayList<String> rewardUrls;
    public ArrayList<String> downloadStartUrls;

    /**
     * Never throws, because every read uses an opt method: a value of the wrong type just falls
     * back to the default, so "videoDuration":"abc" gives 0.
     */
    public HadsAdData(JSONObject json) {
        adId = json.optString("adId");
        title = json.optString("title");
        description = json.optString("description");
        adInfo = json.optString("adInfo");
        content = json.optString("content");
        contentType = json.optInt("contentType");
        videoUrl = json.optString("videoUrl");
        videoDuration = json.optInt("videoDuration");
        screenOrientation = json.optInt("screenOrientation");
        imageUrl = json.optString("imageUrl");
        iconImage = json.optString("iconImage");
        landingUrl = json.optString("landingUrl");
        deepLink = json.optString("deepLink");
        endCardHtml = json.optString("endCardHtml");
        isDownloadAd = json.optBoolean("isDownloadAd");
        showUrls = ConfigStore.urls(json, "showUrls");
        impressionUrls = ConfigStore.urls(json, "impressionUrls");
        clickUrls = ConfigStore.urls(json, "clickUrls");
        videoClickUrls = ConfigStore.urls(json, "videoClickUrls");
        videoStartUrls = ConfigStore.urls(json, "videoStartUrls");
        firstQuartileUrls = ConfigStore.urls(json, "firstQuartileUrls");
        midpointUrls = ConfigStore.urls(json, "midpointUrls");
        thirdQuartileUrls = ConfigStore.urls(json, "thirdQuartileUrls");
        videoCompleteUrls = ConfigStore.urls(json, "videoCompleteUrls");
        rewardUrls = ConfigStore.urls(json, "rewardUrls");
        downloadStartUrls = ConfigStore.urls(json, "downloadStartUrls");
    }
}
