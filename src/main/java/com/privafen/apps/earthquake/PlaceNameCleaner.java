/*
 * Reduces an earthquake place description to a region name through a fixed chain of steps. The
 * steps are: known-name translation, keeping the text after the last comma, cutting a trailing
 * "region", removing compass "of" phrases, mapping "MX" to Mexico, and expanding two-letter
 * results through StateNames. Example: "5 km W of Reno, NV" is reduced to "NV" and then passed to
 * StateNames.expandStateName. Two further helpers return the text after the last " of " and
 * replace spaces with %20.
 */
package com.privafen.apps.earthquake;

import android.content.Context;

abstract class PlaceNameCleaner {

    static String resolveRegionName(String wordSeg, Context context) {
        PlaceNameMap placeNameMap = new PlaceNameMap(context);
        // Translation runs first, on the full text, so keys such as "ontario, canada" still see
        // their comma before stripBeforeComma removes it.
        wordSeg = placeNameMap.translatePlace(wordSeg);
        wordSeg = stripBeforeComma(wordSeg);
        wordSeg = stripRegionSuffix(wordSeg);
        wordSeg = stripCompassPrefixes(wordSeg);
        wordSeg = mapCountryCode(wordSeg);
        if (wordSeg != null && wordSeg.length() == 2)
            wordSeg = StateNames.expandStateName(wordSeg);
        return wordSeg;
    }

    private static String stripBeforeComma(String wordSeg) {
        if (wordSeg == null || wordSeg.trim().isEmpty())
            return wordSeg;
        // Uses lastIndexOf and allows for the following example:
        // 1.8 km NNE of Chino, California / San Bernardino County, California, United States of America
        return wordSeg.substring(wordSeg.lastIndexOf(",") + 1).trim();
    }

    /**
     * Returns the trimmed text after the last " of "; for example, "10 km SW of Town, CA" gives
     * "Town, CA". Text without " of " is only trimmed, and null passes through unchanged.
     */
    static String afterOfSegment(String wordSeg) {
        if (wordSeg != null) {
            if (!wordSeg.trim().isEmpty()) {
                if (wordSeg.lastIndexOf(" of ")!=-1)
                    wordSeg = wordSeg.substring(wordSeg.lastIndexOf(" of ") + 4).trim();
                else
                    wordSeg = wordSeg.trim();
            }
        }
        return wordSeg;
    }

    static String encodeSpaces(String wordSeg) {
        if (wordSeg != null) {
            if (!wordSeg.trim().isEmpty())
                wordSeg = wordSeg.replace(" ", "%20");
        }
        return wordSeg;
    }

    private static String stripCompassPrefixes(String wordSeg) {
        if (wordSeg == null || wordSeg.trim().isEmpty())
            return wordSeg;
        // These phrases are removed anywhere in the text, not only at the start, and only in the
        // two capitalisations listed.
        wordSeg = wordSeg.replace("East of ", "");
        wordSeg = wordSeg.replace("east of ", "");
        wordSeg = wordSeg.replace("South of ", "");
        wordSeg = wordSeg.replace("south of ", "");
        wordSeg = wordSeg.replace("West of ", "");
        wordSeg = wordSeg.replace("west of ", "");
        wordSeg = wordSeg.replace("North of ", "");
        wordSeg = wordSeg.replace("north of ", "");
        return wordSeg;
    }

    private static String mapCountryCode(String wordSeg) {
        if (wordSeg != null && wordSeg.trim().equals("MX"))
            wordSeg = "Mexico";
        return wordSeg;
    }

    private static String stripRegionSuffix(String wordSeg) {
        if (wordSeg == null || wordSeg.trim().isEmpty())
            return wordSeg;
        // Cuts from the last "region" (in any case) together with the one character before it; for
        // example, "Kuril Islands region" becomes "Kuril Islands". When "region" starts the text
        // (index 0), nothing is cut.
        int index = wordSeg.toLowerCase().lastIndexOf("region");
        if (index >= 1)
            wordSeg = wordSeg.substring(0, index - 1);
        return wordSeg;
    }
}
