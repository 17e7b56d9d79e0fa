/*
 * Drives the browsing screens end to end under Robolectric against the app's own map data: the
 * home categories, a category's paged list, search with paging and a cached native ad, the Russian
 * texts, and the detail screen with its picture. Helpers read row names straight from the adapters
 * and find the fragment in main_container. Every wait goes through Idle.until, which runs the main
 * looper while background loads finish.
 */
package com.galvavio.mincmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.model.Title;
import com.galvavio.mincmaps.ui.DetailActivity;
import com.galvavio.mincmaps.ui.MainActivity;
import com.galvavio.mincmaps.ui.MapActivity;
import com.galvavio.mincmaps.ui.base.BaseRecyclerViewAdapter;
import com.galvavio.mincmaps.ui.fgm.FgmHome;
import com.galvavio.mincmaps.ui.fgm.FgmSearch;
import com.galvavio.mincmaps.ut.AdTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private static List<String> names(RecyclerView list) {
        BaseRecyclerViewAdapter adapter = (BaseRecyclerViewAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows are category Titles or MapData; any other item type would fail the cast.
            names.add(item instanceof Title ? ((Title) item).getName() : ((MapData) item).getName());
        }
        return names;
    }

    private static Fragment shown(MainActivity activity) {
        // Whichever fragment main_container holds at the moment, home or search.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static RecyclerView searchList(MainActivity activity) {
        // Only valid once the shown fragment has created its view.
        return shown(activity).getView().findViewById(R.id.buildings_recycler_view);
    }

    @Test
    public void homeListsVisibleCategoriesAndOpensOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.buildings_recycler_view);
        Idle.until(() -> list.getAdapter().getItemCount() > 0);

        // Five visible categories, in order; position 1 is Survival.
        assertEquals(Arrays.asList("Newest maps", "Survival", "Cities", "Parkour", "Mini-games"), names(list));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The Survival category is sent as type 8, with its name as the title.
        assertEquals(8, next.getIntExtra("INTENT_TITLE_TP", 0));
        assertEquals("Survival", next.getStringExtra("INTENT_TITLE_NAME"));
    }

    @Test
    public void categoryListsItsMapsPageByPageAndOpensOne() {
        Intent intent = new Intent().putExtra("INTENT_TITLE_TP", 8).putExtra("INTENT_TITLE_NAME", "Survival");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.buildings_recycler_view);
        Idle.until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("Survival", activity.getTitle());
        // The first page holds ten maps.
        assertEquals(Arrays.asList("Redstone Factory", "Sky Block Deluxe", "Castle Siege", "Wild West Town",
                "Jungle Expedition", "Zombie Outbreak", "Mountain Village", "Desert Temple", "Lava Parkour",
                "Neon City"), names(list));
        TextView size = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.map_size);
        // The size text as the row shows it.
        assertEquals("7.7 MB", size.getText());

        // Scrolling to row 9 and idling two seconds lets the smooth scroll settle, and the idle
        // state fires the load of page 2.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page 2 adds one map, giving 11 rows.
        Idle.until(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Island Survival", names(list).get(10));
        // Brings row 10 on screen so it has a view holder to click.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Island Survival", next.getStringExtra("EXTRA_NAME"));
        // Island Survival's getId is 1, and MapActivity sends getId as EXTRA_ID.
        assertEquals(1, next.getIntExtra("EXTRA_ID", 0));
    }

    @Test
    public void searchFindsByDescriptionListsAllReplacesAndGoesBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.search_view);

        // Submitting the query swaps in the search fragment; pyramid occurs in Desert Temple's
        // description, not in its name.
        searchView.setQuery("pyramid", true);
        Idle.until(() -> shown(activity) instanceof FgmSearch && searchList(activity).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Desert Temple"), names(searchList(activity)));

        // A second query replaces the results instead of adding to them.
        searchView.setQuery("raiders", true);
        Idle.until(() -> names(searchList(activity)).equals(Arrays.asList("Castle Siege")));

        ((FgmSearch) shown(activity)).search("");
        // An empty query lists every map, ten on the first page.
        Idle.until(() -> searchList(activity).getAdapter().getItemCount() == 10);
        assertEquals("Redstone Factory", names(searchList(activity)).get(0));

        // Back leaves search and shows the home fragment again.
        activity.onBackPressed();
        Idle.until(() -> shown(activity) instanceof FgmHome);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Smooth-scrolls to the last row and idles long enough for the scroll to stop, which is
        // what triggers the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    private static List<UnifiedNativeAd> cachedNativeAds() throws Exception {
        // Reads AdTools' private native ad cache by reflection; field.get returns the list AdTools
        // holds, so adding to it stocks the cache.
        Field field = AdTools.class.getDeclaredField("adNativeList");
        field.setAccessible(true);
        return (List<UnifiedNativeAd>) field.get(AdTools.getInstance());
    }

    @Test
    public void searchPagesToItsEmptyLastPageWithAnAdCachedAndANewSearchPagesAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("pyramid", true);
        Idle.until(() -> shown(activity) instanceof FgmSearch && searchList(activity).getAdapter().getItemCount() > 0);
        ((FgmSearch) shown(activity)).search("");
        Idle.until(() -> searchList(activity).getAdapter().getItemCount() == 10);
        scrollToEnd(searchList(activity));
        // The second page adds three maps, 13 rows in all.
        Idle.until(() -> searchList(activity).getAdapter().getItemCount() == 13);

        List<UnifiedNativeAd> ads = cachedNativeAds();
        ads.add(new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Ad headline";
            }
        });
        // This scroll asks for page 3, which is empty.
        scrollToEnd(searchList(activity));
        // The cache turning empty shows the ad was taken for that page.
        Idle.until(ads::isEmpty);
        // Yet the empty page adds no row, ad included, and paging ends there.
        assertEquals(13, searchList(activity).getAdapter().getItemCount());

        ((FgmSearch) shown(activity)).search("");
        // A new search starts again from page 1 and must page past ten once more, so the end of
        // one search does not block the next.
        Idle.until(() -> searchList(activity).getAdapter().getItemCount() == 10);
        scrollToEnd(searchList(activity));
        Idle.until(() -> searchList(activity).getAdapter().getItemCount() == 13);
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianLocaleReadsTheRussianColumns() {
        // The ru qualifier makes search match and list the Russian texts; the Russian query finds
        // one map, listed under its Russian name.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("пирамид", true);
        Idle.until(() -> shown(activity) instanceof FgmSearch && searchList(activity).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Храм в пустыне"), names(searchList(activity)));
    }

    private static DetailActivity detail(int id) {
        // The name extra only sets the title; the fields are filled from the loaded map.
        Intent intent = new Intent().putExtra("EXTRA_NAME", "map").putExtra("EXTRA_ID", id);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Ready once the loaded name is in place.
        Idle.until(() -> ((TextView) activity.findViewById(R.id.detail_name)).length() > 0);
        return activity;
    }

    @Test
    public void detailShowsTheMapAndItsPictureOrThePlaceholder() {
        DetailActivity activity = detail(5);
        assertEquals("Desert Temple", ((TextView) activity.findViewById(R.id.detail_name)).getText());
        assertEquals("Find the treasure hidden under the pyramid.", ((TextView) activity.findViewById(R.id.detail_description)).getText());
        assertEquals("3.6 MB", ((TextView) activity.findViewById(R.id.detail_size)).getText());
        assertEquals("1.16", ((TextView) activity.findViewById(R.id.detail_version)).getText());
        ImageView image = activity.findViewById(R.id.detail_image);
        // Map 5's picture arrives as a bitmap.
        Idle.until(() -> image.getDrawable() instanceof BitmapDrawable);

        ImageView missing = detail(13).findViewById(R.id.detail_image);
        // Glide keeps its request on the view under this tag; for id 13 the load is expected to
        // fail.
        Request request = (Request) missing.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Once the request has stopped running, the view must show the GradientDrawable
        // placeholder rather than a bitmap.
        Idle.until(() -> request != null && !request.isRunning());
        assertTrue(missing.getDrawable() instanceof GradientDrawable);
    }
}
