/*
 * Maps inflated views to their generated data-binding classes for four layouts. getDataBinder
 * turns a resource layout id into a local constant through LAYOUT_IDS. It then checks the view's
 * tag against the tag expected for that layout and builds the matching binding. getLayoutId runs
 * the reverse lookup from tag to resource id, and convertBrIdToString names bindable variable ids.
 * Lookups for layouts outside these four return null or 0.
 */
package com.privafen.apps.earthquake;

import app.databinding.AppBarBindingImpl;
import app.databinding.EarthquakeItemBindingImpl;
import app.databinding.EarthquakeSelectionDetailsBindingImpl;
import app.databinding.MainTabsBindingImpl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYEARTHQUAKEREGIONSETTER = 1;
    private static final int LAYOUT_ACTIVITYEARTHQUAKESELECTION = 2;
    private static final int LAYOUT_FRAGMENTEARTHQUAKESELECTIONDETAILS = 3;
    private static final int LAYOUT_MAINLISTITEMEARTHQUAKE = 4;

    /**
     * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * can only mean "not one of these layouts".
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(4);

    static {
        LAYOUT_IDS.put(R.layout.eqt_region_setter_activity_main, LAYOUT_ACTIVITYEARTHQUAKEREGIONSETTER);
        LAYOUT_IDS.put(R.layout.eqt_selection_activity_main, LAYOUT_ACTIVITYEARTHQUAKESELECTION);
        LAYOUT_IDS.put(R.layout.fragment_earthquake_selection_details, LAYOUT_FRAGMENTEARTHQUAKESELECTIONDETAILS);
        LAYOUT_IDS.put(R.layout.main_list_item_earthquake, LAYOUT_MAINLISTITEMEARTHQUAKE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Adds the data-binding library's base adapter mapper as this mapper's only dependency.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // For a layout id not in LAYOUT_IDS the lookup yields 0, and the method returns null
        // without touching the view.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case   LAYOUT_ACTIVITYEARTHQUAKEREGIONSETTER: {
                    // The tag names the layout file the view was inflated from. A mismatch throws
                    // instead of building a binding over a different view tree.
                    if ("layout/activity_earthquake_region_setter_0".equals(tag)) {
                        return new MainTabsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_earthquake_region_setter is invalid. Received: " + tag);
                }
                case   LAYOUT_ACTIVITYEARTHQUAKESELECTION: {
                    if ("layout/activity_earthquake_selection_0".equals(tag)) {
                        return new AppBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_earthquake_selection is invalid. Received: " + tag);
                }
                case   LAYOUT_FRAGMENTEARTHQUAKESELECTIONDETAILS: {
                    if ("layout/fragment_earthquake_selection_details_0".equals(tag)) {
                        return new EarthquakeSelectionDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_earthquake_selection_details is invalid. Received: " + tag);
                }
                case   LAYOUT_MAINLISTITEMEARTHQUAKE: {
                    if ("layout/main_list_item_earthquake_0".equals(tag)) {
                        return new EarthquakeItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_list_item_earthquake is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array. For a known layout it still requires the first
        // view to carry a tag, and then returns null in every case.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null or unknown tags map to 0. For example, "layout/main_list_item_earthquake_0" returns
        // R.layout.main_list_item_earthquake.
        if (tag == null) {
            return 0;
        }
        Integer id = InnerLayoutIdLookup.KEYS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids without an entry, such as 5, yield null.
        return InnerBrLookup.KEYS.get(localId);
    }

    /** The variable ids that the bindings notify. */
    private static class InnerBrLookup {
        /**
         * Index 0, "_all", stands for every variable at once. The initial capacity of 7 matches
         * the seven entries.
         */
        static final SparseArray<String> KEYS = new SparseArray<String>(7);

        static {
            KEYS.put(0, "_all");
            KEYS.put(1, "earthquake");
            KEYS.put(2, "numberFormat");
            KEYS.put(3, "dateFormat");
            KEYS.put(4, "timeFormat");
            KEYS.put(6, "position");
            KEYS.put(7, "unitType");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Holds the same four tag-to-layout pairs that getDataBinder checks, read in the opposite
         * direction.
         */
        static final HashMap<String, Integer> KEYS = new HashMap<String, Integer>(4);

        static {
            KEYS.put("layout/activity_earthquake_region_setter_0", R.layout.eqt_region_setter_activity_main);
            KEYS.put("layout/activity_earthquake_selection_0", R.layout.eqt_selection_activity_main);
            KEYS.put("layout/fragment_earthquake_selection_details_0", R.layout.fragment_earthquake_selection_details);
            KEYS.put("layout/main_list_item_earthquake_0", R.layout.main_list_item_earthquake);
        }
    }
}
