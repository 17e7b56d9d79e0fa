/*
 * Shows a pull-to-refresh vertical list of Title rows from Title.listTitle, with at most one
 * native ad model spliced into each loaded list, and opens MapActivity for the tapped row.
 * onCreateView builds the refresh layout, list and adapter before the first initData call, because
 * the load callback writes to titleAdp and mMainRefresh. The same initData serves the first load,
 * which passes showProgress as true, and each pull, which passes false. The view also asks AdTools
 * for an interstitial at frequency 2 and loads the banner.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.model.Title;
import com.galvavio.mincmaps.ui.MapActivity;
import com.galvavio.mincmaps.ui.adp.TitleAdp;
import com.galvavio.mincmaps.ui.base.BaseRecyclerViewAdapter;
import com.galvavio.mincmaps.ut.AdTools;

import java.util.List;

public class FgmHome extends Fragment {
    private TitleAdp titleAdp;
    private SwipeRefreshLayout mMainRefresh;

    public static FgmHome getInstance() {
        return new FgmHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_map, container, false);

        mMainRefresh = view.findViewById(R.id.main_refresh);
        mMainRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary2);
        mMainRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads with showProgress false; the swipe spinner is the only load
                // indicator on this path.
                initData(false);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.buildings_recycler_view);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        titleAdp = new TitleAdp(getContext());
        recyclerView.setAdapter(titleAdp);
        titleAdp.setRecyclerViewClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // The row is fetched through the adapter by position. Injected ad rows are built
                // with getAdNativeModel(Title.class), so they are Title instances too and this
                // cast holds for them.
                intent.putExtra("INTENT_TITLE_TP", ((Title) titleAdp.getItem(position)).getTp());
                intent.putExtra("INTENT_TITLE_NAME", ((Title) titleAdp.getItem(position)).getName());
                startActivity(intent);
            }
        });

        // Runs only after titleAdp exists, because the result callback hands the list to it.
        initData(true);

        // With freq 2, showInterstitialAd tries an ad only when its random draw from 0 to 10 is
        // even.
        AdTools.getInstance().showInterstitialAd(2, null);

        AdView adView = view.findViewById(R.id.adView);
        AdTools.getInstance().showBanner(adView);

        return view;
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    private void initData(boolean showProgress) {
        Title.listTitle(getActivity(), showProgress, new ApiCallback<List<Title>>() {
            @Override
            public void result(List<Title> dList) {
                if (dList == null) {
                    return;
                }

                // Takes one queued native ad, if any, and removes it from the queue in AdTools.
                Title m = AdTools.getInstance().getAdNativeModel(Title.class);
                if(m != null && dList.size() > 0) {
                    // The insert index is drawn from 0 to min(9, size-1): 3 titles give 0 to 2, 20
                    // titles give 0 to 9. Index size-1 places the ad before the last title, so it
                    // never lands at the end. The list is changed in place.
                    dList.add(AdTools.getRandom(0, Math.min(9, dList.size()-1)), m);
                }

                titleAdp.resetData(dList);

                // Stops the swipe spinner once the adapter holds the new rows.
                mMainRefresh.setRefreshing(false);
            }
        });
    }
}
