/*
 * Drives a window's dim level from a ten-step SeekBar: bind reads the stored level from a
 * DimLevelSource, puts it on the bar and paints the window, then a listener writes each new
 * progress back to the source and repaints. Each level is looked up in one of two level-to-style
 * tables, chosen once in the constructor, and applied as a window background color plus a
 * dim-behind amount. The bar range 0..9 set in bind must match the table keys, because a level
 * with no entry makes applyDimLevel throw.
 */
package com.privafen.apps.earthquake;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Objects;

class DimController {

    /**
     * Keys 0..9 map to styles; the table is fixed after construction and read on every progress
     * change.
     */
    private final HashMap<Integer, DimStyle> styles;
    private final SeekBar seekBar;
    private final Window window;
    private final DimLevelSource levelSource;

    DimController(SeekBar seekBar, Window window, DimLevelSource levelSource) {
        this.seekBar = seekBar;
        this.window = window;
        this.levelSource = levelSource;
        // The runtime type of the source picks the table: an EarthquakeViewModel gets the night
        // table, and any other source gets the default one.
        if (levelSource instanceof EarthquakeViewModel) {
            this.styles = createNightStyles();
        } else {
            this.styles = createDefaultStyles();
        }
    }

    /**
     * Alpha rises with each level, while the dim amount grows by 0.1 per step up to level 6 and
     * then stays at 0.6, so levels 7 to 9 darken only through the background color.
     */
    private HashMap<Integer, DimStyle> createDefaultStyles() {
        HashMap<Integer, DimStyle> map = new HashMap<>();
        map.put(0, new DimStyle(0x3E000000, 0.0f)); // semi-transparent (0.25 alpha)
        map.put(1, new DimStyle(0x4E000000, 0.1f)); // semi-transparent 0.31 alpha 10% opaque (90% transparent)
        map.put(2, new DimStyle(0x5E000000, 0.2f)); // semi-transparent 0.37 alpha 20% opaque (80% transparent)
        map.put(3, new DimStyle(0x6E000000, 0.3f)); // semi-transparent 0.43 alpha 30% opaque (70% transparent)
        map.put(4, new DimStyle(0x7E000000, 0.4f)); // semi-transparent 0.49 alpha 40% opaque (60% transparent)
        map.put(5, new DimStyle(0x8E000000, 0.5f)); // semi-transparent 0.56 alpha 50% opaque (50% transparent)
        map.put(6, new DimStyle(0x9E000000, 0.6f)); // semi-transparent 0.62 alpha 60% opaque (40% transparent)
        map.put(7, new DimStyle(0xBE000000, 0.6f)); // semi-transparent
        map.put(8, new DimStyle(0xDE000000, 0.6f)); // darker
        map.put(9, new DimStyle(0xFE000000, 0.6f)); // darkest
        return map;
    }

    /**
     * Differs from the default table only in levels 0 to 3, which share one background color and
     * vary just the dim amount, so the lightest night level is darker than the lightest default
     * one.
     */
    private HashMap<Integer, DimStyle> createNightStyles() {
        HashMap<Integer, DimStyle> map = new HashMap<>();
        map.put(0, new DimStyle(0x6E000000, 0.0f)); // semi-transparent 0.43 alpha
        map.put(1, new DimStyle(0x6E000000, 0.1f)); // semi-transparent 0.43 alpha
        map.put(2, new DimStyle(0x6E000000, 0.2f)); // semi-transparent 0.43 alpha
        map.put(3, new DimStyle(0x6E000000, 0.3f)); // semi-transparent 0.43 alpha 30% opaque (70% transparent)
        map.put(4, new DimStyle(0x7E000000, 0.4f)); // semi-transparent 0.49 alpha 40% opaque (60% transparent)
        map.put(5, new DimStyle(0x8E000000, 0.5f)); // semi-transparent 0.56 alpha 50% opaque (50% transparent)
        map.put(6, new DimStyle(0x9E000000, 0.6f)); // semi-transparent 0.62 alpha 60% opaque (40% transparent)
        map.put(7, new DimStyle(0xBE000000, 0.6f)); // semi-transparent
        map.put(8, new DimStyle(0xDE000000, 0.6f)); // darker
        map.put(9, new DimStyle(0xFE000000, 0.6f)); // darkest
        return map;
    }

    /**
     * Throws NullPointerException for a level outside the table keys, e.g. a stored level of 10;
     * the color and the dim amount both come from the same entry.
     */
    private void applyDimLevel(int level) {
        int value = Objects.requireNonNull(styles.get(level)).color();

        ColorDrawable dimColor = new ColorDrawable(value);
        window.setBackgroundDrawable(dimColor);

        float dimAmount = Objects.requireNonNull(styles.get(level)).dimAmount();

        // The dim amount runs from 0, with no dimming behind the window, to 1, fully dark.
        window.setDimAmount(dimAmount);
    }

    private SeekBar.OnSeekBarChangeListener createProgressListener()
    {
        return new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for programmatic setProgress calls, not only for drags, so the
                // source is updated on every change whatever fromUser says.
                levelSource.setLevel(progress);
                applyDimLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
    }

    /**
     * Call once after construction. The stored level must already lie in 0..9: the bar would clamp
     * a larger value, but applyDimLevel uses the raw value.
     */
    void bind() {
        seekBar.setMin(0);
        seekBar.setMax(9);
        int savedLevel = levelSource.getLevel();
        seekBar.setProgress(savedLevel);
        // Painted directly because the listener is not yet attached when the stored level is put
        // on the bar.
        applyDimLevel(savedLevel);
        // Attached last so that restoring the stored level does not call setLevel and write the
        // same value back.
        SeekBar.OnSeekBarChangeListener progressListener = createProgressListener();
        seekBar.setOnSeekBarChangeListener(progressListener);
    }

    /** Window background color and dim amount for one dim level. */
    private record DimStyle(int color, float dimAmount) {
    }
}
