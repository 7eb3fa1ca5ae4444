/*
 * Binds one Earthquake to twenty-eight text lines of the details layout, using two date formats
 * and a unit byte. The constructor places the views into slots, passes them to the superclass and
 * starts a full rebind. Each setter stores its value, sets its dirty bit and asks for a rebind.
 * Later, executeBindings takes and clears the bits under the same lock. When an earthquake is
 * present, it rebuilds every line and writes each one to its view. Nothing is drawn until an
 * earthquake is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privafen.apps.earthquake.Earthquake;
import com.privafen.apps.earthquake.EarthquakeFormatter;
import com.privafen.apps.earthquake.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EarthquakeSelectionDetailsBindingImpl extends EarthquakeDetailBinding
  {
  /**
   * Slots 1 to 28 are the bound text views (tags binding_1 to binding_28); slots 29 to 61 hold the
   * views that bind nothing, and slot 0 is the root scroll view.
   */
  private static final SparseIntArray sViewsWithIds;
  /**
   * Filled once when the class loads; mapBindings uses it to put each view that has one of these
   * ids into its slot of the bindings array.
   */
  static
    {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.export_report, 29);
    sViewsWithIds.put(R.id.topic_1, 30);
    sViewsWithIds.put(R.id.topic_2, 31);
    sViewsWithIds.put(R.id.topic_3, 32);
    sViewsWithIds.put(R.id.topic_4, 33);
    sViewsWithIds.put(R.id.topic_5, 34);
    sViewsWithIds.put(R.id.topic_6, 35);
    sViewsWithIds.put(R.id.topic_7, 36);
    sViewsWithIds.put(R.id.topic_8, 37);
    sViewsWithIds.put(R.id.topic_9, 38);
    sViewsWithIds.put(R.id.topic_10, 39);
    sViewsWithIds.put(R.id.topic_11, 40);
    sViewsWithIds.put(R.id.topic_12, 41);
    sViewsWithIds.put(R.id.topic_13, 42);
    sViewsWithIds.put(R.id.topic_14, 43);
    sViewsWithIds.put(R.id.topic_15, 44);
    sViewsWithIds.put(R.id.topic_16, 45);
    sViewsWithIds.put(R.id.topic_17, 46);
    sViewsWithIds.put(R.id.topic_18, 47);
    sViewsWithIds.put(R.id.topic_19, 48);
    sViewsWithIds.put(R.id.topic_20, 49);
    sViewsWithIds.put(R.id.topic_21, 50);
    sViewsWithIds.put(R.id.topic_22, 51);
    sViewsWithIds.put(R.id.topic_23, 52);
    sViewsWithIds.put(R.id.copy_location, 53);
    sViewsWithIds.put(R.id.details_content, 54);
    sViewsWithIds.put(R.id.details_root, 55);
    sViewsWithIds.put(R.id.location_selector, 56);
    sViewsWithIds.put(R.id.export_csv, 57);
    sViewsWithIds.put(R.id.settings_filter_selector, 58);
    sViewsWithIds.put(R.id.details_flow, 59);
    sViewsWithIds.put(R.id.export_kml, 60);
    sViewsWithIds.put(R.id.map_type_selector, 61);
    }

  /**
   * The root view, taken from slot 0.
   */
  private final ScrollView scrollView;

  /**
   * Bitmask of pending changes, read and written only inside synchronized(this); zero means the
   * views already match the variables.
   */
  private long dirtyFlags;

  /**
   * Asks mapBindings for 62 slots, one past the highest slot (61) used in sViewsWithIds, so every
   * index read in the other constructor exists.
   */
  public EarthquakeSelectionDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root)
    {
    this(bindingComponent, root,
                  androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 62, null, sViewsWithIds));
    }

  private EarthquakeSelectionDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                    Object[] bindings)
    {
    // The 0 tells the superclass there are no observable fields to watch, which is why
    // onFieldChange never reacts. The views follow the parameter order of the superclass
    // constructor, so a slot moved here has to move in that parameter list too.
    super(bindingComponent, root, 0
            , (Button) bindings[29]
            , (ImageButton) bindings[30]
            , (ImageButton) bindings[31]
            , (ImageButton) bindings[32]
            , (ImageButton) bindings[33]
            , (ImageButton) bindings[34]
            , (ImageButton) bindings[35]
            , (ImageButton) bindings[36]
            , (ImageButton) bindings[37]
            , (ImageButton) bindings[38]
            , (ImageButton) bindings[39]
            , (ImageButton) bindings[40]
            , (ImageButton) bindings[41]
            , (ImageButton) bindings[42]
            , (ImageButton) bindings[43]
            , (ImageButton) bindings[44]
            , (ImageButton) bindings[45]
            , (ImageButton) bindings[46]
            , (ImageButton) bindings[47]
            , (ImageButton) bindings[48]
            , (ImageButton) bindings[49]
            , (ImageButton) bindings[50]
            , (ImageButton) bindings[51]
            , (ImageButton) bindings[52]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (ImageButton) bindings[53]
            , (LinearLayout) bindings[54]
            , (ConstraintLayout) bindings[55]
            , (ImageButton) bindings[56]
            , (Button) bindings[57]
            , (TextView) bindings[24]
            , (TextView) bindings[25]
            , (TextView) bindings[26]
            , (TextView) bindings[27]
            , (TextView) bindings[28]
            , (ImageButton) bindings[58]
            , (Flow) bindings[59]
            , (Button) bindings[60]
            , (ImageButton) bindings[61]
            );
    // All bits set, so the binding counts as pending until invalidateAll below narrows the mask to
    // the full-rebind bit.
    this.dirtyFlags = -1L;
    this.scrollView = (ScrollView) bindings[0];
    // The binding tags were only needed by mapBindings to find these views; clearing them leaves
    // plain views.
    this.scrollView.setTag(null);
    this.textView1.setTag(null);
    this.textView2.setTag(null);
    this.textView3.setTag(null);
    this.textView4.setTag(null);
    this.textView5.setTag(null);
    this.textView6.setTag(null);
    this.textView7.setTag(null);
    this.textView8.setTag(null);
    this.textView9.setTag(null);
    this.textView10.setTag(null);
    this.textView11.setTag(null);
    this.textView12.setTag(null);
    this.textView13.setTag(null);
    this.textView14.setTag(null);
    this.textView15.setTag(null);
    this.textView16.setTag(null);
    this.textView17.setTag(null);
    this.textView18.setTag(null);
    this.textView19.setTag(null);
    this.textView20.setTag(null);
    this.textView21.setTag(null);
    this.textView22.setTag(null);
    this.textView23.setTag(null);
    this.textView24.setTag(null);
    this.textView25.setTag(null);
    this.textView26.setTag(null);
    this.textView27.setTag(null);
    this.textView28.setTag(null);
    // Stores this binding on the root view so it can be found again from that view.
    setRootTag(root);

    // Schedules the first pass, which draws nothing while earthquake is still null.
    invalidateAll();
    }

  @Override
  public boolean hasPendingBindings()
    {
    synchronized(this)
      {
      return this.dirtyFlags != 0;
      }
    }

  // Marks all bindings as dirty and schedules a rebind.
  @Override
  public void invalidateAll()
    {
    synchronized(this)
      {
      // 16 (0x10) is the full-rebind bit.
      dirtyFlags = 16L;
      }
    // Called outside the lock, so scheduling never runs while this object's monitor is held.
    requestRebind();
    }

  /**
   * The variable ids are the ones the setters notify: earthquake 1, dateFormat 3, timeFormat 4,
   * unitType 7.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)
    {
    // A value of the wrong type throws ClassCastException, and a null for unitType throws
    // NullPointerException when the Byte is unboxed. An unknown id returns false so the caller
    // knows the variable was not taken.
    switch (variableId)
      {
      case 1: setEarthquake((Earthquake) variable); return true;
      case 3: setDateFormat((SimpleDateFormat) variable); return true;
      case 4: setTimeFormat((SimpleDateFormat) variable); return true;
      case 7: setUnitType((Byte) variable); return true;
      default: return false;
      }
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
    // No observable fields are registered (0 in the constructor), so no field change can require a
    // rebind.
    return false;
    }

  /**
   * Dirty bits: earthquake 0x1, timeFormat 0x2, dateFormat 0x4, unitType 0x8, full rebind 0x10.
   */
  @Override
  public void setEarthquake(Earthquake earthquake)
    {
    // The field is written before the bit is set under the lock, so a bind that sees the bit after
    // taking the lock also sees the new value.
    this.earthquake = earthquake;
    synchronized(this)
      {
      dirtyFlags |= 0x1L;
      }
    // Property ids and dirty bits do not line up: this setter notifies 1 with bit 0x1, timeFormat
    // notifies 4 with 0x2, and dateFormat notifies 3 with 0x4.
    notifyPropertyChanged(1);
    super.requestRebind();
    }

  @Override
  public void setTimeFormat(SimpleDateFormat timeFormat)
    {
    this.timeFormat = timeFormat;
    synchronized(this)
      {
      dirtyFlags |= 0x2L;
      }
    notifyPropertyChanged(4);
    super.requestRebind();
    }

  @Override
  public void setDateFormat(SimpleDateFormat dateFormat)
    {
    this.dateFormat = dateFormat;
    synchronized(this)
      {
      dirtyFlags |= 0x4L;
      }
    notifyPropertyChanged(3);
    super.requestRebind();
    }

  @Override
  public void setUnitType(byte unitType)
    {
    this.unitType = unitType;
    synchronized(this)
      {
      dirtyFlags |= 0x8L;
      }
    notifyPropertyChanged(7);
    super.requestRebind();
    }

  private static String format(SimpleDateFormat format, Date date)
    {
    // If either argument is null the result is empty, so the line shows only its label, for
    // example "Time: ".
    return format != null && date != null ? format.format(date) : "";
    }

  /**
   * Every line depends on the earthquake, so any dirty bit rebinds them all. The feed fields are
   * read through the getters that hold them, as GeoJsonParser fills them by position.
   */
  @Override
  protected void executeBindings()
    {
    long dirtyFlags;
    // Takes the pending bits and clears them in one locked step; a setter running during the bind
    // sets a fresh bit and schedules another pass, so its change is not lost.
    synchronized(this)
      {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
      }
    Earthquake eq = this.earthquake;
    // With no dirty bit, or no earthquake, the views keep their previous text. The bits are
    // already cleared, so a later setEarthquake starts a new pass.
    if ((dirtyFlags & 0x1fL) == 0L || eq == null)
      {
      return;
      }
    // Read once so that depth and distance use the same unit byte.
    byte units = this.unitType;
    double distance = eq.getDistance();
    // Text i goes to textView(i+1), so this order must match the views array below. A distance of
    // -9999.0 means none was computed and prints as "-". Otherwise the stored metres are divided
    // by 1000, so 55300 becomes 55.3 before formatting with the "0" pattern, while depth is passed
    // unchanged with "0.0".
    String[] texts = {
        "Magnitude: " + EarthquakeFormatter.oneDecimalFormat.format(eq.getMagnitude()),
        "Place: " + EarthquakeFormatter.convertDistanceText(eq.getPlace(), units),
        "Time: " + format(timeFormat, eq.getTime()),
        "Time (UTC): " + format(dateFormat, eq.getTime()),
        "Time since: " + EarthquakeFormatter.formatElapsedDetailed(eq.getTime()),
        "Updated: " + format(timeFormat, eq.getUpdated()),
        "Depth: " + EarthquakeFormatter.formatDistance(eq.getDepth(), units, "0.0"),
        "Distance from region: " + (distance == -9999.0 ? "-"
            : EarthquakeFormatter.formatDistance(distance / 1000.0, units, "0")),
        "Latitude: " + EarthquakeFormatter.preciseFormat.format(eq.getLatitude()),
        "Longitude: " + EarthquakeFormatter.preciseFormat.format(eq.getLongitude()),
        "Felt reports: " + eq.getSignificance(),
        "CDI: " + eq.getGap(),
        "MMI: " + eq.getRmsValue(),
        "Alert: " + eq.getMagType(),
        "Status: " + eq.getNet(),
        "Tsunami: " + eq.getNst(),
        "Significance: " + eq.getFelt(),
        "Network: " + eq.getCode(),
        "Code: " + eq.getIds(),
        "Ids: " + EarthquakeFormatter.rejoinWithDelimiter(eq.getTitle(), ","),
        "Sources: " + EarthquakeFormatter.rejoinWithDelimiter(eq.getSources(), ","),
        "Types: " + EarthquakeFormatter.rejoinWithDelimiter(eq.getTypes(), ","),
        "Stations: " + eq.getTsunami(),
        "Dmin: " + eq.getDmin(),
        "RMS: " + eq.getHorizontalError(),
        "Gap: " + eq.getDepthError(),
        "Magnitude type: " + eq.getMagError(),
        "Event type: " + eq.getLocationSource()
    };
    // Kept in slot order; the loop runs over views and indexes texts, so a shorter texts array
    // would throw ArrayIndexOutOfBoundsException.
    TextView[] views = {textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16, textView17, textView18, textView19, textView20, textView21, textView22, textView23, textView24, textView25, textView26, textView27, textView28};
    for (int i = 0; i < views.length; i++)
      {
      // Goes through the data-binding text adapter, which leaves a view untouched when the new
      // text equals its current text.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(views[i], texts[i]);
      }
    }
  }
