/*
 * Flow: onViewCreated reads the quake's place from the view model, cleans it with
 * PlaceNameCleaner, builds a WebPageController for the view and loads the first page. onResume,
 * which runs later, binds the activity's three buttons to that controller. The supplier menu
 * passes a supplier id to setSupplier, which reloads the page only when the id changes. The result
 * launcher goes to the controller, which uses it to open links outside the page.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.QuakeViewModelFactory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Shows a web search for the place of the quake held in the view model. It also makes the
 * supplier, reload and browser buttons found through requireActivity() visible and wires them to this page.
 */
public class SourceWebFragment extends Fragment {

    WebPageController webController;

    ViewGroup container;

    /**
     * registerForActivityResult must be called before the fragment is created, so it runs in a
     * field initializer.
     */
    private final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            SourceWebFragment::handleResult);

    /**
     * Results from the opened browser or app are not used.
     */
    private static void handleResult(ActivityResult result) {
    }

    /**
     * Returns true for the three supplier items so the menu consumes the click, and false for any
     * other item. The ids must match what WebPageController.loadPage checks: "eco_is" and
     * "kid_is", with anything else, "wiki_p" included, giving the wiki query.
     */
    private boolean onSupplierSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.search_supplier_wiki) {
            webController.setSupplier("wiki_p");
        } else if (itemId == R.id.search_supplier_ecosia) {
            webController.setSupplier("eco_is");
        } else if (itemId == R.id.search_supplier_kiddle) {
            webController.setSupplier("kid_is");
        } else {
            return false;
        }
        return true;
    }

    private void showSupplierMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(requireActivity(), anchor);
        popupMenu.inflate(R.menu.search_supplier);
        popupMenu.setOnMenuItemClickListener(this::onSupplierSelected);
        popupMenu.show();
    }

    private void reloadPage(View v) {
        webController.reload();
    }

    private void openInBrowser(View v) {
        webController.openInExternalBrowser();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.container = container;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_source_web, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The buttons belong to the activity layout, not this fragment's view, so they are looked
        // up through requireActivity. By onResume, onViewCreated has already set webController for
        // the click handlers.
        ImageButton searchButton = requireActivity().findViewById(R.id.btn_supplier_menu);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this::showSupplierMenu);

        ImageButton reloadButton = requireActivity().findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this::reloadPage);

        ImageButton browserButton = requireActivity().findViewById(R.id.btn_browser);
        browserButton.setVisibility(View.VISIBLE);
        browserButton.setOnClickListener(this::openInBrowser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws if the view model holds no quake yet, because getQuake() is dereferenced
        // directly.
        String q = QuakeViewModelFactory.create(requireActivity().getApplication()).getQuake().getPlace();
        String searchedPlace = PlaceNameCleaner.resolveRegionName(q, requireActivity());

        webController = new WebPageController(requireActivity(), view, searchedPlace, resultLauncher);
        webController.loadPage();

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
