package com.galvavio.mincmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.api.ApiLoading;
import com.galvavio.mincmaps.model.ApiData;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ui.DetailActivity;
import com.galvavio.mincmaps.ut.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final MockWebServer server = new MockWebServer();

    /**
     * Queues one answer, then starts listening on port 3006, where the app's API requests arrive
     * in these tests.
     */
    private void answer(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        server.start(InetAddress.getByName("127.0.0.1"), 3006);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * No name extra is given; the wait ends once the loaded map name fills its view.
     */
    private static DetailActivity open(int id) {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("EXTRA_ID", id)).setup().get();
        Idle.until(() -> ((TextView) activity.findViewById(R.id.detail_name)).length() > 0);
        return activity;
    }

    private static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void premiumMapDownloadsOnlyAfterAnEarnedReward() throws Exception {
        // The server answers with this URL as data, and the test expects exactly this URI to be
        // queued.
        String url = "http://maps-api.example:3006/files/m102.mcworld";
        answer("{\"data\": \"" + url + "\"}");
        DetailActivity activity = open(2);
        // A local MapData with the same mId and premium flag, used only to ask needAds before and
        // after, since its answer follows the stored preference.
        MapData map = new MapData();
        map.setMId("m102");
        map.setPremium("1");

        // No reward was granted, so the ad closes unrewarded and nothing is queued.
        activity.findViewById(R.id.detail_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads(activity).getRequestCount());
        assertTrue(map.needAds(activity));

        // Makes the next rewarded ad pay out, so the second tap stores VideoAds:m102 and
        // downloads.
        RewardedAd.grantNextReward();
        activity.findViewById(R.id.detail_download).performClick();
        Idle.until(() -> downloads(activity).getRequestCount() == 1);
        assertTrue(PreferencesUtil.getPreferences("VideoAds:m102", false));
        assertFalse(map.needAds(activity));
        assertEquals(Uri.parse(url), shadowOf(downloads(activity).getRequest(0)).getUri());
    }

    /** ShadowDownloadManager's cursor gives the sizes to getLong but 0 to getInt; Android's cursor gives them to both. */
    @Implements(DownloadManager.class)
    public static class ShadowSizedDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Wraps the shadow's cursor so getInt answers from getLong, letting code that reads
            // sizes with getInt see them.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int columnIndex) {
                    return (int) getLong(columnIndex);
                }
            };
        }
    }

    @Test
    @Config(shadows = ShadowSizedDownloadManager.class)
    public void freeMapDownloadsTheUrlTheApiGivesAndShowsProgress() throws Exception {
        String url = "http://maps-api.example:3006/files/m105.mcworld";
        answer("{\"data\": \"" + url + "\"}");
        // Map 5 is free, so the tap goes straight to the API.
        DetailActivity activity = open(5);

        activity.findViewById(R.id.detail_download).performClick();
        Idle.until(() -> downloads(activity).getRequestCount() == 1);
        RecordedRequest recorded = server.takeRequest();
        // The path is /map/ plus the mId, with the language and the package name sent as headers.
        assertEquals("/map/m105", recorded.getPath());
        assertEquals("en", recorded.getHeader("lang"));
        assertEquals("com.galvavio.mincmaps", recorded.getHeader("pkg"));

        DownloadManager.Request request = downloads(activity).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("Desert Temple", shadowOf(request).getTitle());
        // Sizes of the first queued download, id 0: 500 of 2000 must show as 25 percent and as 500
        // / 2000.
        shadowOf(request).setTotalSize(2000);
        shadowOf(request).setBytesSoFar(500);
        // Notifying the child URI reaches the observer that DetailActivity registered on
        // my_downloads with descendants.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.detail_progress)).getProgress());
        assertEquals("500 / 2000", ((TextView) activity.findViewById(R.id.detail_bytes)).getText().toString());

        // 50,000,000 times 100 is beyond int range, so 50 shows only if the percent is computed
        // without int overflow.
        shadowOf(request).setTotalSize(100_000_000);
        shadowOf(request).setBytesSoFar(50_000_000);
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.detail_progress)).getProgress());

        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(0);
        // After remove(0) the download no longer appears in the query, and the bar must fall back
        // to 0.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.detail_progress)).getProgress());
    }

    @Test
    public void downloadTappedBeforeTheMapHasLoadedDoesNothing() {
        // A no-op executor swallows AsyncTask work, so the map never loads and mapData stays null.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("EXTRA_ID", 5)).setup().get();
        // The null guard must ignore this tap.
        activity.findViewById(R.id.detail_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads(activity).getRequestCount());
    }

    @Test
    public void badAnswerOrNoServerGivesNullAndClosesTheProgress() throws Exception {
        DetailActivity activity = open(5);
        List<ApiData<String>> results = new ArrayList<>();
        ApiCallback<ApiData<String>> callback = new ApiCallback<ApiData<String>>() {
            @Override
            public void result(ApiData<String> data) {
                results.add(data);
            }
        };

        // No server has been started, so this call cannot connect.
        ApiLoading.getInstance().get(activity, "/map/m105", true, callback);
        // true shows a progress dialog, which must close when the call ends, failure included.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Idle.until(() -> results.size() == 1);
        assertFalse(progress.isShowing());

        // Now the server answers with HTML, which cannot be parsed as JSON.
        answer("<html>not json</html>");
        ApiLoading.getInstance().get(activity, "/map/m105", true, callback);
        Idle.until(() -> results.size() == 2);
        // The failed connection and the bad body both come back as null.
        assertNull(results.get(0));
        assertNull(results.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
