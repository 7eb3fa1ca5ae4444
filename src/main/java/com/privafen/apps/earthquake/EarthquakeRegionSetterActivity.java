/*
 * Hosts the region-setting screen: a toolbar plus a ViewPager2 with a single RegionSetterFragment
 * page, kept in step with a TabLayout through TabLayoutMediator. Swiping is turned off. The
 * settings screen opens this activity when regional monitoring is switched on.
 */
package com.privafen.apps.earthquake;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class EarthquakeRegionSetterActivity extends AppCompatActivity {

    /**
     * The adapter reports one page, so position 0 is the only tab to label.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText(getString(R.string.title_tab_define_region));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eqt_region_setter_activity_main);

        Toolbar toolbar = findViewById(R.id.eqt_region_activity_toolbar);
        setSupportActionBar(toolbar);

        ViewPager2 viewPager = findViewById(R.id.eqt_region_setter_activity_view_pager);
        viewPager.setAdapter(new RegionPagerAdapter(this));
        // With input disabled, the page can change only through the tabs.
        viewPager.setUserInputEnabled(false);

        TabLayout tabLayout = findViewById(R.id.eqt_region_setter_activity_tab_layout);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                                            (tab, position) -> configureTab(tab, position));
        // The adapter must be set before attach(), which is why setAdapter comes first.
        mediator.attach();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private static class RegionPagerAdapter extends FragmentStateAdapter {

        RegionPagerAdapter(FragmentActivity activity) {
            super(activity);
        }


        @Override
        public Fragment createFragment(int position) {
            // Each call builds a fresh fragment, and FragmentStateAdapter keeps and restores its
            // state.
            return new RegionSetterFragment();
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

}
