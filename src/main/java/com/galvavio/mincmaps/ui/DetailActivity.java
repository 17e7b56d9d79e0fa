/*
 * Shows one map's details and downloads its world file. onCreate loads the map by the id extra and
 * fills the views; until that callback runs, mapData is null and the download button does nothing.
 * A tap downloads at once, or, when the map needs ads, only after a rewarded ad pays out.
 * download() asks the API for a file URL, queues it with DownloadManager and registers a
 * DownloadObserver that reports through handler, which updates the progress bar and byte text on
 * the main thread.
 */
package com.galvavio.mincmaps.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.api.ApiLoading;
import com.galvavio.mincmaps.model.ApiData;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ut.AdTools;
import com.galvavio.mincmaps.ut.DownloadObserver;
import com.galvavio.mincmaps.ut.LoadSource;
import com.galvavio.mincmaps.ut.PreferencesUtil;

import java.util.Map;

public class DetailActivity extends Activity {
    private MapData mapData;
    private ProgressBar progressBar;
    private TextView bytesView;
    private DownloadObserver downloadObserver;

    // DownloadObserver's messages: what is the percent, or 1024 with the bytes
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1024) {
                Map<?, ?> downResult = (Map<?, ?>) msg.obj;
                bytesView.setText(downResult.get("bytes_downloaded") + " / " + downResult.get("bytes_total"));
            } else {
                progressBar.setProgress(msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setTitle(getIntent().getStringExtra("EXTRA_NAME"));
        progressBar = findViewById(R.id.detail_progress);
        bytesView = findViewById(R.id.detail_bytes);

        // A missing id extra falls back to 0. The result fills the text fields and starts the
        // picture load keyed by getMId.
        MapData.getById(this, getIntent().getIntExtra("EXTRA_ID", 0), new ApiCallback<MapData>() {
            @Override
            public void result(MapData data) {
                mapData = data;
                ((TextView) findViewById(R.id.detail_name)).setText(mapData.getName());
                ((TextView) findViewById(R.id.detail_description)).setText(mapData.getDescription());
                ((TextView) findViewById(R.id.detail_size)).setText(mapData.getSize());
                ((TextView) findViewById(R.id.detail_version)).setText(mapData.getVersionName());
                LoadSource.loadImage(mapData.getMId(), (ImageView) findViewById(R.id.detail_image));
            }
        });

        findViewById(R.id.detail_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the map has arrived, since everything below reads
                // mapData.
                if (mapData == null) {
                    return;
                }
                if (!mapData.needAds(DetailActivity.this)) {
                    download();
                    return;
                }
                // showRewardedAd returns false when no ad could be shown; then a toast appears and
                // nothing downloads.
                boolean shown = AdTools.getInstance().showRewardedAd(DetailActivity.this, new AdTools.AdsShowCallback() {
                    @Override
                    public void onClose(boolean isReward) {
                        // Closing without the reward leaves the map locked. Saving the map's save
                        // key as true is what makes needAds pass afterwards, as DownloadTest
                        // checks, so a later tap skips the ad.
                        if (isReward) {
                            PreferencesUtil.putPreferences(mapData.getSaveKey(), true);
                            download();
                        }
                    }
                });
                if (!shown) {
                    Toast.makeText(DetailActivity.this, R.string.no_video, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void download() {
        // The API returns the direct file URL as data; true makes ApiLoading show its progress
        // dialog during the call.
        ApiLoading.getInstance().get(this, "/map/" + mapData.getMId(), true, new ApiCallback<ApiData<String>>() {
            @Override
            public void result(ApiData<String> data) {
                // A failed call and an answer without data both end here with a toast.
                if (data == null || data.getData() == null) {
                    Toast.makeText(DetailActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getData()));
                request.setTitle(mapData.getName());
                // Saved in the app's external files folder as the map id plus .mcworld, for
                // example m105.mcworld.
                request.setDestinationInExternalFilesDir(DetailActivity.this, null, mapData.getMId() + ".mcworld");
                long downId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);

                // Drops the observer of an earlier tap first, so only the newest download posts to
                // handler.
                stopObserver();
                downloadObserver = new DownloadObserver(handler, DetailActivity.this, downId);
                getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
            }
        });
    }

    private void stopObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the observer from posting updates once the activity is gone.
        stopObserver();
        super.onDestroy();
    }
}
