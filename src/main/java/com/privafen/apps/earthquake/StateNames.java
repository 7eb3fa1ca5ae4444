/*
 * Turns a US state code, DC included, or a Canadian province or territory code into its full name,
 * after trimming surrounding whitespace. A code matches only in upper case and only when the
 * trimmed token is exactly two characters long. Anything else, e.g. "ca" or "Calif", comes back
 * trimmed but otherwise unchanged. The class is declared abstract so it cannot be instantiated
 * itself and is used through its static method.
 */
package com.privafen.apps.earthquake;

abstract class StateNames {
    /**
     * A null token throws NullPointerException from trim. Example: " TX " trims to "TX" and
     * returns "Texas", while "ZZ" matches no case and returns "ZZ".
     */
    static String expandStateName(String token) {
        String res = token.trim();

        // The length test skips the switch for tokens of any other length; a two-letter code with
        // no matching case falls through with res unchanged.
        if (res.length()==2) {
            switch (res) {
               // usa states
               case "AL": res = "Alabama"; break;
               case "AK": res = "Alaska"; break;
               case "AZ": res = "Arizona"; break;
               case "AR": res = "Arkansas"; break;
               case "CA": res = "California"; break;
               case "CO": res = "Colorado"; break;
               case "CT": res = "Connecticut"; break;
               case "DC": res = "District Of Columbia"; break;
               case "DE": res = "Delaware"; break;
               case "FL": res = "Florida"; break;
               case "GA": res = "Georgia"; break;
               case "HI": res = "Hawaii"; break;
               case "ID": res = "Idaho"; break;
               case "IL": res = "Illinois"; break;
               case "IN": res = "Indiana"; break;
               case "IA": res = "Iowa"; break;
               case "KS": res = "Kansas"; break;
               case "KY": res = "Kentucky"; break;
               case "LA": res = "Louisiana"; break;
               case "ME": res = "Maine"; break;
               case "MD": res = "Maryland"; break;
               case "MA": res = "Massachusetts"; break;
               case "MI": res = "Michigan"; break;
               case "MN": res = "Minnesota"; break;
               case "MS": res = "Mississippi"; break;
               case "MO": res = "Missouri"; break;
               case "MT": res = "Montana"; break;
               case "NE": res = "Nebraska"; break;
               case "NV": res = "Nevada"; break;
               case "NH": res = "New Hampshire"; break;
               case "NJ": res = "New Jersey"; break;
               case "NM": res = "New Mexico"; break;
               case "NY": res = "New York"; break;
               case "NC": res = "North Carolina"; break;
               case "ND": res = "North Dakota"; break;
               case "OH": res = "Ohio"; break;
               case "OK": res = "Oklahoma"; break;
               case "OR": res = "Oregon"; break;
               case "PA": res = "Pennsylvania"; break;
               case "RI": res = "Rhode Island"; break;
               case "SC": res = "South Carolina"; break;
               case "SD": res = "South Dakota"; break;
               case "TN": res = "Tennessee"; break;
               case "TX": res = "Texas"; break;
               case "UT": res = "Utah"; break;
               case "VT": res = "Vermont"; break;
               case "VA": res = "Virginia"; break;
               case "WA": res = "Washington"; break;
               case "WV": res = "West Virginia"; break;
               case "WI": res = "Wisconsin"; break;
               case "WY": res = "Wyoming"; break;
               // Canada province
               case "AB": res = "Alberta"; break;
               // No Canadian code repeats a US one above, since Java rejects duplicate case labels
               // in a switch.
               case "BC": res = "British Columbia"; break;
               case "MB": res = "Manitoba"; break;
               case "NB": res = "New Brunswick"; break;
               case "NL": res = "Newfoundland and Labrador"; break;
               case "NS": res = "Nova Scotia"; break;
               case "NT": res = "Northwest Territories"; break;
               case "NU": res = "Nunavut"; break;
               case "ON": res = "Ontario"; break;
               case "PE": res = "Prince Edward Island"; break;
               case "QC": res = "Quebec"; break;
               case "SK": res = "Saskatchewan"; break;
               case "YT": res = "Yukon"; break;
           }
        }
        // When no expansion applies, the trimmed token is returned rather than the original, so
        // surrounding spaces never reach the caller.
        return res;
    }
}
