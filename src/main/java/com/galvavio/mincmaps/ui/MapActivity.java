/*
 * Lists the maps of one category page by page. tp and the title come from the intent; page,
 * loading and end hold the paging state shared by the swipe refresh, the scroll listener and
 * initData's callback. Page 1 replaces the list, later pages append with at most one native ad row
 * inserted, and an empty page stops further loading until page 1 is loaded again.
 */
package com.galvavio.mincmaps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ui.adp.MapAdp;
import com.galvavio.mincmaps.ui.base.BaseRecyclerViewAdapter;
import com.galvavio.mincmaps.ut.AdTools;

import java.util.List;

public class MapActivity extends FragmentActivity {
    private MapAdp mapAdp;
    private SwipeRefreshLayout mMainRefresh;
    /**
     * True while a request is in flight, so the scroll listener never asks for two pages at once.
     */
    private boolean loading = false;
    /**
     * Set by an empty page; cleared only when page 1 loads again.
     */
    private boolean end = false;
    private int page = 1;
    private int tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        tp = getIntent().getIntExtra("INTENT_TITLE_TP", 0);
        setTitle(getIntent().getStringExtra("INTENT_TITLE_NAME"));

        mMainRefresh = findViewById(R.id.main_refresh);
        mMainRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary2);
        mMainRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 without the progress dialog; the swipe spinner is the
                // feedback and is stopped in the callback.
                initData(1, false);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.buildings_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        mapAdp = new MapAdp(this);
        recyclerView.setAdapter(mapAdp);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more once scrolling stops within four rows of the end: with 10 rows and
                // row 6 the last visible, 10 <= 6 + 4 holds and page 2 is requested; with row 5
                // last visible it does not.
                if (!loading && !end && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mapAdp.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 4) {
                    initData(page + 1, false);
                }
            }
        });

        mapAdp.setRecyclerViewClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                Intent intent = new Intent(MapActivity.this, DetailActivity.class);
                // getId, not getMId, is what DetailActivity receives as EXTRA_ID.
                intent.putExtra("EXTRA_NAME", ((MapData) mapAdp.getItem(position)).getName());
                intent.putExtra("EXTRA_ID", ((MapData) mapAdp.getItem(position)).getId());
                startActivity(intent);
            }
        });

        initData(1, true);

        AdView adView = findViewById(R.id.adView);
        AdTools.getInstance().showBanner(adView);
    }

    private void initData(final int page, boolean showProgress) {
        // page is stored before the answer arrives, so the next scroll asks for the page after
        // this one.
        this.page = page;
        loading = true;
        MapData.listMap(this, page, tp, showProgress, new ApiCallback<List<MapData>>() {
            @Override
            public void result(List<MapData> dList) {
                loading = false;
                mMainRefresh.setRefreshing(false);
                // A fresh first page also reopens paging that an empty page had ended.
                if (page == 1) {
                    end = false;
                    mapAdp.resetData(dList);
                } else {
                    // A cached native ad, if there is one, goes at a random index up to 9 and
                    // never past the last row: a page of 3 maps bounds it at 2. An empty page gets
                    // no ad.
                    MapData m = AdTools.getInstance().getAdNativeModel(MapData.class);
                    if (m != null && dList.size() > 0) {
                        dList.add(AdTools.getRandom(0, Math.min(9, dList.size() - 1)), m);
                    }
                    mapAdp.addData(dList);
                    // Checked after the ad insert, which only happens on a non-empty page, so size
                    // 0 means the server had no more maps.
                    end = dList.size() == 0;
                }
            }
        });
    }
}
