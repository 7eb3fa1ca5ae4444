/*
 * Text and number helpers for earthquake data: relative and detailed elapsed-time strings, km or
 * mile distance formatting, rewriting of distance phrases, a marker scale from magnitude, a star
 * for the active sort column, and re-joining of delimited lists. The class also holds shared
 * format instances and the package-private default settings that
 * EarthquakeDialogs.saveEulaAcceptance writes to preferences. DecimalFormat and SimpleDateFormat
 * are not thread-safe, so the shared constants must not be used by several threads at once.
 */
package com.privafen.apps.earthquake;

import android.location.Location;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public abstract class EarthquakeFormatter {
    public static final NumberFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static final NumberFormat integerFormat = new DecimalFormat("0");
    public static final NumberFormat roundedFormat = new DecimalFormat("0");
    public static final NumberFormat preciseFormat = new DecimalFormat("0.0000");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd, HH:mm z");
    public static final SimpleDateFormat longDateFormat = new SimpleDateFormat("E, yyyy-MM-dd, HH:mm z");
    /**
     * The 'UTC' here is quoted literal text, not a time-zone field.
     */
    public static final SimpleDateFormat utcDateFormat = new SimpleDateFormat("E, yyyy-MM-dd, HH:mm 'UTC'");
    public static final Date epochDate = new Date(0);
    public static final Location noLocation = new Location("no_location");
    static String dataLowerBound = "4pt5";
    static String pastNumDays = "1";
    static boolean autoUpdate = true;
    static String updateFrequency = "60";
    static String magnitudeFilter = "4.45";
    static String measuringUnits = "0";
    static String initialLoadSorting = "event_time";
    static String placeTabSearchSupplier = "wiki_p";

    /**
     * Returns "*" when j names a sort column and i is the radio-button id for that same column;
     * otherwise it returns "". The columns are 0 depth, 1 distance, 2 time, 3 magnitude, 4
     * significance and 5 last updated. For example, (R.id.radioSortTime, 2) gives "*", and any j
     * outside 0..5 gives "".
     */
    public static String getStarMarker(int i, int j) {
        String markerLabel = "";
        switch (j) {
            case 0:
                if (i != R.id.radioSortDepth) {
                    break;
                }
                markerLabel = "*";
                break;
            case 1:
                if (i != R.id.radioSortDistance) {
                    break;
                }
                markerLabel = "*";
                break;
            case 2:
                if (i != R.id.radioSortTime) {
                    break;
                }
                markerLabel = "*";
                break;
            case 3:
                if (i != R.id.radioSortMag) {
                    break;
                }
                markerLabel = "*";
                break;
            case 4:
                if (i != R.id.radioSortSignificance) {
                    break;
                }
                markerLabel = "*";
                break;
            case 5:
                if (i != R.id.radioSortLastUpdated) {
                    break;
                }
                markerLabel = "*";
                break;
        }
        return markerLabel;
    }

    /**
     * Below magnitude 4 the scale is a fixed 0.4; from 4 up to but not including 6 it is mag/10;
     * at 6 or above it is 1.0. Example: 5.3 gives 0.53. NaN fails both comparisons and also gives
     * 1.0.
     */
    public static float magnitudeToScale(double mag1) {
        float scaleFactor;
        if (mag1 < 4) {
            scaleFactor = 0.4F;
        } else if (mag1 < 6) {
            scaleFactor = Double.valueOf(mag1 / 10.0).floatValue();
        } else {
            scaleFactor = 1.F;
        }
        return scaleFactor;
    }

    /**
     * Splits the time since the event into whole days, remaining hours and remaining minutes, and
     * appends each positive part with a singular or plural unit. Example: 1 day 3 h 5 min gives "1
     * day 3 hrs 5 mins", and exactly 2 h gives "2 hrs " with a trailing space. A future time less
     * than a minute ahead gives "Just now"; one further ahead has no positive part and gives "".
     */
    public static String formatElapsedDetailed(Date p_eventTime) {
        if (p_eventTime == null) {
            return "";
        }
        long diffInMillies = new Date().getTime() - p_eventTime.getTime();
        long day = TimeUnit.MILLISECONDS.toDays(diffInMillies);
        long hour = TimeUnit.MILLISECONDS.toHours(diffInMillies) - TimeUnit.DAYS.toHours(day);
        long minute = TimeUnit.MILLISECONDS.toMinutes(diffInMillies) - TimeUnit.DAYS.toMinutes(day) - TimeUnit.HOURS.toMinutes(hour);
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day);
            if (day == 1) {
                sb.append(" day ");
            } else {
                sb.append(" days ");
            }
        }
        if (hour > 0) {
            sb.append(hour);
            if (hour == 1) {
                sb.append(" hr ");
            } else {
                sb.append(" hrs ");
            }
        }
        if (minute > 0) {
            sb.append(minute);
            if (minute == 1) {
                sb.append(" min");
            } else {
                sb.append(" mins");
            }
        }
        if (day == 0 && hour == 0 && minute == 0) {
            sb.append("Just now");
        }
        return sb.toString();
    }

    /**
     * Reports only the largest unit that fits, using the singular form below 2. Examples: 90 s
     * gives "1 min", 150 s gives "2 mins", and 25 h gives "1 day". Under 2 s, and any future time,
     * gives "Just now".
     */
    public static String formatTimeAgo(Date p_eventTime) {
        if (p_eventTime == null) {
            return "";
        }
        long diffInMillies = new Date().getTime() - p_eventTime.getTime();
        String timeInText;
        long second = TimeUnit.MILLISECONDS.toSeconds(diffInMillies);
        long minute = TimeUnit.MILLISECONDS.toMinutes(diffInMillies);
        long hour = TimeUnit.MILLISECONDS.toHours(diffInMillies);
        long day = TimeUnit.MILLISECONDS.toDays(diffInMillies);
        if (second < 2) {
            timeInText = "Just now";
        } else if (second < 60) {
            timeInText = second + " secs";
        } else if (minute < 2) {
            timeInText = minute + " min";
        } else if (minute < 60) {
            timeInText = minute + " mins";
        } else if (hour < 2) {
            timeInText = hour + " hr";
        } else if (hour < 24) {
            timeInText = hour + " hrs";
        } else if (day < 2) {
            timeInText = day + " day";
        } else {
            timeInText = day + " days";
        }
        return timeInText;
    }

    /**
     * StringTokenizer treats p_delimiter as a set of characters and drops empty tokens. Each token
     * is then rejoined as token, delimiter and a space. Example: " a,,b " with "," gives "a, b".
     * Null or blank input gives "".
     */
    public static String rejoinWithDelimiter(String p_toBeJoinedTest, String p_delimiter) {
        if (p_toBeJoinedTest == null)
            return "";
        String p_trimmed_0 = p_toBeJoinedTest.trim();
        if (p_trimmed_0.isEmpty())
            return "";

        StringTokenizer p_tokenizer = new StringTokenizer(p_trimmed_0, p_delimiter);
        StringBuilder p_tmp_sb = new StringBuilder();
        while (p_tokenizer.hasMoreTokens()) {
            p_tmp_sb.append(p_tokenizer.nextToken());
            p_tmp_sb.append(p_delimiter);
            p_tmp_sb.append(" ");
        }
        String p_s_0 = p_tmp_sb.toString().trim();
        // Drops exactly one trailing character, which is the whole delimiter only when the
        // delimiter is a single character. Input of delimiters alone gives "".
        if (!p_s_0.isEmpty()) p_s_0 = p_s_0.substring(0, p_s_0.length() - 1);
        return p_s_0;
    }

    /**
     * Formats a km distance with the pattern p_format, rounding half up. Unit code 1 converts to
     * miles; any other code prints km. With pattern "0", a rounded value of 1 takes the singular:
     * 2 km becomes 1.24, which prints as "1 mile", while 3 km prints as "2 miles".
     */
    public static String formatDistanceWithUnit(double distanceInKM, byte p_measuringUnits, String p_format) {
        DecimalFormat format = new DecimalFormat(p_format);
        format.setRoundingMode(RoundingMode.HALF_UP);
        StringBuilder builder = new StringBuilder();
        if (p_measuringUnits == 1) {
            String conv = format.format(distanceInKM * 0.621371);
            builder.append(conv);
            double numConv;
            try {
                // Parsing the formatted text back can fail when the locale uses a comma as the
                // decimal separator; the plural label is then used.
                numConv = Double.parseDouble(conv);
            } catch (Exception convErr) {
                builder.append(" miles");
                return builder.toString();
            }
            if (p_format.equals("0") && numConv <= 1.5 && numConv >= 1) {
                builder.append(" mile");
            } else {
                builder.append(" miles");
            }
        } else {
            builder.append(format.format(distanceInKM));
            builder.append(" km");
        }
        return builder.toString();
    }

    /**
     * Same conversion and rounding as formatDistanceWithUnit, but with the short units " mi" and "
     * km" and no singular form.
     */
    public static String formatDistance(double distanceInKM, byte p_measuringUnits, String p_format) {
        DecimalFormat format = new DecimalFormat(p_format);
        format.setRoundingMode(RoundingMode.HALF_UP);
        StringBuilder builder = new StringBuilder();
        if (p_measuringUnits == 1) {
            builder.append(format.format(distanceInKM * 0.621371));
            builder.append(" mi");
        } else {
            builder.append(format.format(distanceInKM));
            builder.append(" km");
        }
        return builder.toString();
    }

    /**
     * Rewrites a phrase that starts with a km distance into the chosen unit and keeps the
     * remaining words. The phrase needs at least three whitespace-separated parts, starting either
     * with a number followed by "km" or with a number joined to "km". Any other shape, or any
     * parse error, returns the trimmed text. Example with unit 1: "10 km NNE of Town" becomes "6
     * miles NNE of Town".
     */
    public static String convertDistanceText(String distText, byte p_measuringUnits) {
        Function<String, Boolean> isNumeric = s -> isNumeric(s);
        if (distText == null)
            return "";
        distText = distText.trim();
        if (distText.isEmpty())
            return "";
        if (p_measuringUnits == 0)
            return distText;

        String[] parts = distText.split("\\s");
        if (parts.length < 1)
            return "";

            if (parts.length < 3) {
                return distText;
            }
            try {
                if (!isNumeric.apply(parts[0])) {
                    if (!parts[0].matches("-?\\d+(\\.\\d+)?+km"))
                        return distText;
                } else {
                    if (!parts[1].equals("km"))
                        return distText;
                }
                StringBuilder distBuilder = new StringBuilder();
                float distInFloat;
                if (isNumeric.apply(parts[0]))
                    distInFloat = Float.parseFloat(parts[0]);
                else {
                    String[] parts2 = parts[0].split("km");
                    distInFloat = Float.parseFloat(parts2[0]);
                }
                parts[0] = formatDistanceWithUnit(distInFloat, p_measuringUnits, "0");
                // The separate "km" word is blanked and then skipped when joining, because
                // parts[0] now carries the unit. Empty parts from repeated spaces are skipped the
                // same way.
                parts[1] = parts[1].equals("km") ? "" : parts[1];
                for (String s : parts) {
                    if (!s.isEmpty()) {
                        distBuilder.append(s).append(" ");
                    }
                }
                distText = distBuilder.toString().trim();
            } catch (Exception convErr) {
                return distText;
            }
        return distText;
    }

    /**
     * Accepts an optional minus sign, digits and an optional fraction, so "1e3", "+2" and ".5" are
     * not numeric. A null argument throws inside the try and gives false.
     */
    private static Boolean isNumeric(String sMag0) {
        boolean isNumeric = false;
        try {
            isNumeric = sMag0.matches("-?\\d+(\\.\\d+)?");
        } catch (Exception ignored) {}
        return isNumeric;
    }
}
