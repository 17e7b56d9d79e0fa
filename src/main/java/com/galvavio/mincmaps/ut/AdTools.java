/*
 * Manages AdMob interstitial, rewarded, native and banner ads for the app, switched off for
 * interstitial, native and banner use when the is_pro string is "true". init must run first: it
 * sets PRO and, once MobileAds has initialized, creates two interstitial slots, a native loader
 * and two rewarded slots. Interstitial and rewarded slots load again after a failure, and after a
 * close once shown. Callers then draw from them: showInterstitialAd gates by a random frequency
 * and tries slot 1 then slot 2. getAdNativeModel pops a queued native ad into a model and refills
 * the queue. showRewardedAd tries rewarded slot 1 then 2. Every request is built by getAdRequest.
 */
package com.galvavio.mincmaps.ut;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AdTools {
    /**
     * Created eagerly at class load, so getInstance always returns the same object.
     */
    private static final AdTools adTools = new AdTools();
    private AdTools(){}
    public static synchronized AdTools getInstance(){
        return adTools;
    }

    // 0: 没展示广告
    public static final int ShowInitializeTypeNone = 0;
    // 1: 展示了已加载成功的广告
    public static final int ShowInitializeTypeSuccess = 1;
    // 2: 展示未加载广告
    public static final int ShowInitializeTypeUnLoad = 2;
    /**
     * Static and written only by init; it stays false until init runs, so earlier calls behave as
     * non-pro.
     */
    private static boolean PRO;

    public interface AdsShowCallback {
        void onClose(boolean isReward);
    }

    /**
     * Counts consecutive native batch retries after failure, capped at 5; reset when a batch
     * finishes loading.
     */
    private int reloadNativeAdNum = 0;
    /**
     * Shared by both rewarded slots: cleared before each show and set when the user earns the
     * reward.
     */
    private boolean videoReward = false;

    public void init(final Context ctx) {
        PRO = "true".equals(ctx.getResources().getString(R.string.is_pro));
        if(PRO) {
            return;
        }

        // Slots are created only in this callback. Until it fires the interstitial fields are
        // null, which the load and show methods check for.
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initInterstitial1(ctx);
                initInterstitial2(ctx);
                initAdMobNative(ctx);
                initRewardedAd1(ctx);
                initRewardedAd2(ctx);
            }
        });
    }

    private InterstitialAd mInterstitialAd1;
    private InterstitialAd mInterstitialAd2;
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;

    private void initInterstitial1(final Context context) {
        mInterstitialAd1 = new InterstitialAd(context);
        mInterstitialAd1.setAdUnitId(context.getResources().getString(R.string.ads_in1));

        // Reloading on failure and on close keeps the slot trying to hold a ready ad. The failure
        // retry has no delay.
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadInterstitial1();
            }

            @Override
            public void onAdClosed() {
                loadInterstitial1();
            }
        });

        loadInterstitial1();
    }

    private void initInterstitial2(final Context context) {
        mInterstitialAd2 = new InterstitialAd(context);
        mInterstitialAd2.setAdUnitId(context.getResources().getString(R.string.ads_in1));

        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadInterstitial2();
            }

            @Override
            public void onAdClosed() {
                loadInterstitial2();
            }
        });

        loadInterstitial2();
    }

    private void loadInterstitial1() {
        if(mInterstitialAd1 == null) {
            return;
        }
        mInterstitialAd1.loadAd(getAdRequest());
    }

    private void loadInterstitial2() {
        if(mInterstitialAd2 == null) {
            return;
        }
        mInterstitialAd2.loadAd(getAdRequest());
    }

    /**
     * Returns None if the slot was never created, Success after showing, UnLoad if nothing is
     * loaded. In the None and UnLoad cases it does not touch the callback and leaves that to
     * showInterstitialAd2.
     */
    private int showInterstitialAd1(final AdsShowCallback callback) {
        if(mInterstitialAd1 == null) {
            return ShowInitializeTypeNone;
        }

        if(mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
            // Replaces the listener from initInterstitial1, so from here on this slot responds
            // only to close: it notifies the caller and loads again.
            mInterstitialAd1.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onClose(true);
                    }
                    loadInterstitial1();
                }
            });
            return ShowInitializeTypeSuccess;
        }
        return ShowInitializeTypeUnLoad;
    }

    /**
     * Unlike slot 1, this calls onClose(true) on every path that shows nothing, so a caller
     * waiting on the callback is not left hanging.
     */
    private int showInterstitialAd2(final AdsShowCallback callback) {
        if(mInterstitialAd2 == null) {
            if (callback != null) {
                callback.onClose(true);
            }
            return ShowInitializeTypeNone;
        }
        if(mInterstitialAd2.isLoaded()) {
            mInterstitialAd2.show();
            mInterstitialAd2.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onClose(true);
                    }
                    loadInterstitial2();
                }
            });

            return ShowInitializeTypeSuccess;
        }
        else {
            if (callback != null) {
                callback.onClose(true);
            }
            return ShowInitializeTypeUnLoad;
        }
    }

    /**
     * Example with freq 2: the draw is 0 to 10, and the values 0, 2, 4, 6, 8 and 10 go on to show
     * an ad. freq must not be 0, or the modulo throws ArithmeticException. When skipped, the
     * callback gets onClose(true) once.
     */
    public int showInterstitialAd(int freq, final AdsShowCallback callback) {
        if(PRO) {
            if (callback != null) {
                callback.onClose(true);
            }
            return ShowInitializeTypeNone;
        }
        int random = getRandom(0, 10);
        if(random % freq != 0) {
            if (callback != null) {
                callback.onClose(true);
            }
            return ShowInitializeTypeNone;
        }

        int shownType = showInterstitialAd1(callback);
        if(shownType == ShowInitializeTypeSuccess) {
            return shownType;
        }
        // Reached only when slot 1 did not show, so at most one interstitial is shown per call.
        return showInterstitialAd2(callback);
    }


    private AdLoader adNativeLoader;
    /**
     * FIFO queue of loaded native ads, consumed from the head by getAdNativeModel.
     */
    private List<UnifiedNativeAd> adNativeList;

    public void initAdMobNative(final Context ctx) {
        if(PRO) {
            return;
        }

        if(adNativeList == null) {
            adNativeList = new ArrayList<>();
        }
        adNativeLoader = new AdLoader.Builder(ctx, ctx.getResources().getString(R.string.ads_n1))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        adNativeList.add(unifiedNativeAd);
                        // This callback runs once per ad in a batch of up to 5. isLoading()
                        // turning false marks the end of the batch, which resets the retry count.
                        if(!adNativeLoader.isLoading()) {
                            reloadNativeAdNum = 0;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Acts only once the loader is idle: it drops what is queued and requests
                        // a new batch, at most 5 times in a row.
                        if(!adNativeLoader.isLoading()) {
                            adNativeList.clear();
                            if(reloadNativeAdNum < 5) {
                                reloadNativeAdNum ++;
                                adNativeLoader.loadAds(getAdRequest(), 5);
                            }
                        }
                    }
                })
                .build();

        adNativeLoader.loadAds(getAdRequest(), 5);
    }

    /**
     * Returns null when pro, when the queue is empty, or when reflection fails. clazz needs an
     * accessible no-argument constructor. A non-null queue means initAdMobNative ran, so
     * adNativeLoader is set.
     */
    public <T extends BaseModel> T getAdNativeModel(Class<T> clazz) {
        if(PRO) {
            return null;
        }

        if(adNativeList == null || adNativeList.size() == 0) {
            return null;
        }

        T model = null;
        try {
            model = clazz.newInstance();
            model.setUnifiedNativeAd(adNativeList.remove(0));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Example: with 5 queued, taking one leaves 4, which requests another batch of 5.
        if(adNativeList.size() < 5) {
            adNativeLoader.loadAds(getAdRequest(), 5);
        }
        return model;
    }

    private void initRewardedAd1(final Context ctx) {
        rewardedAd1 = new RewardedAd(ctx,
                ctx.getResources().getString(R.string.ads_v1));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // On failure it builds a fresh RewardedAd and loads again at once, so retries
                // repeat until one succeeds.
                initRewardedAd1(ctx);
            }
        };
        rewardedAd1.loadAd(getAdRequest(), adLoadCallback);
    }

    private void initRewardedAd2(final Context ctx) {
        rewardedAd2 = new RewardedAd(ctx,
                ctx.getResources().getString(R.string.ads_v2));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                initRewardedAd2(ctx);
            }
        };
        rewardedAd2.loadAd(getAdRequest(), adLoadCallback);
    }

    /**
     * Returns false without showing when nothing is loaded, letting showRewardedAd fall back to
     * slot 2. On close, callback.onClose gets whether a reward was earned, and the slot is
     * rebuilt. callback must be non-null.
     */
    public boolean showRewardedAd1(final Activity ctx, final AdsShowCallback callback) {
        if(!rewardedAd1.isLoaded()) {
            return false;
        }

        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                callback.onClose(videoReward);
                initRewardedAd1(ctx);
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                videoReward = true;
            }
        };

        // Reset before showing so a reward from an earlier video is not reported for this one.
        videoReward = false;
        rewardedAd1.show(ctx, adCallback);
        return true;
    }

    public boolean showRewardedAd2(final Activity ctx, final AdsShowCallback callback) {
        if(!rewardedAd2.isLoaded()) {
            return false;
        }

        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                callback.onClose(videoReward);
                initRewardedAd2(ctx);
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                videoReward = true;
            }
        };
        videoReward = false;

        rewardedAd2.show(ctx, adCallback);
        return true;
    }

    /**
     * Returns false when neither slot has a loaded ad; in that case the callback is never invoked.
     */
    public boolean showRewardedAd(final Activity ctx, final AdsShowCallback callback) {
        if(showRewardedAd1(ctx, callback)) {
            return true;
        }
        return showRewardedAd2(ctx, callback);
    }

    /**
     * Builds a new request each call, with an extras bundle passed to the AdMob adapter.
     */
    public AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "MA");
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        return builder.build();
    }

    public void showBanner(AdView ad){
        if(PRO) {
            // In pro mode the banner view is hidden instead of loaded.
            ad.setVisibility(View.GONE);
            return;
        }
        ad.loadAd(getAdRequest());
    }

    /**
     * 取整数随机值
     * @param min 最小值
     * @param max 最大值
     * @return 随机值
     */
    public static int getRandom(int min, int max) {
        // Math.round makes both ends half as likely as the inner values. For getRandom(0, 10), 0
        // comes from [0, 0.5) and 10 from [9.5, 10), while each other value gets a full unit.
        return (min + (int) Math.round(Math.random() * (max - min)));
    }
}
