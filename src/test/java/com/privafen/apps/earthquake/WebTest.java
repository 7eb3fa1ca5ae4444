/*
 * Robolectric tests of the web tab on the details screen. DetailsTest.open shows a quake; webTab
 * then selects tab 1 and returns the WebView of the fragment tagged "f1". The tests check that the
 * loaded URL is the chosen search supplier's query prefix plus a term taken from the place. They
 * also check that reload, the browser button and the supplier menu act on that search, and that
 * the WebViewClient keeps supplier links while handing other links to an ACTION_VIEW intent.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private final Context context = TestSupport.startApp();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** Selects the web tab (a smooth scroll) of the details screen. */
    private static WebView webTab(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.eqt_selection_activity_tab_layout);
        assertEquals(activity.getString(R.string.title_tab_fragment_web), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // A plain idle would not advance the clock. idleFor moves it one second so the tab's
        // smooth scroll finishes and the page exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((SourceWebFragment) ((EarthquakeSelectionActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("f1")).getView().findViewById(R.id.web_view);
    }

    private static void click(Activity activity, int id) {
        View button = activity.findViewById(id);
        // performClick runs the listener even on a hidden view, so visibility is asserted first.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestSupport.idle();
    }

    @Test
    public void webTabSearchesTheRegionAndItsButtonsWork() {
        Activity activity = DetailsTest.open(context,
                TestSupport.quake("us1", 5.1, "10 km SW of Banff, Alberta, Canada", 1));
        WebView web = webTab(activity);
        // With region flag 1, this place searches for "Alberta".
        String wiki = context.getString(R.string.text_search_engine_query_wiki) + "Alberta";
        assertEquals(wiki, shadowOf(web).getLastLoadedUrl());

        // Loading an unrelated page first proves that reload goes back to the search URL rather
        // than repeating the current page.
        web.loadUrl("https://en.wikipedia.org/wiki/Banff");
        click(activity, R.id.btn_reload);
        assertEquals(wiki, shadowOf(web).getLastLoadedUrl());

        click(activity, R.id.btn_browser);
        Intent browser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(wiki, browser.getDataString());

        click(activity, R.id.btn_supplier_menu);
        // performIdentifierAction triggers the menu item as if it were tapped; the new supplier's
        // search is loaded with the same term.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.search_supplier_ecosia, 0);
        assertEquals(context.getString(R.string.text_search_engine_query_ecosia) + "Alberta",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void savedSupplierIsSearchedAndLinksOutsideItAreHandedOut() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("PREF_PLACE_TAB_SEARCH_SUPPLIER", "kid_is").commit();
        Activity activity = DetailsTest.open(context,
                TestSupport.quake("us1", 5.1, "12 km S of Port McNeill, Canada", 0));
        WebView web = webTab(activity);
        // With flag 0, this place searches for the town, and the space is encoded as %20.
        assertEquals(context.getString(R.string.text_search_engine_query_kiddle) + "Port%20McNeill",
                shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load a link on the supplier's host itself. true means the app
        // takes the link, and after idle it is started as a view intent.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://www.kiddle.co/s.php?q=Canada")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.org/quake")));
        TestSupport.idle();
        assertEquals("https://example.org/quake", TestSupport.nextStarted(activity).getDataString());
    }

    private static WebResourceRequest request(String url) {
        // The proxy answers every method with the Uri, so only getUrl works. A call to a boolean
        // method such as isForMainFrame would fail with a ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
