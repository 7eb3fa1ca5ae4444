/*
 * Shows one earthquake on two tabbed pages, a map fragment and a source web fragment, held in a
 * ViewPager2 with swiping disabled. The earthquake arrives as a parcelable extra under
 * "INTENT_PARAM_KEY_EARTHQUAKE", which the update worker's notifications put there. It is passed
 * to QuakeViewModel before the pager creates its pages. An ad may be shown each time the activity
 * starts.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.QuakeViewModelFactory;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class EarthquakeSelectionActivity extends AppCompatActivity {
    Earthquake earthquake;
    QuakeViewModel quakeViewModel;

    /**
     * Position 0 gives the map page and any other position gives the web page; the count of 2
     * limits that to position 1.
     */
    private static class SelectionPagerAdapter extends FragmentStateAdapter {

        SelectionPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return new EarthquakeMapFragment2();
            }
            // 'else' statement - '1'
            return new SourceWebFragment();
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText(getString(R.string.title_tab_fragment_map));
        } else if (position == 1) {
            tab.setText(getString(R.string.title_tab_fragment_web));
        }
    }

    private void maybeShowAd() {
        AdLoader adLoader = new AdLoader(EarthquakeSelectionActivity.this);
        adLoader.maybeShowAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eqt_selection_activity_main);

        Toolbar toolbar = findViewById(R.id.eqt_selection_activity_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The typed getParcelableExtra overload exists only from API 33, so older releases need
        // the untyped form. Either way the result is null when the extra is absent.
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33+
            earthquake = intent.getParcelableExtra(
                    "INTENT_PARAM_KEY_EARTHQUAKE",
                    Earthquake.class);
        } else {
            // BELOW API 33
            earthquake = intent.getParcelableExtra(
                    "INTENT_PARAM_KEY_EARTHQUAKE");
        }

        Application application = this.getApplication();
        quakeViewModel = QuakeViewModelFactory.create(application);
        // Set before setAdapter, so the quake is already on the view model when the page fragments
        // are created.
        quakeViewModel.setQuake(earthquake);

        ViewPager2 viewPager = findViewById(R.id.eqt_selection_activity_view_pager);
        viewPager.setAdapter(new SelectionPagerAdapter(this));
        viewPager.setUserInputEnabled(false);

        TabLayout tabLayout = findViewById(R.id.eqt_selection_activity_tab_layout);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(tab, position));
        mediator.attach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called from onStart, so it also runs on each return to the foreground, with a new
        // AdLoader each time.
        maybeShowAd();
    }

}
