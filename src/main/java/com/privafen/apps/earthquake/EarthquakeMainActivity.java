/*
 * Builds the launcher screen: a toolbar with an about button, a three-page pager kept in step with
 * a tab strip, and then the EULA check. The pager adapter is handed to the application-wide
 * EarthquakeViewModel, so code outside this activity can reach the pager and switch pages. Each
 * time the activity becomes visible, it asks AdLoader whether to show a banner.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeViewModelFactory;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The launcher: list, map and settings tabs under a toolbar with the sort and info buttons, and
 * the banner container below.
 */
public class EarthquakeMainActivity extends AppCompatActivity {

    /**
     * Registered as a field initializer because a result launcher must be registered before the
     * activity reaches STARTED; the result callback ignores what comes back.
     */
    private final ActivityResultLauncher<Intent> intentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> { });

    ActivityResultLauncher<Intent> getIntentLauncher() {
        return intentLauncher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eqt_main_activity);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.info).setOnClickListener(v -> EarthquakeDialogs.showAboutDialog(this));

        ViewPager2 viewPager = findViewById(R.id.main_view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(this, viewPager);
        viewPager.setAdapter(adapter);
        // Passes this adapter to the view model that every screen of the application shares.
        EarthquakeViewModelFactory.create(getApplication()).setTabPagerAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.main_tab_layout);
        // Indexed by page position, so this order has to match createFragment.
        int[] titles = {R.string.title_tab_fragment_list, R.string.title_tab_fragment_map,
                R.string.title_tab_fragment_settings};
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(titles[position])).attach();

        // Checked last, once the layout and tabs are in place.
        new EulaChecker(this).showEulaIfNeeded();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start rather than only on creation, so coming back to the app gives
        // another chance at a banner.
        new AdLoader(this).maybeShowAd();
    }

    /**
     * Page 0 is the list, 1 the map (EarthquakeActions.showOnMap switches to it), 2 the settings.
     */
    static class TabPagerAdapter extends FragmentStateAdapter {
        private final ViewPager2 viewPager;

        TabPagerAdapter(FragmentActivity activity, ViewPager2 viewPager) {
            super(activity);
            this.viewPager = viewPager;
        }

        ViewPager2 getViewPager() {
            return viewPager;
        }

        @Override
        public Fragment createFragment(int position) {
            // Any position other than 0 or 1 yields the preferences page.
            if (position == 0) {
                return new EarthquakeListFragment();
            } else if (position == 1) {
                return new EarthquakeMapFragment();
            }
            return new EarthquakePreferencesFragment();
        }

        @Override
        public int getItemCount() {
            // Must equal the length of titles in onCreate, or the tab mediator would index past
            // the end of that array.
            return 3;
        }
    }
}
