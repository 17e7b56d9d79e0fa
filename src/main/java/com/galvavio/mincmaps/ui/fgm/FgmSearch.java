/*
 * Runs a paged search over MapData for a query taken from the fragment arguments, or later from
 * search(), and opens DetailActivity for a tapped row. initData records the page and sets loading
 * before calling MapData.listSearch. Its callback clears loading, then replaces the rows for page
 * 1, or appends later pages with an optional native ad and sets end when a page comes back empty.
 * The scroll listener reads loading, end and page to request the next page near the bottom. An
 * interstitial is requested at frequency 2 when the view is created.
 */
package com.galvavio.mincmaps.ui.fgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ui.DetailActivity;
import com.galvavio.mincmaps.ui.adp.MapAdp;
import com.galvavio.mincmaps.ui.base.BaseRecyclerViewAdapter;
import com.galvavio.mincmaps.ut.AdTools;

import java.util.List;

public class FgmSearch extends Fragment {
    private String searchKey;
    private MapAdp mapAdp;
    /**
     * Set while a request is in flight so the scroll listener starts no second one.
     */
    private boolean loading = false;
    /**
     * Once true, no further pages are requested until search() clears it.
     */
    private boolean end = false;
    /**
     * Last page requested; the scroll listener asks for page+1.
     */
    private int page = 1;

    public static FgmSearch getInstance(String searchKey) {
        FgmSearch mapSearchFragment = new FgmSearch();
        Bundle bundle = new Bundle();
        // The query rides in the arguments bundle under extra_query, which onCreateView reads
        // back.
        bundle.putString("extra_query", searchKey);
        mapSearchFragment.setArguments(bundle);
        return mapSearchFragment;
    }

    public void search(String searchKey) {
        this.searchKey = searchKey;
        // A new query may have more pages, so paging is re-enabled before page 1 is reloaded,
        // replacing the adapter rows.
        end = false;
        initData(1, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_search, container, false);

        Bundle bundle = getArguments();
        // Assumes the fragment came from getInstance; without arguments getArguments() is null and
        // this line throws.
        searchKey = bundle.getString("extra_query");

        RecyclerView recyclerView = view.findViewById(R.id.buildings_recycler_view);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        mapAdp = new MapAdp(getContext());
        recyclerView.setAdapter(mapAdp);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast holds because getLayoutManager always builds a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if(!loading && !end) {
                    // This fires within four rows of the end. With 20 items it fires once the last
                    // visible index is 16 (20 <= 20), but not at 15 (20 <= 19 is false).
                    if(mapAdp.getItemCount() <= linearLayoutManager.findLastVisibleItemPosition() + 4) {
                        // Loading only when scrolling stops keeps it to one request per fling
                        // rather than one per scroll event.
                        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                            initData(page+1, false);
                        }
                    }
                }
            }
        });

        mapAdp.setRecyclerViewClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("EXTRA_NAME", ((MapData) mapAdp.getItem(position)).getName());
                intent.putExtra("EXTRA_ID", ((MapData) mapAdp.getItem(position)).getId());
                startActivity(intent);
            }
        });

        initData(1, true);

        AdTools.getInstance().showInterstitialAd(2, null);

        return view;
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    private void initData(int page, boolean showProgress) {
        // Stored before the request, so the next scroll-triggered load follows the page most
        // recently asked for.
        this.page = page;
        loading = true;
        MapData.listSearch(getActivity(), page, searchKey, showProgress, new ApiCallback<List<MapData>>() {
            @Override
            public void result(List<MapData> dList) {
                // Cleared before the null check, so scrolling can try again after a failed load.
                loading = false;
                if (dList == null) {
                    return;
                }
                // Uses the page parameter of this call, not the field, which a later request may
                // already have changed.
                if(page == 1) {
                    mapAdp.resetData(dList);
                }
                else {

                    // Ads go only into appended pages. Page 1 is shown as returned.
                    MapData m = AdTools.getInstance().getAdNativeModel(MapData.class);
                    if(m != null && dList.size() > 0) {
                        dList.add(AdTools.getRandom(0, Math.min(9, dList.size()-1)), m);
                    }

                    mapAdp.addData(dList);
                    // Only an empty page sets end. Ads are inserted only when size > 0, so an
                    // inserted ad cannot mask an empty page.
                    if(dList.size() == 0) {
                        end = true;
                    }
                }
            }
        });
    }
}
