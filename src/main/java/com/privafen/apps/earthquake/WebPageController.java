/*
 * Builds a search URL from the chosen supplier and the place, loads it in the WebView, and keeps
 * navigation within that supplier's domain. The supplier starts from the stored preference, with
 * "wiki_p" as default, and setSupplier changes it. The url builder holds the last built address,
 * which reload and openInExternalBrowser reuse.
 */
package com.privafen.apps.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.activity.result.ActivityResultLauncher;

class WebPageController {

    private final WebView webView;
    ActivityResultLauncher intentLauncher;
    private final Activity activity;
    private String supplier;
    private final String place;
    /**
     * loadPage appends to this builder, so it expects an empty one; setSupplier replaces it before
     * each new load.
     */
    private StringBuilder url = new StringBuilder();

    WebPageController(Activity activity, View view, String place, ActivityResultLauncher intentLauncher) {
        this.activity = activity;
        this.place = place;
        this.intentLauncher = intentLauncher;
        this.webView = view.findViewById(R.id.web_view);
        this.supplier = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                "PREF_PLACE_TAB_SEARCH_SUPPLIER", "wiki_p");
    }

    /**
     * A link whose host ends with the domain suffix loads inside the WebView (return false). Any
     * other link, including one with no host, goes to an external ACTION_VIEW intent, and true
     * stops the WebView from loading it. For example, "en.wikipedia.org" stays inside; a bare
     * "wikipedia.org" goes out, because the suffix begins with a dot.
     */
    private WebViewClient createWebViewClient(String domain) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String u = request.getUrl().toString();
                String host = Uri.parse(u).getHost();
                if (host != null && host.endsWith(domain)) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
                    intentLauncher.launch(intent);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            }
        };
    }

    void setSupplier(String id) {
        // Picking the current supplier again returns early, so the page is not rebuilt or
        // reloaded.
        if (supplier.equals(id)) return;
        supplier = id;
        url = new StringBuilder();
        loadPage();
    }

    void openInExternalBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(url)));
        try {
            // With no launcher, nothing is opened.
            if (intentLauncher != null) {
                intentLauncher.launch(intent);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    void loadPage() {
        String q = PlaceNameCleaner.encodeSpaces(place);
        String domainSuffix;
        // Any supplier other than "eco_is" and "kid_is" uses the wiki query string and domain.
        if (supplier.equals("eco_is")) {
            url.append(activity.getString(R.string.text_search_engine_query_ecosia));
            domainSuffix = ".ecosia.org";
        } else if (supplier.equals("kid_is")) {
            url.append(activity.getString(R.string.text_search_engine_query_kiddle));
            domainSuffix = ".kiddle.co";
        } else {
            url.append(activity.getString(R.string.text_search_engine_query_wiki));
            domainSuffix = ".wikipedia.org";
        }
        // The encoded place is appended right after the supplier's query prefix from the string
        // resources.
        url.append(q);
        try {
            // A new client for the current domain replaces the previous one, so the link rule
            // follows the supplier.
            webView.setWebViewClient(createWebViewClient(domainSuffix));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(String.valueOf(url));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    void reload() {
        // Loads the URL from the last loadPage call again, not whatever page the WebView has since
        // navigated to within the domain.
        webView.loadUrl(String.valueOf(url));
    }
}
