/*
 * Shows the details of one earthquake taken from QuakeViewModel, together with a map of its
 * location and help buttons for its fields. Setup follows the fragment lifecycle. onAttach stores
 * the context, the activity and the default preferences, and onCreate makes a main-looper Handler.
 * onViewCreated binds the quake to the layout, resets the view model's map settings and display
 * toggles, requests the map asynchronously and wires the buttons. When the map arrives, onMapReady
 * adds the quake marker, builds a MapLayerManager from the saved monitoring region, registers it
 * with the view model and wires the three map buttons. Opened dialogs are kept in fields so that
 * onDestroyView can dismiss them.
 */
package com.privafen.apps.earthquake;

import app.databinding.EarthquakeDetailBinding;
import app.earthquake.dao.QuakeViewModelFactory;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The fragment registers itself as the map callback. Most fields stay null until onAttach or
 * onViewCreated has filled them, so handlers may only run after those calls.
 */
public class EarthquakeMapFragment2 extends Fragment
        implements OnMapReadyCallback {

    private Handler handler;

    private SharedPreferences preferences;
    private Activity activity;
    private Context context;
    private View rootView;
    /**
     * This is the parent ViewGroup handed to onCreateView, which the fragment API allows to be
     * null. It is passed to every dialog the fragment opens.
     */
    private ViewGroup container;
    /**
     * Read from the view model in onViewCreated; the copy, export, share and map handlers all read
     * this one instance.
     */
    private Earthquake earthquake;
    /**
     * Only the most recently opened InfoDialog is held. Each help or copy click replaces the
     * reference, so onDestroyView can dismiss only the latest one.
     */
    private InfoDialog dialog;
    /**
     * Parsed from the PREF_MEASURING_UNITS string in onViewCreated, then given to the data binding
     * and to the share action.
     */
    private byte measuringUnits;
    private boolean monitoringEnabled;
    private MapStyleDialog mapStyleDialog;
    private FilterDialog filterDialog;
    private QuakeViewModel viewModel;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The filter dialog and every EarthquakeActions call share this one
     * launcher, and each result is routed to onLaunchResult.
     */
    private final ActivityResultLauncher activityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), EarthquakeMapFragment2::onLaunchResult);

    private static void onLaunchResult(ActivityResult result) {
        handleActivityResult(result);
    }

    private static void handleActivityResult(ActivityResult result) {
    }

    private static void onMapTapped(LatLng latLng) {}

    /**
     * A new dialog is built on each click and stored in mapStyleDialog so that onDestroyView can
     * dismiss it. latLng is the quake position captured in onMapReady, and this fragment is passed
     * in as the owner.
     */
    private void openMapStyleDialog( LatLng latLng, final GoogleMap googleMap, View view) {
        mapStyleDialog = new MapStyleDialog(latLng, context, googleMap, this, container, activity );
        mapStyleDialog.showDialog();
    }

    private void openFilterDialog(View view) {
        // monitoringEnabled is only read from preferences in onMapReady, so until the map is ready this
        // passes the default false.
        filterDialog = new FilterDialog( context, this, container, activity, monitoringEnabled, activityLauncher );
        filterDialog.show();
    }

    private void setMapTypeWithTint(GoogleMap googleMap,
                                           ImageButton locationButton, ImageButton filterButton, ImageButton mapTypeButton,
                                           View view) {

        // Each press moves the type along normal, terrain, satellite, hybrid and back to normal,
        // retinting all three map buttons. Any other value leaves the map and the tints unchanged.
        final int currentMapType = googleMap.getMapType();

        // The four tints are resolved from resources on every press, through the activity set in
        // onAttach.
        final int tintSatellite = activity.getColor( R.color.map_tint_satellite );
        final int tintNormal = activity.getColor( R.color.map_tint_normal );
        final int tintTerrain = activity.getColor( R.color.map_tint_terrain );
        final int tintHybrid = activity.getColor( R.color.map_tint_hybrid );
        // All three buttons are recoloured together with the same tint, so they always match one
        // another after a press.
        final List<ImageButton> mapTypeImageButton = Arrays.asList(locationButton, filterButton, mapTypeButton);

        switch ( currentMapType ) {
            // Example: a map on the normal type switches to terrain, and all three buttons get the
            // terrain tint.
            case GoogleMap.MAP_TYPE_NORMAL:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                mapTypeImageButton.forEach(button -> tintButtonColor2( tintTerrain, button ));
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapTypeImageButton.forEach(button -> tintButtonColor3( tintHybrid, button ));
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mapTypeImageButton.forEach(button -> tintButtonColor4( tintSatellite, button ));
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapTypeImageButton.forEach(button -> tintButtonColor1( tintNormal, button ));
                break;

            default:
                break;
        }
    }

    /**
     * The four tint helpers share the same body. setColorFilter with a colour replaces any earlier
     * filter on the button, so repeated presses don't stack tints.
     */
    private static void tintButtonColor1(
            final int color, final ImageButton button ) {
        button.setColorFilter(color);
    }

    private static void tintButtonColor2(
            final int color, final ImageButton button ) {
        button.setColorFilter(color);
    }

    private static void tintButtonColor3(
            final int color, final ImageButton button ) {
        button.setColorFilter(color);
    }

    private static void tintButtonColor4(
            final int color, final ImageButton button ) {
        button.setColorFilter(color);
    }

    /**
     * Hands the current quake and the shared launcher to EarthquakeActions.showOptionsDialog; this
     * is bound to the export_report button.
     */
    private void openMapSearch(View view) {
        EarthquakeActions.showOptionsDialog( earthquake, context, activityLauncher );
    }

    private void openPlaceSearch(View view) {
        EarthquakeActions.openPlaceSearch(earthquake, context, activityLauncher );
    }

    private void shareQuake(View view) {
        // Also passes the measuring units read in onViewCreated. This is bound to the export_kml
        // button.
        EarthquakeActions.shareEarthquake( earthquake, measuringUnits, context, activityLauncher );
    }

    /**
     * Each showTopic method pairs a help title with a help message from string resources and opens
     * an InfoDialog. It stores the dialog in the single dialog field, which replaces the earlier
     * reference.
     */
    private void showTopicOne(View view) {
        String title = getString( R.string.help_title_magnitude );
        String message = getString( R.string.help_msg_magnitude );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTwo(View view) {
        String title = getString( R.string.help_title_place );
        String message = getString( R.string.help_msg_place );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicThree(View view) {
        String title = getString( R.string.help_title_time );
        String message = getString( R.string.help_msg_time );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicFour(View view) {
        String title = getString( R.string.help_title_time_utc );
        String message = getString( R.string.help_msg_time_utc );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicFive(View view) {
        String title = getString( R.string.help_title_time_since );
        String message = getString( R.string.help_msg_time_since );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicSix(View view) {
        String title = getString( R.string.help_title_updated );
        String message = getString( R.string.help_msg_updated );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicSeven(View view) {
        String title = getString( R.string.help_title_depth );
        String message = getString( R.string.help_msg_depth );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicEight(View view) {
        String title = getString( R.string.help_title_distance );
        String message = getString( R.string.help_msg_distance );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicNine(View view) {
        String title = getString( R.string.help_title_latitude );
        String message = getString( R.string.help_msg_latitude );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTen(View view) {
        String title = getString( R.string.help_title_longitude );
        String message = getString( R.string.help_msg_longitude );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicEleven(View view) {
        String title = getString( R.string.help_title_felt );
        String message = getString( R.string.help_msg_felt );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTwelve(View view) {
        String title = getString( R.string.help_title_cdi );
        String message = getString( R.string.help_msg_cdi );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicThirteen(View view) {
        String title = getString( R.string.help_title_mmi );
        String message = getString( R.string.help_msg_mmi );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicFourteen(View view) {
        String title = getString( R.string.help_title_alert );
        String message = getString( R.string.help_msg_alert );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicFifteen(View view) {
        String title = getString( R.string.help_title_status );
        String message = getString( R.string.help_msg_status );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicSixteen(View view) {
        String title = getString( R.string.help_title_tsunami );
        String message = getString( R.string.help_msg_tsunami );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicSeventeen(View view) {
        String title = getString( R.string.help_title_sig );
        String message = getString( R.string.help_msg_sig );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicEighteen(View view) {
        String title = getString( R.string.help_title_net );
        String message = getString( R.string.help_msg_net );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicNineteen(View view) {
        String title = getString( R.string.help_title_code );
        String message = getString( R.string.help_msg_code );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTwenty(View view) {
        String title = getString( R.string.help_title_sources );
        String message = getString( R.string.help_msg_sources );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTwentyOne(View view) {
        String title = getString( R.string.help_title_ids );
        String message = getString( R.string.help_msg_ids );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTwentyTwo(View view) {
        String title = getString( R.string.help_title_types );
        String message = getString( R.string.help_msg_types );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void showTopicTwentyThree(View view) {
        String title = getString( R.string.help_title_nst );
        String message = getString( R.string.help_msg_nst );

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    /**
     * Copies only the part of the place string returned by PlaceNameCleaner.afterOfSegment, then shows
     * the quoted region in a confirmation dialog.
     */
    private void copyRegionToClipboard(View view) {
        // The same extracted segment is used both as the clipboard text and inside the quoted
        // confirmation message, so the two always agree.
        final String region = PlaceNameCleaner.afterOfSegment( earthquake.getPlace() );
        final String title = getString( R.string.title_copied );
        final String message = "\"" + region + "\" " + getString( R.string.text_copied );
        final ClipboardManager clipboard = context.getSystemService( ClipboardManager.class );
        // The clipboard_label string is the clip's label and the region is its text;
        // setPrimaryClip replaces whatever the clipboard held.
        final ClipData clip = ClipData.newPlainText( getString( R.string.clipboard_label ), region );
        clipboard.setPrimaryClip(clip);

        dialog = new InfoDialog( activity, title, message, container );
        dialog.showDialog();
    }

    private void resetDisplayToggles() {
        // A newly constructed DisplayToggles is pushed into the view model, so each time this view
        // is created the filters start from that object's initial state.
        DisplayToggles displayToggles = new DisplayToggles();
        viewModel.setFilterState(displayToggles);
    }

    private void resetMapSettings() {
        // A new ShakeMapSettings is pushed into the view model in the same way, replacing any
        // settings left over from earlier use.
        ShakeMapSettings mapSettings = new ShakeMapSettings();
        viewModel.setMapSettings(mapSettings);
    }

    /**
     * Needs rootView, so it runs at the end of onViewCreated. Each topic_N id is wired to the
     * showTopic method with the same number, from 1 to 23. The export ids call openMapSearch,
     * openPlaceSearch and shareQuake in that order.
     */
    private void bindButtons() {
        ImageButton btnCopyRegion = rootView.findViewById(R.id.copy_location);
        btnCopyRegion.setOnClickListener( view -> copyRegionToClipboard(view) );

        Button btnExportReport = rootView.findViewById(R.id.export_report);
        btnExportReport.setOnClickListener( view -> openMapSearch(view) );

        Button btnExportCsv = rootView.findViewById(R.id.export_csv);
        btnExportCsv.setOnClickListener( view -> openPlaceSearch(view) );

        Button btnExportKml = rootView.findViewById(R.id.export_kml);
        btnExportKml.setOnClickListener( view -> shareQuake(view) );

        ImageButton btnTopicOne = rootView.findViewById(R.id.topic_1);
        btnTopicOne.setOnClickListener( view -> showTopicOne(view) );

        ImageButton btnTopicTwo = rootView.findViewById(R.id.topic_2);
        btnTopicTwo.setOnClickListener( view -> showTopicTwo(view) );

        ImageButton btnTopicThree = rootView.findViewById(R.id.topic_3);
        btnTopicThree.setOnClickListener( view -> showTopicThree(view) );

        ImageButton btnTopicFour = rootView.findViewById(R.id.topic_4);
        btnTopicFour.setOnClickListener( view -> showTopicFour(view) );

        ImageButton btnTopicFive = rootView.findViewById(R.id.topic_5);
        btnTopicFive.setOnClickListener( view -> showTopicFive(view) );

        ImageButton btnTopicSix = rootView.findViewById(R.id.topic_6);
        btnTopicSix.setOnClickListener( view -> showTopicSix(view) );

        ImageButton btnTopicSeven = rootView.findViewById(R.id.topic_7);
        btnTopicSeven.setOnClickListener( view -> showTopicSeven(view) );

        ImageButton btnTopicEight = rootView.findViewById(R.id.topic_8);
        btnTopicEight.setOnClickListener( view -> showTopicEight(view) );

        ImageButton btnTopicNine = rootView.findViewById(R.id.topic_9);
        btnTopicNine.setOnClickListener( view -> showTopicNine(view) );

        ImageButton btnTopicTen = rootView.findViewById(R.id.topic_10);
        btnTopicTen.setOnClickListener( view -> showTopicTen(view) );

        ImageButton btnTopicEleven = rootView.findViewById(R.id.topic_11);
        btnTopicEleven.setOnClickListener( view -> showTopicEleven(view) );

        ImageButton btnTopicTwelve = rootView.findViewById(R.id.topic_12);
        btnTopicTwelve.setOnClickListener( view -> showTopicTwelve(view) );

        ImageButton btnTopicThirteen = rootView.findViewById(R.id.topic_13);
        btnTopicThirteen.setOnClickListener( view -> showTopicThirteen(view) );

        ImageButton btnTopicFourteen = rootView.findViewById(R.id.topic_14);
        btnTopicFourteen.setOnClickListener( view -> showTopicFourteen(view) );

        ImageButton btnTopicFifteen = rootView.findViewById(R.id.topic_15);
        btnTopicFifteen.setOnClickListener( view -> showTopicFifteen(view) );

        ImageButton btnTopicSixteen = rootView.findViewById(R.id.topic_16);
        btnTopicSixteen.setOnClickListener( view -> showTopicSixteen(view) );

        ImageButton btnTopicSeventeen = rootView.findViewById(R.id.topic_17);
        btnTopicSeventeen.setOnClickListener( view -> showTopicSeventeen(view) );

        ImageButton btnTopicEighteen = rootView.findViewById(R.id.topic_18);
        btnTopicEighteen.setOnClickListener( view -> showTopicEighteen(view) );

        ImageButton btnTopicNineteen = rootView.findViewById(R.id.topic_19);
        btnTopicNineteen.setOnClickListener( view -> showTopicNineteen(view) );

        ImageButton btnTopicTwenty = rootView.findViewById(R.id.topic_20);
        btnTopicTwenty.setOnClickListener( view -> showTopicTwenty(view) );

        ImageButton btnTopicTwentyOne = rootView.findViewById(R.id.topic_21);
        btnTopicTwentyOne.setOnClickListener( view -> showTopicTwentyOne(view) );

        ImageButton btnTopicTwentyTwo = rootView.findViewById(R.id.topic_22);
        btnTopicTwentyTwo.setOnClickListener( view -> showTopicTwentyTwo(view) );

        ImageButton btnTopicTwentyThree = rootView.findViewById(R.id.topic_23);
        btnTopicTwentyThree.setOnClickListener( view -> showTopicTwentyThree(view) );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of the superclass call is ignored; the view actually used comes from the
        // inflate below.
        super.onCreateView( inflater, container, savedInstanceState );

        // Kept so that the dialogs opened later can be given the same parent.
        this.container = container;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_earthquake_selection_details, container, false);
    }

    @Override
    public void onDestroyView() {
        // Each dialog is created only when the user first triggers it, hence the null checks.
        // Dismissing them here stops them from outliving the view.
        super.onDestroyView();

        if ( filterDialog != null ) filterDialog.dismiss();

        if ( mapStyleDialog != null ) mapStyleDialog.dismissDialog();

        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        // On every start this hides three info buttons that live in the host activity's layout,
        // not in this fragment's. Nothing in this fragment shows them again. requireActivity
        // throws if the fragment is not attached.
        super.onStart();

        ((ImageButton) requireActivity().findViewById(R.id.info_3)).setVisibility(View.GONE);
        ((ImageButton) requireActivity().findViewById(R.id.info)).setVisibility(View.GONE); // Main Info
        ((ImageButton) requireActivity().findViewById(R.id.info_2)).setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored for bindButtons and for the button lookups in onMapReady.
        rootView = view;
        viewModel = QuakeViewModelFactory.create(requireActivity().getApplication());
        earthquake = viewModel.getQuake();

        // Falls back to EarthquakeFormatter.measuringUnits when nothing is saved. requireNonNull
        // throws a NullPointerException on a null result, and Byte.parseByte throws a
        // NumberFormatException if the string is not a whole number in byte range.
        String measuringUnitsPreference = preferences.getString("PREF_MEASURING_UNITS", EarthquakeFormatter.measuringUnits);
        Objects.requireNonNull( measuringUnitsPreference );
        measuringUnits = Byte.parseByte( measuringUnitsPreference );

        EarthquakeDetailBinding binding = EarthquakeDetailBinding.bind(view);
        binding.setTimeFormat( EarthquakeFormatter.longDateFormat );
        // This is the shared formatter object and not a copy, so setting its time zone to UTC also
        // affects every other user of EarthquakeFormatter.utcDateFormat.
        SimpleDateFormat dateFormat = EarthquakeFormatter.utcDateFormat;
        dateFormat.setTimeZone( TimeZone.getTimeZone("UTC") );
        binding.setDateFormat( dateFormat );
        binding.setEarthquake( earthquake );
        binding.setUnitType( measuringUnits );
        // Applies the bound values now instead of on the next frame, so the details are filled
        // before the map setup below.
        binding.executePendingBindings();

        // Both resets happen before the map is requested, so they are done by the time onMapReady
        // registers its layer manager with the view model.
        resetMapSettings();
        resetDisplayToggles();

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.earthquake_map);
        // If the map fragment is absent, onMapReady never runs: the three map buttons then get no
        // listeners and no marker is drawn.
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(EarthquakeMapFragment2.this);
        }

        bindButtons();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Any exception is recorded to Crashlytics and swallowed. The steps after the failing one
        // are skipped, which can leave the map only partly set up but doesn't crash the screen.
        try {
            // The coordinates are stored as floats and widened to double here. With no saved
            // region both default to 0, giving the point 0,0.
            final double savedLat = preferences.getFloat( "REGION_SETTER_USER_LATITUDE", 0 );
            final double savedLon = preferences.getFloat( "REGION_SETTER_USER_LONGITUDE", 0 );
            final LatLng savedUserLocation = new LatLng(savedLat, savedLon);
            // This is the only place monitoringEnabled is read, so the filter dialog sees the
            // saved value only after the map is ready.
            monitoringEnabled = preferences.getBoolean( "PREF_MONITORING_REGION", false );
            // The 820000 default matches the radius default used in RegionSetterFragment.
            final int savedRadius = preferences.getInt("REGION_SETTER_USER_RADIUS", 820000);

            final LatLng quakeLocation = new LatLng( earthquake.getLatitude(), earthquake.getLongitude() );
            // defaultMarker takes a hue in degrees from 0 to 360. A quake whose flags equal 1 gets
            // hue 0; every other value, including 0, gets hue 330.
            final float hue = ( earthquake.getFlags() == 1 ) ? 0 : 330;

            Marker quakeMarker = googleMap.addMarker(new MarkerOptions()
                    .position(quakeLocation)
                    .icon( BitmapDescriptorFactory.defaultMarker(hue) )
                    .alpha(0.8f)
            );

            googleMap.setOnMapClickListener(latLng -> onMapTapped(latLng));
            // The camera jumps to the quake at zoom level 4, with no animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(quakeLocation, 4f));

            // The handler is the main-looper one created in onCreate.
            MapLayerManager layerManager = new MapLayerManager(activity, googleMap, monitoringEnabled, quakeMarker, savedUserLocation, savedRadius, handler);
            // Registered with the view model before anything is drawn, then the boundary and
            // circle are drawn and the two tile loads start in that order.
            viewModel.setFilterActions(layerManager);
            layerManager.drawBoundary();
            layerManager.drawCircle();
            layerManager.loadPrimaryTilesAsync();
            layerManager.loadSecondaryTilesAsync();

            // These three listeners are set here rather than in bindButtons because they capture
            // googleMap and quakeLocation, which exist only once the map is ready.
            ImageButton locationButton = rootView.findViewById(R.id.location_selector);
            locationButton.setOnClickListener( view -> openMapStyleDialog( quakeLocation, googleMap, view ) );

            ImageButton filterButton = rootView.findViewById(R.id.settings_filter_selector);
            filterButton.setOnClickListener( view -> openFilterDialog( view ) );

            ImageButton mapTypeButton = rootView.findViewById(R.id.map_type_selector);
            mapTypeButton.setOnClickListener( view ->
                    setMapTypeWithTint( googleMap, locationButton, filterButton, mapTypeButton, view ) );

            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
        catch ( Exception e ) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The activity and the preferences are set here because onViewCreated and onMapReady both
        // read them, and those run only after attach.
        activity = requireActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it exists before onMapReady passes it to MapLayerManager.
        handler = new Handler( Looper.getMainLooper() );
    }
}
