/*
 * Exercises the main screen's quake list: its rows, the summary line, the sort dialog, rebuilds on
 * returning to the screen, and the row tap and popup-menu actions. start stores the quakes,
 * accepts the EULA, sets region monitoring and unit preference 1, launches the main activity and
 * waits until the adapter holds the expected count. layout then measures and lays out the
 * RecyclerView by hand so its rows exist as children that can be read by position. Started intents
 * are read from the activity's shadow, and tearDown resets the shared state through TestSupport
 * after each test.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.earthquake.dao.EarthquakeViewModelFactory;

import feedstub.FeedServer;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    private final Context context = TestSupport.startApp();
    private ActivityController<EarthquakeMainActivity> controller;
    private EarthquakeMainActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Stores the quakes, starts past the EULA and waits for the list to show count rows; the
     * update worker's feed requests stay on this machine.
     */
    private void start(boolean monitoring, int count, Earthquake... quakes) throws Exception {
        FeedServer.routeFeedHostHere();
        TestSupport.acceptEula(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_MONITORING_REGION", monitoring).putString("PREF_MEASURING_UNITS", "1").commit();
        EarthquakeDatabase.getInstance(context).earthquakeDao().saveQuakes(Arrays.asList(quakes));
        controller = TestSupport.launchMain(context);
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        // The count is what the list shows after filtering, not what was stored: the first test
        // stores three quakes and waits for two.
        TestSupport.await(() -> list.getAdapter().getItemCount() == count, count + " rows");
        layout();
    }

    private void layout() {
        // Runs TestSupport.idle, then measures and lays out the list at a fixed 1080 by 4000
        // pixels so rows become children that getChildAt can reach; the tall height keeps every
        // row of these tests bound at once.
        TestSupport.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private String text(int row, int id) {
        // Row indexes are child positions, which match adapter positions here because every row
        // fits in the laid-out height.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String places() {
        StringBuilder places = new StringBuilder();
        // Each place is followed by a semicolon, so three rows give a string such as B;C;A;.
        for (int i = 0; i < list.getChildCount(); i++) places.append(text(i, R.id.item_place)).append(';');
        return places.toString();
    }

    @Test
    public void rowsShowStoredQuakesOverTheFilterWithStarTintAndSummary() throws Exception {
        Earthquake far = TestSupport.quake("far", 4.6, "Far", 0);
        // A distance of -9999 is the case in which the test expects no distance line, no region
        // label and the default card tint.
        far.setDistance(-9999);
        // Small, at 4.4, is below the 4.5 filter named in the summary, so only two rows show.
        start(true, 2, TestSupport.quake("near", 5.0, "12 km N of Town", 1), far,
                TestSupport.quake("small", 4.4, "Small", 0));
        assertEquals("4.5+ magnitudes, 1 day, 2 records, 1 in region",
                ((TextView) activity.findViewById(R.id.summary_text)).getText().toString());

        // The test does not rely on the order of the two rows; it finds which child holds the near
        // quake.
        int near = text(0, R.id.item_place).equals("Far") ? 1 : 0;
        // 12 km is about 7.46 miles, shown as 7.
        assertEquals("7 miles N of Town", text(near, R.id.item_place));
        assertEquals("5.0", text(near, R.id.item_magnitude));
        // The leading star marks the field the list is sorted by, which starts as time; the sort
        // test below sees it move to the magnitude.
        assertEquals("*" + EarthquakeFormatter.shortDateFormat.format(new Date(1_700_000_000_000L)),
                text(near, R.id.item_time));
        assertEquals("Depth: 6 mi", text(near, R.id.item_depth));
        assertEquals("Distance: 75 mi", text(near, R.id.item_distance));
        assertEquals("Felt reports: 12", text(near, R.id.item_felt));
        assertTrue(text(near, R.id.item_updated).startsWith("Updated > "));
        assertEquals("In your region", text(near, R.id.item_in_region));
        assertEquals(context.getColor(R.color.card_in_region),
                list.getChildAt(near).getBackgroundTintList().getDefaultColor());

        View far1 = list.getChildAt(1 - near);
        assertEquals(View.GONE, far1.findViewById(R.id.item_distance).getVisibility());
        assertEquals(View.GONE, far1.findViewById(R.id.item_in_region).getVisibility());
        assertEquals(context.getColor(R.color.card_default), far1.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void sortDialogSortsInPlaceMovesTheStarReversesAndDims() throws Exception {
        start(false, 3, TestSupport.quake("a", 4.6, "A", 0), TestSupport.quake("b", 5.5, "B", 0),
                TestSupport.quake("c", 5.0, "C", 0));
        activity.findViewById(R.id.sortByButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With monitoring off, sorting by distance is disabled.
        assertFalse(dialog.findViewById(R.id.radioSortDistance).isEnabled());

        // Clicking a radio button re-sorts the open list at once, by magnitude descending, and
        // moves the star from time to magnitude.
        dialog.findViewById(R.id.radioSortMag).performClick();
        layout();
        assertEquals("B;C;A;", places());
        assertEquals("*5.5", text(0, R.id.item_magnitude));
        assertFalse(text(0, R.id.item_time).startsWith("*"));

        CheckBox reverse = dialog.findViewById(R.id.checkBoxReverse);
        // Reversing flips the order to ascending magnitude, and the check box's label switches to
        // the underlined string.
        reverse.performClick();
        layout();
        assertEquals("A;C;B;", places());
        assertEquals(context.getString(R.string.underlineReverseText), reverse.getText().toString());

        SeekBar dim = dialog.findViewById(R.id.seekBarSort);
        // Seek bar progress 2 gives the dialog window a dim amount of 0.2, and the view model
        // keeps the level as 2.
        dim.setProgress(2);
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(0.2f, window.dimAmount, 0.001f);
        assertEquals(2, EarthquakeViewModelFactory.create(activity.getApplication()).getLevel());
    }

    @Test
    public void returningToTheScreenRebuildsTheListOncePerUpdate() throws Exception {
        start(false, 1, TestSupport.quake("a", 4.6, "A", 0));
        // An array lets the anonymous observer increment a count that the test reads.
        int[] rebuilds = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuilds[0]++;
            }
        });
        // Each pause and resume must trigger exactly one full data-set change.
        controller.pause().resume();
        TestSupport.await(() -> rebuilds[0] == 1, "a rebuild on return");
        controller.pause().resume();
        TestSupport.await(() -> rebuilds[0] == 2, "a rebuild on each return");
        // Saving a new quake adds one more rebuild, for three in total.
        EarthquakeDatabase.getInstance(context).earthquakeDao().saveQuakes(Arrays.asList(TestSupport.quake("b", 5.5, "B", 0)));
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2, "2 rows");
        // The sleep and idle give any extra, later rebuild time to arrive, so the exact count
        // catches duplicates as well as misses.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(3, rebuilds[0]);
    }

    private void menu(int item) {
        // Acts on the first row only; the popup's listener is called directly with the found item
        // instead of clicking its view, and idle lets the resulting work finish.
        list.getChildAt(0).findViewById(R.id.imgBtnMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        TestSupport.idle();
    }

    private Intent launched() {
        // Each call consumes the next activity the main activity started for a result, so calls
        // must follow the actions in order.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void rowTapAndMenuActions() throws Exception {
        start(false, 1, TestSupport.quake("us1", 5.0, "12 km N of Town, Japan", 0));
        ViewPager2 pager = activity.findViewById(R.id.main_view_pager);
        EarthquakeViewModel viewModel = EarthquakeViewModelFactory.create(activity.getApplication());

        // Tapping the row switches the pager to page 1 and selects the quake.
        list.getChildAt(0).findViewById(R.id.rootQuakeItem).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("us1", viewModel.getSelectedEarthquake().getId());
        // Resetting the page and selecting an empty quake makes the next checks prove that the
        // menu item did both itself.
        pager.setCurrentItem(0, false);
        viewModel.selectEarthquake(Earthquake.empty());
        menu(R.id.showOnMap);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("us1", viewModel.getSelectedEarthquake().getId());

        menu(R.id.viewDetails);
        Intent details = launched();
        assertEquals(EarthquakeSelectionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("us1", ((Earthquake) details.getParcelableExtra("INTENT_PARAM_KEY_EARTHQUAKE")).getId());
        // The details intent carries the quake as a parcelable extra and no file descriptors.
        assertFalse(details.hasFileDescriptors());

        menu(R.id.googleMaps);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Option 1 of the maps dialog searches for hospitals in the last comma-separated part of
        // the place, Japan, with the space encoded as %20.
        options.getListView().performItemClick(null, 1, 1);
        assertEquals("geo:0,0?q=Japan%20hospitals", launched().getDataString());

        menu(R.id.nearestPlacesSearch);
        // The region-info link is built from the quake id us1.
        assertEquals("https://earthquake.usgs.gov/earthquakes/eventpage/us1/region-info", launched().getDataString());

        menu(R.id.shareQuake);
        // Sharing goes through a chooser that wraps the actual send intent; its text stars the
        // magnitude and uses the converted distance.
        Intent chooser = launched();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Earthquake magnitude *5.0*, 7 miles N of Town, Japan, occurred > "));
    }
}
