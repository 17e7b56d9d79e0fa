// Stand-in for the Google Mobile Ads SDK (not served here): the AdMob mediation adapter, named only as the key of its extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
