/*
 * Loads one rewarded video ad through one of five network paths, chosen by the adType of a config
 * read from ConfigStore, and later shows it. A config paired with a backup starts the backup
 * request first and then the primary request. Each side records its result in primaryLoaded or
 * backupLoaded, and the main-thread handler picks the winner. A primary success wins at once; the
 * backup wins only after the primary has failed. The winner's showUrls are reported and
 * listener.onLoaded fires; if both sides fail, listener.onFailed fires. showAd chooses the side
 * from those same flags and drives that network's stored ad object, while the static rewardStatus
 * tells any caller whether an ad is ready.
 */
package com.zenretra.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ads.app.AppConfig;
import com.zenretra.ads.model.AdConfig;
import com.zenretra.ads.model.AdConfig.FillType;
import com.zenretra.ads.model.AdConfigEntry;
import com.zenretra.ads.store.ConfigStore;
import com.zenretra.ads.download.DownloadConfirmHelper;
import com.zenretra.common.net.ReportClient;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.common.util.ScreenUtils;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAd;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAdActivity;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoListener;
import com.zenretra.hads.core.common.HadsKeys;
import com.zenretra.hads.core.common.HadsReportListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance handles one listener and one config pair. The ad objects, load flags and the
 * adLoaded flag live in instance fields, so a second requestAd on the same instance overwrites
 * them; rewardStatus is the only state shared across instances.
 */
public final class RewardVideoLoader {
    /**
     * 激励视频
     * 0：未准备好，1：准备中，2：准备就绪
     */
    protected static volatile int rewardStatus = 0;

    /**
     * Receives every outcome: load success or failure, show, click, reward, completion, close and
     * play errors. Every call site checks it for null first, so a loader built with a null
     * listener still runs but reports nothing.
     */
    RewardAdListener listener = null;
    /**
     * Set by loadConfig from the constructor argument and used by all load paths for SDK setup and
     * ad creation; showAd takes its own Activity parameter, which shadows this field inside that
     * method.
     */
    private Context context = null;
    /**
     * Map from "<appId>_rewardVideo"-style keys to entries holding an AdConfig, as loaded by
     * ConfigStore; only the entry for this loader's appId is read.
     */
    private HashMap<String, AdConfigEntry> configMap;

    /**
     * Stays null when the config lookup fails, which makes requestAd and showAd report an error
     * and do nothing else.
     */
    AdConfig primaryConfig;
    /**
     * Filled by pickBackupConfig with the first non-null entry of primaryConfig.backupConfigs. The
     * load paths compare a config against this field by identity (config == backupConfig) to
     * decide which ad field receives the loaded ad.
     */
    AdConfig backupConfig;

    // The TT, KS, BD and hads ads of backupConfig go to the fields ending in Backup, apart from
    // the primary's, so that a pair of one network keeps both ads.
    TTRewardVideoAd ttRewardAd;
    /**
     * Holds the backup-side ad from onRewardVideoAdLoad; showAd shows it and then sets it to null.
     */
    TTRewardVideoAd ttBackupAd;
    /**
     * Unlike the other networks, these two fields are chosen by fillCode rather than by identity:
     * SUBAD goes to gdtPrimaryAd and any other fillCode, including NOFILL, goes to gdtBackupAd.
     */
    private RewardVideoAD gdtPrimaryAd;
    private RewardVideoAD gdtBackupAd;
    /**
     * Cleared to null by loadKsAd before each request on that side, then set to the first ad of a
     * non-empty result list.
     */
    KsRewardVideoAd ksRewardAd;
    KsRewardVideoAd ksBackupAd;
    /**
     * Used only when the newer ad SDK class is absent at runtime; otherwise the bdSdk fields below
     * hold the ads.
     */
    private RewardVideoAd bdRewardAd;
    private RewardVideoAd bdBackupAd;
    /**
     * Each load builds a new HadsRewardVideoAd for its side; showAd reads its status, adData,
     * context and listener to launch the playback activity.
     */
    private HadsRewardVideoAd hadsRewardAd;
    private HadsRewardVideoAd hadsBackupAd;
    /**
     * Boxed so that null means no load result has arrived for that side yet; showAd needs
     * Boolean.TRUE before showing.
     */
    Boolean ttCached;
    Boolean ttBackupCached;
    /**
     * Primary-side load state: 0 means no result yet, 1 means loaded and 2 means failed. The
     * handler reads these values and showAd relies on them to choose a side.
     */
    int primaryLoaded;
    /**
     * Backup-side counterpart of primaryLoaded with the same 0/1/2 meaning; it only matters to the
     * handler once primaryLoaded is 2.
     */
    int backupLoaded;
    /**
     * Set by the handler once it has delivered onLoaded or onFailed, so later results from the
     * losing side cannot trigger a second callback. loadConfig resets it to false.
     */
    boolean finished;
    /**
     * Guards the hads exposure report so it fires once per load; loadHads resets it to false
     * before each request.
     */
    boolean adExposed = false;
    /**
     * A single flag shared by the primary and backup sides and by the BD and GDT paths. Each BD or
     * GDT load sets it to false before starting and to true on success. showAd's GDT branch
     * requires it to be true before showing.
     */
    boolean adLoaded;
    /**
     * Newer-SDK counterparts of bdRewardAd and bdBackupAd, filled when isBdSdkAvailable finds the
     * newer SDK class.
     */
    private com.baidu.mobads.sdk.api.RewardVideoAd bdSdkRewardAd;
    private com.baidu.mobads.sdk.api.RewardVideoAd bdSdkBackupAd;

    /**
     * Bound to the main looper, so every load result queued by sendEmptyMessage is evaluated on
     * the main thread, in order. The finished check and the state changes below therefore never
     * run at the same time, whatever thread an SDK callback uses.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            // Only message code 305 is handled; any other message is ignored.
            if (message.what == 305) {
                //已经回调过结果
                if (finished) {
                    return;
                }

                // A primary success wins even if the backup loaded first. Example: backupLoaded
                // becomes 1 while primaryLoaded is still 0, and no branch matches. When the
                // primary then reports 1, the primary is chosen; if it reports 2 instead, the next
                // branch chooses the backup.
                if (primaryLoaded == 1) {
                    //主投放
                    finished = true;
                    rewardStatus = 2;
                    if (primaryConfig != null) {
                        reportUrls(primaryConfig.showUrls);
                    }
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    return;
                }
                // The backup wins only after the primary has definitely failed, never while the
                // primary is still pending at 0.
                if (primaryLoaded == 2 && backupLoaded == 1) {
                    //备投放
                    finished = true;
                    rewardStatus = 2;
                    if (backupConfig != null) {
                        reportUrls(backupConfig.showUrls);
                    }
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    return;
                }

                // Both sides failed: rewardStatus drops back to 0 and the listener gets "Request
                // error 4015". If either side is still 0, no branch matches and the handler waits
                // for the next message.
                if (primaryLoaded == 2 && backupLoaded == 2) {
                    finished = true;
                    rewardStatus = 0;
                    if (listener != null) {
                        listener.onFailed("Request error 4015");
                    }
                }
            }
        }
    };

    /**
     * The boolean from loadConfig is discarded; a failed lookup shows up later as "Request error
     * 4009" from requestAd or "Request error 4022" from showAd.
     */
    public RewardVideoLoader(Context context, String appId, RewardAdListener listener) {
        this.listener = listener;
        loadConfig(context, appId);
    }

    /**
     * Returns true only when the map is non-empty and the lookup succeeds. A missing key makes get
     * return null, so reading .adConfig throws and the catch returns false with primaryConfig
     * still null.
     */
    private boolean loadConfig(Context context, String appId) {
        this.context = context;
        finished = false;

        // ConfigStore reads configuration through the Context, so a null or empty map means no
        // network can be chosen.
        configMap = ConfigStore.loadConfigMap(context);
        if (configMap != null && configMap.size() > 0) {
            try {
                // For an appId of "123" the key is "123_rewardVideo".
                primaryConfig = configMap.get(appId + "_rewardVideo").adConfig;

                // Picks the backup at construction time; each load method also calls
                // pickBackupConfig again before starting the backup.
                if (primaryConfig.isPairPrimary()) {
                    pickBackupConfig();
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * 加载广告
     */
    public final void requestAd() {
        // Without a config there is nothing to dispatch on, so the listener is told at once and no
        // request starts.
        if (primaryConfig == null) {
            if (listener != null) {
                listener.onFailed("Request error 4009");
            }
            return;
        }

        try {
            // rewardStatus is set to 1 (preparing) before each dispatch, so isRewardReady returns
            // false until a load succeeds. The adType strings are compared exactly, and a null
            // adType throws into the catch below.
            if (primaryConfig.adType.equals("qa_hads")) {
                rewardStatus = 1;
                loadHads(primaryConfig);

            } else if (primaryConfig.adType.equals("qa_ks")) {
                rewardStatus = 1;
                loadKsAd(primaryConfig);

            } else if (primaryConfig.adType.equals("qa_gdt")) {
                rewardStatus = 1;
                loadGdtAd(primaryConfig);

            } else if (primaryConfig.adType.equals("qa_bd")) {
                rewardStatus = 1;
                loadBdAd(primaryConfig);

            } else if (primaryConfig.adType.equals("qa_tt")) {
                rewardStatus = 1;
                loadTtAd(primaryConfig);

            } else {
                // An adType not among the five tags leaves rewardStatus unchanged and starts
                // nothing.
                if (listener != null) {
                    listener.onFailed("Request error 4007");
                }
            }
        } catch (Throwable ex) {
            // Catches anything a loader throws synchronously, including errors thrown while the
            // network SDK classes are resolved. Asynchronous failures arrive through each loader's
            // own callbacks instead.
            if (listener != null) {
                listener.onFailed("Request error 4008");
            }
        }
    }

    /**
     * Dispatches the backup config to the loader for its adType. It leaves rewardStatus alone,
     * because the primary request already set it, and an adType matching none of the tags starts
     * no request.
     */
    private void loadBackup() {
        if (backupConfig.adType.equals("qa_hads")) {
            loadHads(backupConfig);
        } else if (backupConfig.adType.equals("qa_gdt")) {
            loadGdtAd(backupConfig);

        } else if (backupConfig.adType.equals("qa_ks")) {
            loadKsAd(backupConfig);

        } else if (backupConfig.adType.equals("qa_bd")) {
            loadBdAd(backupConfig);

        } else if (backupConfig.adType.equals("qa_tt")) {
            loadTtAd(backupConfig);
        }
    }

    /**
     * Records a failed load for the side given by config.fillCode (SUBAD is primary, anything else
     * is backup) and asks the handler to re-evaluate. Callers use it only when fillCode is not
     * NOFILL.
     */
    final void notifyLoadFailed(final AdConfig config) {
        if (config.fillCode == FillType.SUBAD.code) {
            //主投放加载失败
            primaryLoaded = 2;
        } else {
            //备投放加载失败
            backupLoaded = 2;
        }
        // The handler evaluates the new state on the main thread; a single failure only ends the
        // load once the other side has also reported.
        handler.sendEmptyMessage(305);
    }

    /**
     * hads激励视频
     */
    private void loadHads(final AdConfig config) {
        // Reset per load, so each newly loaded hads ad can report its exposure once.
        adExposed = false;
        // Starting the backup before the primary means both requests run at once. Whichever
        // reports first, the handler waits until the primary's outcome is known.
        if (config.isPairPrimary() && pickBackupConfig() != null) {
            //优先并行加载备投放
            loadBackup();
        }
        // The listener captures this load's config, so its loaded, expose, click and complete URLs
        // are the ones reported, even if backupConfig changes later.
        HadsRewardVideoAd hadsAd = new HadsRewardVideoAd(context, config, new HadsRewardVideoListener() {
            @Override
            public void onLoaded() {
                reportUrls(config.loadedUrls);
                // A NOFILL config is not part of a pair, so the result goes straight to the
                // listener and rewardStatus, bypassing the handler. Any other fillCode defers to
                // the handler.
                if (config.fillCode == FillType.NOFILL.code) {
                    rewardStatus = 2;
                    if (listener != null) {
                        listener.onLoaded();
                    }
                } else {
                    // SUBAD marks the primary side of a pair; any other non-NOFILL fillCode is
                    // recorded as the backup side.
                    if (config.fillCode == FillType.SUBAD.code) {
                        //主投放加载成功
                        primaryLoaded = 1;
                    } else {
                        //备投放加载成功
                        backupLoaded = 1;
                    }
                    // Queued rather than decided inline, so the finished check and the
                    // primary-first rule are applied on the main thread.
                    handler.sendEmptyMessage(305);
                }
            }

            @Override
            public void onError(String msg) {
                // NOFILL errors reach the listener directly with the network's message; paired
                // errors only mark their side as failed.
                if (config.fillCode == FillType.NOFILL.code) {
                    rewardStatus = 0;
                    if (listener != null) {
                        listener.onFailed(msg);
                    }
                } else {
                    notifyLoadFailed(config);
                }
            }

            @Override
            public void onShow(int status) {
                // Only status 0 counts as an exposure, and adExposed keeps a repeated status-0
                // callback from reporting twice for the same load.
                if (status == 0 && !adExposed) {
                    //status为0时上报曝光，只上报一次
                    adExposed = true;
                    reportUrls(config.exposeUrls);
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            }

            @Override
            public void onPlayError(String msg) {
                if (listener != null) {
                    listener.onPlayError(msg);
                }
            }

            @Override
            public void onComplete() {
                // The hads path gives the reward and completion together, in that order, when the
                // video completes.
                reportUrls(config.completeUrls);
                if (listener != null) {
                    listener.onReward();
                    listener.onComplete();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onClick() {
                reportUrls(config.clickUrls);
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        // Identity against backupConfig decides the field, so the primary and backup ads of the
        // same network are kept apart.
        if (config == backupConfig) {
            hadsBackupAd = hadsAd;
        } else {
            hadsRewardAd = hadsAd;
        }
        // The request URLs are reported right after load() is called, not after a result, so they
        // count requests, including ones that later fail.
        hadsAd.load();
        reportUrls(config.requestUrls);
    }

    /**
     * 穿山甲激励视频
     */
    private void loadTtAd(final AdConfig config) {
        try {
            //穿山甲的广告初始化
            if (!AppConfig.ttInitialized) {
                // The SDK is initialised only while AppConfig.ttInitialized is false. The flag is
                // set from the asynchronous callback, so a second load made before init finishes
                // calls init again.
                TTAdSdk.init(context, new TTAdConfig.Builder()
                        .appId(config.appId)
                        .useTextureView(false) //是否使用TextureView控件播放视频
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .build(), new TTAdSdk.InitCallback() {

                    public void success() {
                        AppConfig.ttInitialized = true;
                    }

                    public void fail(int code, String msg) {
                        AppConfig.ttInitialized = false;
                    }
                });
            }
            try {
                // Backup first, as in every other loader, so the two requests overlap.
                if (config.isPairPrimary() && pickBackupConfig() != null) {
                    //优先并行加载备投放
                    loadBackup();
                }

                // A new TTAdNative is made for each request, bound to the stored Context.
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
                int w = ScreenUtils.getScreenWidth(context);
                int h = ScreenUtils.getScreenHeight(context);
                // If ScreenUtils reports a zero width or height, a 1080 by 1920 size is used so
                // the express size passed to the slot is never zero.
                if (w == 0 || h == 0) {
                    w = 1080;
                    h = 1920;
                }
                // The slot's express size is the screen size in dp, converted through
                // ScreenUtils.pxToDp.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.posId)
                        .setExpressViewAcceptedSize(ScreenUtils.pxToDp(context, w), ScreenUtils.pxToDp(context, h))
                        .build();
                // Load success is reported from onRewardVideoCached, not from onRewardVideoAdLoad,
                // so onLoaded or the handler message fires only once the video is cached and can
                // be shown.
                ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The network's code and message are joined with a space for NOFILL
                        // configs; paired configs record only a failure.
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 0;
                            if (listener != null) {
                                listener.onFailed(code + " " + message);
                            }
                        } else {
                            notifyLoadFailed(config);
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        reportUrls(config.loadedUrls);
                        // The side's flag is cleared on each of its load results; only
                        // onRewardVideoCached sets it to true, and showAd requires that. Being boxed,
                        // it is null until the side's first load result, which showAd treats as not
                        // cached.
                        if (config == backupConfig) {
                            ttBackupCached = false;
                            ttBackupAd = ad;
                        } else {
                            ttCached = false;
                            ttRewardAd = ad;
                        }
                        // A null ad means there is nothing to show. A NOFILL config gets "Request
                        // error 4018", and a paired side is marked as failed.
                        if (ad == null) {
                            if (config.fillCode == FillType.NOFILL.code) {
                                if (listener != null) {
                                    listener.onFailed("Request error 4018");
                                }
                            } else {
                                notifyLoadFailed(config);
                            }
                            return;
                        }

                        //设置广告互动监听回调
                        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                reportUrls(config.exposeUrls);
                                if (listener != null) {
                                    listener.onShow();
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                reportUrls(config.clickUrls);
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                reportUrls(config.completeUrls);
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onVideoError() {
                                if (listener != null) {
                                    listener.onPlayError("onVideoError 4020");
                                }
                            }

                            // The reward is forwarded only when the network has verified it.
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                if (rewardVerify && listener != null) {
                                    listener.onReward();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });

                    }

                    @Override
                    public void onRewardVideoCached() {
                        // The cached flag is set before anything is reported, so a listener that
                        // calls showAd from onLoaded already sees it as true.
                        if (config == backupConfig) {
                            ttBackupCached = true;
                        } else {
                            ttCached = true;
                        }

                        // Same NOFILL-versus-paired split as the other loaders, triggered here by
                        // caching rather than by the ad arriving.
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 2;
                            if (listener != null) {
                                listener.onLoaded();
                            }
                        } else {
                            if (config.fillCode == FillType.SUBAD.code) {
                                //主投放加载成功
                                primaryLoaded = 1;
                            } else {
                                //备投放加载成功
                                backupLoaded = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }
                });
                // Reached only if creating the AdNative and calling loadRewardVideoAd did not
                // throw.
                reportUrls(config.requestUrls);
            } catch (Throwable ex) {
                // A failure while building or sending the request; it is reported as "reward video
                // error 4021" whatever the fillCode, and no handler message is sent.
                if (listener != null) {
                    listener.onFailed("reward video error 4021");
                }
            }
        } catch (Throwable ex) {
            // Reached when SDK initialisation itself throws, so neither the backup nor the primary
            // request was started.
            if (listener != null) {
                listener.onFailed("reward video error 4019");
            }
        }
    }

    /**
     * 百度激励视频
     */
    private void loadBdAd(final AdConfig config) {
        // The choice between the newer and older SDK is made on every load, by checking whether
        // the newer config class is present at runtime.
        if (isBdSdkAvailable()) {
            //新版SDK用法
            if (config.isPairPrimary() && pickBackupConfig() != null) {
                //优先并行加载备投放
                loadBackup();
            }

            try {
                // The newer SDK is initialised with the config's appId on every load, before the
                // ad object is built.
                new BDAdConfig.Builder().setAppsid(config.appId).build(context).init();

                // These four MobadsPermissionSettings switches are all set to true before any ad
                // object is created.
                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                MobadsPermissionSettings.setPermissionLocation(true);
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionAppList(true);

                // The listener captures this load's config, so the reports and side bookkeeping
                // apply to the config that started the request.
                com.baidu.mobads.sdk.api.RewardVideoAd bdAd = new com.baidu.mobads.sdk.api.RewardVideoAd(context, config.posId, new com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener() {
                    public void onAdShow() {
                        reportUrls(config.exposeUrls);
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    public void onAdClick() {
                        reportUrls(config.clickUrls);
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    public void onAdClose(float playScale) {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    public void onAdFailed(String reason) {
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 0;
                            if (listener != null) {
                                listener.onFailed(reason);
                            }
                        } else {
                            notifyLoadFailed(config);
                        }
                    }

                    // Success is taken from onVideoDownloadSuccess instead, so the video is
                    // downloaded before the loader reports it ready.
                    public void onAdLoaded() {
                    }

                    // Sets the shared adLoaded flag and then follows the usual
                    // NOFILL-versus-paired split.
                    public void onVideoDownloadSuccess() {
                        reportUrls(config.loadedUrls);
                        adLoaded = true;
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 2;
                            if (listener != null) {
                                listener.onLoaded();
                            }
                        } else {
                            if (config.fillCode == FillType.SUBAD.code) {
                                //主投放加载成功
                                primaryLoaded = 1;
                            } else {
                                //备投放加载成功
                                backupLoaded = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }

                    public void onVideoDownloadFailed() {
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 0;
                            if (listener != null) {
                                listener.onFailed("onVideoDownloadFailed");
                            }
                        } else {
                            notifyLoadFailed(config);
                        }
                    }

                    public void playCompletion() {
                        reportUrls(config.completeUrls);
                        if (listener != null) {
                            listener.onReward();
                            listener.onComplete();
                        }
                    }

                    // Skips and reward verification are not forwarded; in this path the reward
                    // comes from playCompletion.
                    public void onAdSkip(float playScale) {
                    }

                    public void onRewardVerify(boolean rewardVerify) {
                    }
                }, true);
                // Cleared after the ad object is built and before load() runs, so the flag turns
                // true only from this request's download callback.
                adLoaded = false;
                // Identity against backupConfig keeps the primary and backup ads of the newer SDK
                // in separate fields.
                if (config == backupConfig) {
                    bdSdkBackupAd = bdAd;
                } else {
                    bdSdkRewardAd = bdAd;
                }
                // URLs are reported only after load() returns without throwing.
                bdAd.load();

                reportUrls(config.requestUrls);
            } catch (Throwable ex) {
                if (listener != null) {
                    listener.onFailed("new bd reward load error");
                }
            }
        } else {
            //旧版SDK用法
            if (config.isPairPrimary() && pickBackupConfig() != null) {
                //优先并行加载备投放
                loadBackup();
            }

            // Older SDK path, used when the newer config class cannot be loaded; the pairing and
            // reporting logic is the same.
            try {
                // The older SDK takes the appId through this static setter instead of a config
                // builder.
                AdView.setAppSid(context, config.appId);
                // Same callback handling as the newer path, minus the hooks the older listener
                // interface lacks.
                RewardVideoAd bdAd = new RewardVideoAd(context, config.posId, new RewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        reportUrls(config.exposeUrls);
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        reportUrls(config.clickUrls);
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    @Override
                    public void onAdClose(float playScale) {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 0;
                            if (listener != null) {
                                listener.onFailed(reason);
                            }
                        } else {
                            notifyLoadFailed(config);
                        }
                    }

                    // As in the newer path, readiness is signalled by the video download, not by
                    // an ad-loaded event.
                    @Override
                    public void onVideoDownloadSuccess() {
                        reportUrls(config.loadedUrls);
                        adLoaded = true;
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 2;
                            if (listener != null) {
                                listener.onLoaded();
                            }
                        } else {
                            if (config.fillCode == FillType.SUBAD.code) {
                                //主投放加载成功
                                primaryLoaded = 1;
                            } else {
                                //备投放加载成功
                                backupLoaded = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 0;
                            if (listener != null) {
                                listener.onFailed("onVideoDownloadFailed");
                            }
                        } else {
                            notifyLoadFailed(config);
                        }
                    }

                    @Override
                    public void playCompletion() {
                        reportUrls(config.completeUrls);
                        if (listener != null) {
                            listener.onReward();
                            listener.onComplete();
                        }
                    }
                }, true);

                // Reset before load() for the same reason as in the newer path.
                adLoaded = false;
                if (config == backupConfig) {
                    bdBackupAd = bdAd;
                } else {
                    bdRewardAd = bdAd;
                }
                bdAd.load();
                reportUrls(config.requestUrls);
            } catch (Throwable ex) {
                if (listener != null) {
                    listener.onFailed("bd reward load error");
                }
            }
        }
    }

    /**
     * Returns true when the newer SDK's config class can be loaded. Any Throwable from
     * Class.forName, such as ClassNotFoundException or a linkage error, leaves the result false.
     */
    private static boolean isBdSdkAvailable() {
        boolean sdkFlag = false;
        try {
            // The lookup uses the class name as a string, so this check itself does not need the
            // newer SDK to be present.
            Class.forName("com.baidu.mobads.sdk.api.BDAdConfig"); //百度新SDK的广告配置类
            sdkFlag = true;
        } catch (Throwable throwable) {
        }
        return sdkFlag;
    }

    /**
     * 广点通激励视频
     */
    private void loadGdtAd(final AdConfig config) {
        // Backup first, so the two requests overlap.
        if (config.isPairPrimary() && pickBackupConfig() != null) {
            //优先并行加载备投放
            loadBackup();
        }

        try {
            // The listener interface is looked up by name and implemented through a
            // java.lang.reflect.Proxy, so callbacks are dispatched by method name in the handler
            // below.
            Class<?> rewardVideoClass = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoADListener"); //广点通激励视频监听接口
            // Any interface method not named in the if chain, such as a cache callback, falls
            // through and returns null.
            RewardVideoADListener gdtListener = (RewardVideoADListener) Proxy.newProxyInstance(rewardVideoClass.getClassLoader(), new Class[]{rewardVideoClass}, new InvocationHandler() {
                @Override
                public final Object invoke(Object proxy, Method method, Object[] args) {
                    // Marks the ad as loaded and follows the usual NOFILL-versus-paired split; an
                    // exception inside is reported as "Request error 4013".
                    if (method.getName().equals("onADLoad")) {
                        try {
                            reportUrls(config.loadedUrls);
                            adLoaded = true;

                            if (config.fillCode == FillType.NOFILL.code) {
                                rewardStatus = 2;
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                            } else {
                                if (config.fillCode == FillType.SUBAD.code) {
                                    //主投放加载成功
                                    primaryLoaded = 1;
                                } else {
                                    //备投放加载成功
                                    backupLoaded = 1;
                                }
                                handler.sendEmptyMessage(305);
                            }
                        } catch (Throwable ex) {
                            if (listener != null) {
                                listener.onFailed("Request error 4013");
                            }
                        }
                    } else if (method.getName().equals("onReward")) {
                        if (listener != null) {
                            listener.onReward();
                        }
                    } else if (method.getName().equals("onADExpose")) {
                        reportUrls(config.exposeUrls);
                        if (listener != null) {
                            listener.onShow();
                        }

                    } else if (method.getName().equals("onADClick")) {
                        reportUrls(config.clickUrls);
                        if (listener != null) {
                            listener.onClick();
                        }

                    } else if (method.getName().equals("onVideoComplete")) {
                        reportUrls(config.completeUrls);
                        if (listener != null) {
                            listener.onComplete();
                        }

                    } else if (method.getName().equals("onADClose")) {
                        if (listener != null) {
                            listener.onClose();
                        }

                    } else if (method.getName().equals("onError")) {
                        // For NOFILL configs the first argument is cast to AdError to build a
                        // "code&&message" string. A cast or null failure lands in the catch, which
                        // reports "onError 4014".
                        try {
                            if (config.fillCode == FillType.NOFILL.code) {
                                AdError error = (AdError) args[0];
                                rewardStatus = 0;
                                if (listener != null) {
                                    listener.onFailed(error.getErrorCode() + "&&" + error.getErrorMsg());
                                }
                            } else {
                                notifyLoadFailed(config);
                            }
                        } catch (Throwable ex) {
                            if (listener != null) {
                                listener.onFailed("onError 4014");
                            }
                        }

                    }
                    // Every listener method is treated as void, so null is the return value for
                    // all of them.
                    return null;
                }
            });

            // The side is chosen by fillCode, not by identity. A standalone NOFILL config
            // therefore lands in gdtBackupAd, and showAd later reaches that field through its
            // NOFILL test.
            if (config.fillCode == FillType.SUBAD.code) {
                // When the integrated SDK's version code, as computed by
                // ScreenUtils.toVersionCode, is at least 1080, the SDK is initialised once through
                // GDTADManager and the ad is built without an appId. Below that, the constructor
                // that takes the appId is used.
                if (ScreenUtils.toVersionCode(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    GDTADManager.getInstance().initWith(context, config.appId);
                    gdtPrimaryAd = new RewardVideoAD(context, config.posId, gdtListener, false);
                } else {
                    gdtPrimaryAd = new RewardVideoAD(context, config.appId, config.posId, gdtListener, false);
                }
                // Cleared after construction and before loadAD, so only this request's onADLoad
                // can set the flag to true.
                adLoaded = false;
                gdtPrimaryAd.loadAD();
            } else {
                if (ScreenUtils.toVersionCode(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    GDTADManager.getInstance().initWith(context, config.appId);
                    gdtBackupAd = new RewardVideoAD(context, config.posId, gdtListener, false);
                } else {
                    gdtBackupAd = new RewardVideoAD(context, config.appId, config.posId, gdtListener, false);
                }
                adLoaded = false;
                gdtBackupAd.loadAD();
            }

            reportUrls(config.requestUrls);
        } catch (Throwable ex) {
            if (listener != null) {
                listener.onFailed("gdt reward load error");
            }
        }
    }

    /**
     * 快手激励视频
     */
    private void loadKsAd(final AdConfig config) {
        if (config.isPairPrimary() && pickBackupConfig() != null) {
            //优先并行加载备投放
            loadBackup();
        }

        // Stays false when init throws, so both an exception and a false return from init lead to
        // the failure branch below.
        boolean initiated = false;
        try {
            // KsAdSDK.init is called on every load, with the config's appId and notifications
            // enabled.
            initiated = KsAdSDK.init(context, new SdkConfig.Builder().appId(config.appId).showNotification(true).build());
        } catch (Throwable ex) {
        }
        if (initiated) {
            try {
                // The side's previous ad is dropped before the request, so showAd fails with
                // "video is not ready" until this request returns a non-empty list.
                if (config == backupConfig) {
                    ksBackupAd = null;
                } else {
                    ksRewardAd = null;
                }
                // posId must parse as a long; a non-numeric posId throws NumberFormatException
                // into the catch, which reports "reward video error".
                KsScene scene = new KsScene.Builder(Long.parseLong(config.posId)).build();
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (config.fillCode == FillType.NOFILL.code) {
                            rewardStatus = 0;
                            if (listener != null) {
                                listener.onFailed(code + ":" + message);
                            }
                        } else {
                            notifyLoadFailed(config);
                        }
                    }

                    @Override
                    public void onRequestResult(int resultType) {
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                        reportUrls(config.loadedUrls);
                        // Only the first ad of the list is kept; any further entries are ignored.
                        if (list != null && !list.isEmpty()) {
                            if (config == backupConfig) {
                                ksBackupAd = list.get(0);
                            } else {
                                ksRewardAd = list.get(0);
                            }
                            if (config.fillCode == FillType.NOFILL.code) {
                                rewardStatus = 2;
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                            } else {
                                if (config.fillCode == FillType.SUBAD.code) {
                                    //主投放加载成功
                                    primaryLoaded = 1;
                                } else {
                                    //备投放加载成功
                                    backupLoaded = 1;
                                }
                                handler.sendEmptyMessage(305);
                            }
                        } else {
                            // An empty or null list counts as a failure: NOFILL configs get
                            // "Request error 4017" and paired sides are marked as failed.
                            if (config.fillCode == FillType.NOFILL.code) {
                                if (listener != null) {
                                    listener.onFailed("Request error 4017");
                                }
                            } else {
                                notifyLoadFailed(config);
                            }
                        }
                    }
                });
                reportUrls(config.requestUrls);
            } catch (Throwable ex) {
                if (listener != null) {
                    listener.onFailed("reward video error");
                }
            }
        } else {
            // When init fails, no request is sent. NOFILL reports directly, while a paired side is
            // marked failed so the handler can still fall back or give up.
            if (config.fillCode == FillType.NOFILL.code) {
                rewardStatus = 0;
                if (listener != null) {
                    listener.onFailed("ks sdk init error");
                }
            } else {
                notifyLoadFailed(config);
            }
        }
    }

    /**
     * 展示广告
     */
    public final void showAd(Activity context) {
        // The config check comes first, so showAd on a loader whose config lookup failed only
        // reports "Request error 4022".
        if (primaryConfig == null) {
            if (listener != null) {
                listener.onFailed("Request error 4022");
            }
            return;
        }

        AdConfig config = null;
        try {
            // NOFILL configs are shown without looking at the side flags. Paired configs need a
            // recorded success: primary first, then backup. Example: primaryLoaded 2 and
            // backupLoaded 1 selects backupConfig.
            if (primaryConfig.fillCode == FillType.NOFILL.code) {
                config = primaryConfig;
            } else if (primaryLoaded == 1) {
                config = primaryConfig;
            } else if (backupLoaded == 1) {
                config = backupConfig;
            } else {
                // No side has loaded yet, so the method returns without calling the listener at
                // all.
                return;
            }

        } catch (Throwable ex) {
            if (listener != null) {
                listener.onFailed("Request error 4023");
            }
        }

        // Reached when the selection above threw and left config null; the listener then gets both
        // "Request error 4023" and "Request error 4012".
        if (config == null) {
            if (listener != null) {
                listener.onFailed("Request error 4012");
            }
            return;
        }

        try {
            if (config.adType.equals("qa_hads")) {
                // Picks the side's hads ad by identity, matching how loadHads stored it.
                HadsRewardVideoAd hadsAd = config == backupConfig ? hadsBackupAd : hadsRewardAd;
                // Status 2 is the only state accepted as ready; any other status, or a missing ad,
                // is reported as "video is not ready".
                if (hadsAd == null || hadsAd.status != 2) {
                    if (listener != null) {
                        listener.onFailed("video is not ready");
                    }
                    return;
                }
                try {
                    // The playback activity is started with the ad's own context, not the Activity
                    // passed to showAd, and needs both that context and the loaded ad data.
                    if (hadsAd.status != 1 && hadsAd.status != 0 && hadsAd.context != null && hadsAd.adData != null) {
                        String content = hadsAd.adData.content;
                        //contentType为12时内容是HTML片段，需要包成完整页面
                        String page = hadsAd.adData.contentType == 12
                                ? "<!DOCTYPE html>\n<html id=\"html\">\n<head>\n<meta charset=\"UTF-8\">\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n</head>\n<body>"
                                + content + "</body>\n</html>" : content;
                        // Each URL list is copied into a new ArrayList, so every list extra below
                        // goes in as an ArrayList of strings.
                        ArrayList<String> impressionUrls = new ArrayList<>();
                        ArrayList<String> clickUrls = new ArrayList<>();
                        ArrayList<String> downloadStartUrls = new ArrayList<>();
                        ArrayList<String> videoCompleteUrls = new ArrayList<>();
                        ArrayList<String> videoClickUrls = new ArrayList<>();
                        ArrayList<String> firstQuartileUrls = new ArrayList<>();
                        ArrayList<String> midpointUrls = new ArrayList<>();
                        ArrayList<String> skipUrls = new ArrayList<>();
                        ArrayList<String> thirdQuartileUrls = new ArrayList<>();
                        ArrayList<String> videoStartUrls = new ArrayList<>();
                        impressionUrls.addAll(hadsAd.adData.impressionUrls);
                        videoCompleteUrls.addAll(hadsAd.adData.videoCompleteUrls);
                        // The reward URLs are appended to the video-complete list, so the activity
                        // fires them under the same "video_complete" extra as completion.
                        videoCompleteUrls.addAll(hadsAd.adData.rewardUrls);
                        videoClickUrls.addAll(hadsAd.adData.videoClickUrls);
                        clickUrls.addAll(hadsAd.adData.clickUrls);
                        downloadStartUrls.addAll(hadsAd.adData.downloadStartUrls);
                        firstQuartileUrls.addAll(hadsAd.adData.firstQuartileUrls);
                        midpointUrls.addAll(hadsAd.adData.midpointUrls);
                        thirdQuartileUrls.addAll(hadsAd.adData.thirdQuartileUrls);
                        videoStartUrls.addAll(hadsAd.adData.videoStartUrls);
                        Intent intent = new Intent(hadsAd.context, HadsRewardVideoAdActivity.class);
                        intent.putExtra(HadsKeys.KEY_AD_ID, hadsAd.adData.adId);
                        intent.putExtra(HadsKeys.KEY_IMPRESSION_URLS, impressionUrls);
                        intent.putExtra(HadsKeys.KEY_CLICK_URLS, clickUrls);
                        intent.putExtra(HadsKeys.KEY_DOWNLOAD_START_URLS, downloadStartUrls);
                        intent.putExtra("video_complete", videoCompleteUrls);
                        intent.putExtra("video_click", videoClickUrls);
                        intent.putExtra(HadsKeys.KEY_DOWNLOAD_AD, hadsAd.adData.isDownloadAd);
                        intent.putExtra(HadsKeys.KEY_FIRST_QUARTILE_URLS, firstQuartileUrls);
                        intent.putExtra(HadsKeys.KEY_MIDPOINT_URLS, midpointUrls);
                        // skipUrls is never filled, so the activity always gets an empty skip
                        // list.
                        intent.putExtra(HadsKeys.KEY_SKIP_URLS, skipUrls);
                        intent.putExtra(HadsKeys.KEY_THIRD_QUARTILE_URLS, thirdQuartileUrls);
                        intent.putExtra(HadsKeys.KEY_VIDEO_START_URLS, videoStartUrls);
                        intent.putExtra(HadsKeys.KEY_VIDEO_URL, hadsAd.adData.videoUrl);
                        intent.putExtra(HadsKeys.KEY_VIDEO_DURATION, hadsAd.adData.videoDuration);
                        intent.putExtra(HadsKeys.KEY_ORIENTATION, hadsAd.adData.screenOrientation);
                        intent.putExtra(HadsKeys.KEY_PAGE, page);
                        intent.putExtra(HadsKeys.KEY_IMAGE_URL, hadsAd.adData.imageUrl);
                        intent.putExtra(HadsKeys.KEY_LANDING_URL, hadsAd.adData.landingUrl);
                        intent.putExtra(HadsKeys.KEY_DEEP_LINK, hadsAd.adData.deepLink);
                        // Two info extras are sent: KEY_AD_INFO gets adInfo as it is, while
                        // "adInfo" falls back to the description when adInfo is null or empty.
                        String adInfo = hadsAd.adData.adInfo;
                        //没有adInfo时使用描述代替
                        String shownInfo = TextUtils.isEmpty(adInfo) ? hadsAd.adData.description : adInfo;
                        intent.putExtra(HadsKeys.KEY_AD_INFO, hadsAd.adData.adInfo);
                        intent.putExtra("endcardhtml", hadsAd.adData.endCardHtml);
                        intent.putExtra("title", hadsAd.adData.title);
                        intent.putExtra("adInfo", shownInfo);
                        intent.putExtra("iocImg", hadsAd.adData.iconImage);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may
                        // not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        hadsAd.context.startActivity(intent);
                        // The ad's listener is handed to the activity through a static setter, so
                        // the activity's playback events reach the callbacks built in loadHads.
                        HadsRewardVideoAdActivity.setListener(hadsAd.listener);
                        // Setting the status back to 0 means a second showAd fails the status-2
                        // check until a new load completes.
                        hadsAd.status = 0;
                        // The ad's show URLs are reported with the ad itself as the report
                        // callback, unlike reportUrls, which passes an empty callback.
                        for (String url : hadsAd.adData.showUrls) {
                            ReportClient.report(url, 261, new HadsReportListener(), hadsAd);
                        }
                    }
                } catch (Throwable ex) {
                    // On any failure while launching, the ad's own listener gets onError, which
                    // for a paired config marks its side as failed through notifyLoadFailed, and
                    // the ad is reset to status 0.
                    ex.printStackTrace();
                    if (hadsAd.listener != null) {
                        hadsAd.listener.onError(ex.getMessage());
                    }
                    hadsAd.status = 0;
                }
            } else if (config.adType.equals("qa_ks")) {
                // Picks the side's ad by identity, matching how loadKsAd stored it.
                KsRewardVideoAd ksAd = config == backupConfig ? ksBackupAd : ksRewardAd;
                // isAdEnable lets the SDK veto an ad that was loaded but can no longer be shown.
                if (ksAd == null || !ksAd.isAdEnable()) {
                    if (listener != null) {
                        listener.onFailed("video is not ready");
                    }
                    return;
                }
                // config is reassigned earlier in this method, so an effectively final copy is
                // needed before the anonymous listener can capture it.
                final AdConfig shownConfig = config;
                // The interaction listener is attached at show time, so the reports use the config
                // of the side actually being shown.
                ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        reportUrls(shownConfig.clickUrls);
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        if (listener != null) {
                            listener.onPlayError(code + ":" + extra);
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        reportUrls(shownConfig.completeUrls);
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        reportUrls(shownConfig.exposeUrls);
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        if (listener != null) {
                            listener.onReward();
                        }
                    }

                });
                // Shown on the Activity passed to showAd; no show options are given.
                ksAd.showRewardVideoAd(context, null);
            } else if (config.adType.equals("qa_gdt")) {
                // Branches on primaryLoaded rather than on which field the ad was stored in. A
                // primary win uses gdtPrimaryAd, and a backup win or a NOFILL config uses
                // gdtBackupAd.
                if (primaryLoaded == 1) {
                    // adLoaded is shared by both sides and networks, so it reflects the most
                    // recent BD or GDT load or success.
                    if (!adLoaded || gdtPrimaryAd == null) {
                        if (listener != null) {
                            listener.onFailed("成功加载广告后再进行广告展示！");
                        }
                        return;
                    }
                    try {
                        // The download-confirm listener is attached only when downloadConfirm is
                        // 1; any error while attaching it is swallowed so the ad still shows.
                        if (config.downloadConfirm == 1) {
                            gdtPrimaryAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                        }
                    } catch (Throwable ex) {
                    }
                    // An ad that has already been shown is refused with a message asking for a new
                    // request.
                    if (!gdtPrimaryAd.hasShown()) {
                        long delta = 1000; //过期前1秒内不再展示
                        // The ad is shown only while more than one second remains before its
                        // expiry, compared against elapsedRealtime. Example: an expiry of 50000 ms
                        // allows showing at 48500 (below 49000) but not at 49200.
                        if (SystemClock.elapsedRealtime() < (gdtPrimaryAd.getExpireTimestamp() - delta)) {
                            gdtPrimaryAd.showAD();
                        } else {
                            if (listener != null) {
                                listener.onFailed("激励视频广告已过期，请再次请求广告后进行广告展示！");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed("此条广告已经展示过，请再次请求广告后进行广告展示！");
                        }
                    }
                } else if ((primaryLoaded == 2 && backupLoaded == 1) || (config.fillCode == FillType.NOFILL.code)) {
                    // Same checks as the primary branch, applied to the ad stored for a backup or
                    // standalone config.
                    if (!adLoaded || gdtBackupAd == null) {
                        if (listener != null) {
                            listener.onFailed("成功加载广告后再进行广告展示！");
                        }
                        return;
                    }
                    try {
                        if (config.downloadConfirm == 1) {
                            gdtBackupAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                        }
                    } catch (Throwable ex) {
                    }
                    if (!gdtBackupAd.hasShown()) {
                        long delta = 1000; //过期前1秒内不再展示
                        if (SystemClock.elapsedRealtime() < (gdtBackupAd.getExpireTimestamp() - delta)) {
                            gdtBackupAd.showAD();
                        } else {
                            if (listener != null) {
                                listener.onFailed("激励视频广告已过期，请再次请求广告后进行广告展示！");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed("此条广告已经展示过，请再次请求广告后进行广告展示！");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("Request error 4016");
                    }
                }
            } else if (config.adType.equals("qa_bd")) {
                // Rechecks which SDK is present, so the lookup matches the fields loadBdAd filled.
                if (isBdSdkAvailable()) {
                    //新版SDK用法
                    com.baidu.mobads.sdk.api.RewardVideoAd bdAd = config == backupConfig ? bdSdkBackupAd : bdSdkRewardAd;
                    // isReady is the SDK's own readiness test; a missing ad for the side counts as
                    // not ready.
                    if (bdAd == null || !bdAd.isReady()) {
                        if (listener != null) {
                            listener.onFailed("成功加载广告后再进行广告展示！");
                        }
                        return;
                    }
                    bdAd.show();
                } else {
                    //旧版SDK用法
                    RewardVideoAd bdAd = config == backupConfig ? bdBackupAd : bdRewardAd;
                    if (bdAd == null || !bdAd.isReady()) {
                        if (listener != null) {
                            listener.onFailed("成功加载广告后再进行广告展示！");
                        }
                        return;
                    }
                    bdAd.show();
                }
            } else if (config.adType.equals("qa_tt")) {
                // The side is chosen by identity against backupConfig, matching the fields
                // loadTtAd filled.
                boolean backup = config == backupConfig;
                // Boolean.TRUE.equals treats a null flag, meaning no result yet, the same as
                // false, so the check cannot throw.
                if (!Boolean.TRUE.equals(backup ? ttBackupCached : ttCached)) {
                    if (listener != null) {
                        listener.onFailed("成功加载广告后再进行广告展示！");
                    }
                    return;
                }
                //展示广告
                (backup ? ttBackupAd : ttRewardAd).showRewardVideoAd(context);
                // The shown ad reference is dropped after showRewardVideoAd is called; the cached
                // flag is left as it is.
                if (backup) {
                    ttBackupAd = null;
                } else {
                    ttRewardAd = null;
                }

            } else {
                if (listener != null) {
                    listener.onFailed("Request error 4010");
                }
            }
        } catch (Throwable ex) {
            if (listener != null) {
                listener.onFailed("Request error 4011");
            }
        }
    }

    /**
     * Reads the static volatile flag, so it reflects the most recent status written by any loader
     * instance, not just one.
     */
    public static boolean isRewardReady() {
        return (rewardStatus == 2);
    }

    /**
     * Sends each URL through ReportClient with an empty callback, so report results are ignored.
     * An exception while iterating, such as one from a null list, is caught and printed, so
     * reporting never interrupts a load or show path.
     */
    final void reportUrls(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                // A new HadsReportListener is made for each URL, and the callback's success and
                // failure are both ignored.
                ReportClient.report(url, 261, new HadsReportListener(), new ReportCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFail(Object result) {
                    }
                });
            }
        } catch (Exception ex) {
            // Only the stack trace is printed; the URLs after the failing one in the list are not
            // reported.
            ex.printStackTrace();
        }
    }

    /**
     * Stores the first non-null entry of primaryConfig.backupConfigs in backupConfig and returns
     * it.
     */
    private AdConfig pickBackupConfig() {
        ArrayList<AdConfig> adConfigs = primaryConfig.backupConfigs;
        // Later non-null entries are ignored. If the list has no non-null entry, backupConfig
        // keeps its earlier value, which is null before any backup has been picked.
        for (AdConfig config : adConfigs) {
            if (config != null) {
                backupConfig = config;
                break;
            }
        }
        // Callers treat a null return as "no backup", so the primary then loads alone and the
        // handler can only choose between primary success and both failing.
        return backupConfig;
    }
}
