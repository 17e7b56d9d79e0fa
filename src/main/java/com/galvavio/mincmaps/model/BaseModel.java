/*
 * Base for list items that may stand in for a native ad. Setting an ad also marks the item as an
 * ad, and nothing clears that flag.
 */
package com.galvavio.mincmaps.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class BaseModel {

    private boolean ad;

    private UnifiedNativeAd unifiedNativeAd;

    public boolean isAd() {
        return ad;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.ad = true;
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
