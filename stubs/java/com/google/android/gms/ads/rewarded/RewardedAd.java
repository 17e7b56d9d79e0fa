// Stand-in for the Google Mobile Ads SDK (not served here): a rewarded video loads at once and, when shown,
// closes on the main thread with no reward, unless a test's own call to grantNextReward() grants the next one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static boolean nextRewardGranted;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public static void grantNextReward() {
        nextRewardGranted = true;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        final boolean rewarded = nextRewardGranted;
        nextRewardGranted = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rewarded) {
                    callback.onUserEarnedReward(new RewardItem() {
                    });
                }
                callback.onRewardedAdClosed();
            }
        });
    }
}
