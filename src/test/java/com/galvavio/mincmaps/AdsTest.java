/*
 * Robolectric checks of AdTools and MapAdp: that interstitial requests always call back, and that
 * a MapData carrying a native ad renders as the ad's headline.
 */
package com.galvavio.mincmaps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ui.adp.MapAdp;
import com.galvavio.mincmaps.ut.AdTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void interstitialCallsBackOnceWhicheverWayItGoes() {
        // A one-element array so the lambda can count its calls.
        int[] closed = {0};
        for (int i = 0; i < 20; i++) {
            // Twenty calls, whether or not an ad can be shown, must each close exactly once.
            AdTools.getInstance().showInterstitialAd(2, isReward -> closed[0]++);
        }
        // Runs the callbacks posted to the main thread before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, closed[0]);
    }

    @Test
    public void nativeAdRowShowsItsHeadline() {
        MapData ad = new MapData();
        ad.setUnifiedNativeAd(new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Ad headline";
            }
        });
        MapData map = new MapData();
        map.setName("Neon City");
        MapAdp adapter = new MapAdp(RuntimeEnvironment.getApplication());
        // Position 1 holds the ad row, placed after a plain map.
        adapter.resetData(Arrays.asList(map, ad));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Asks for position 1's view type so the ad holder, not a map holder, is built; its item
        // view is itself the TextView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Ad headline", ((TextView) holder.itemView).getText());
    }
}
