/*
 * Maps lowercase substrings of place descriptions to display names, such as Canadian provinces,
 * island groups and ocean ridges. translatePlace lowercases the input, and if any key occurs
 * inside it, returns that key's value in place of the whole text. Otherwise the input comes back
 * unchanged. The table is built fresh by each constructor call.
 */
package com.privafen.apps.earthquake;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class PlaceNameMap {

    private final Map<String, String> placeNames;

    PlaceNameMap(Context context) {
        placeNames = new HashMap<>();
        placeNames.put("alberta, canada","Alberta");
        placeNames.put("british columbia, canada","British Columbia");
        placeNames.put("manitoba, canada","Manitoba");
        placeNames.put("newfoundland and labrador, canada","Newfoundland and Labrador");
        placeNames.put("northwest territories, canada","Northwest Territories");
        placeNames.put("nova scotia, canada","Nova Scotia");
        placeNames.put("nunavut, canada","Nunavut");
        placeNames.put("ontario, canada","Ontario");
        placeNames.put("prince edward island, canada","Prince Edward Island");
        placeNames.put("quebec, canada","Quebec");
        placeNames.put("saskatchewan, canada","Saskatchewan");
        placeNames.put("yukon, canada","Yukon");
        placeNames.put("yukon territory, canada","Yukon");
        placeNames.put("haines junction, canada","Haines Junction");
        placeNames.put("port mcneill, canada","Port McNeill");
        placeNames.put("bonaire, saint eustatius and saba", "Caribbean_Netherlands");
        placeNames.put("izu islands","Izu Islands");
        placeNames.put("ryukyu islands","Ryukyu Islands");
        placeNames.put("volcano islands","Iwo Islands");
        placeNames.put("fiji islands","Fiji");
        placeNames.put("kermadec islands","Kermadec Islands");
        placeNames.put("loyalty islands","Loyalty Islands");
        placeNames.put("mid-atlantic ridge","Mid-Atlantic Ridge");
        placeNames.put("indian-antarctic ridge","Indian-Antarctic Ridge");
        placeNames.put("east pacific rise","East Pacific Rise");
        placeNames.put("easter island","Easter Island");
        placeNames.put("western xizang","Xizang");
        placeNames.put("turkey","Turkey country");
    }

    String translatePlace(String word_0) {
        if (word_0 == null || word_0.trim().isEmpty())
            return word_0;
        // Only the input is lowercased, so keys must be written in lowercase to match at all.
        String locale = word_0.toLowerCase();
        // Each matching key overwrites the result, so when several keys occur in the text, the one
        // visited last in HashMap order wins, and that order is unspecified.
        for (String key : placeNames.keySet()) {
            if (locale.contains(key))
                word_0 = placeNames.get(key);
        }
        return word_0;
    }
}
