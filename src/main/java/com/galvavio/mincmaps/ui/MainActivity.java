/*
 * Hosts one container whose fragment switches between the home screen and search results, driven
 * by the SearchView. A submitted query either goes to the FgmSearch already shown or replaces the
 * current fragment with a new one.
 */
package com.galvavio.mincmaps.ui;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.ui.fgm.FgmHome;
import com.galvavio.mincmaps.ui.fgm.FgmSearch;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on first creation, because after a configuration change the fragment manager
        // restores the existing fragment and adding here would stack a second FgmHome.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, FgmHome.getInstance())
                    .commit();
        }

        final SearchView searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                // Reuses a showing results fragment instead of pushing another; otherwise the
                // replace goes on the back stack so Back returns to the previous screen.
                if (fragment instanceof FgmSearch) {
                    ((FgmSearch) fragment).search(query);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_container, FgmSearch.getInstance(query))
                            .addToBackStack(null)
                            .commit();
                }
                searchView.clearFocus();
                // True marks the submit as handled, so SearchView runs no default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves typing to SearchView's default handling.
                return false;
            }
        });
    }
}
