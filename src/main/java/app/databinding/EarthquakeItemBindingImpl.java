/*
 * Binds one Earthquake to the list item's text views and card color, redrawing only what changed.
 * Each setter stores its value, sets its own bit in dirtyFlags (numberFormat 0x1, timeFormat 0x2,
 * unitType 0x4, earthquake 0x8, position 0x10) and requests a rebind, while invalidateAll sets
 * 0x20. executeBindings takes and clears the flags under the lock, then recomputes and writes a
 * view's text only when a bit of that view's input mask is set. The setters and invalidateAll
 * synchronize on this instance, and executeBindings works on a local copy of the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privafen.apps.earthquake.Earthquake;
import com.privafen.apps.earthquake.EarthquakeFormatter;
import com.privafen.apps.earthquake.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EarthquakeItemBindingImpl extends EarthquakeItemBinding
  {
  /**
   * The id table gives rootQuakeItem slot 9 and imgBtnMore slot 10, which is why mapBindings is
   * asked for 11 slots.
   */
  private static final SparseIntArray sViewsWithIds;
  static
    {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rootQuakeItem, 9);
    sViewsWithIds.put(R.id.imgBtnMore, 10);
    }

  /**
   * Slot 0, the outermost view; only executeBindings uses it, to set the background tint.
   */
  private final CardView cardView;

  private long dirtyFlags;

  public EarthquakeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root)
    {
    this(bindingComponent, root,
                  androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

  private EarthquakeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                    Object[] bindings)
    {
    super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[9]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (ImageButton) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            );
    // -1 sets all bits, so hasPendingBindings() is true until invalidateAll narrows it to 0x20.
    this.dirtyFlags = -1L;
    // Tags on the bound views are reset after mapping, and setRootTag stores this binding on the
    // root so it can later be found from the view.
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    this.textView1.setTag(null);
    this.textView2.setTag(null);
    this.textView3.setTag(null);
    this.textView4.setTag(null);
    this.textView5.setTag(null);
    this.textView6.setTag(null);
    this.textView7.setTag(null);
    this.textView8.setTag(null);
    setRootTag(root);

    // Runs after all fields and tags are set, because the rebind it schedules reads them in
    // executeBindings.
    invalidateAll();
    }

  @Override
  public boolean hasPendingBindings()
    {
    synchronized(this)
      {
      if (this.dirtyFlags != 0)
        return true;
      }
    return false;
    }

  // Marks all bindings as dirty and schedules a rebind.
  public void invalidateAll()
    {
    synchronized(this)
      {
      // 32 (0x20) is the full-rebind bit. Every mask tested in executeBindings() includes it, so one invalidateAll
      // refreshes all views.
      dirtyFlags = 32L;
      }
    requestRebind();
    }

  /**
   * The variable ids are the ones the setters notify: earthquake 1, numberFormat 2, timeFormat 4,
   * position 6, unitType 7.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)
    {
    // The casts unbox the value, so passing null for position (6) or unitType (7) throws
    // NullPointerException, and a value of the wrong type throws ClassCastException; unknown ids
    // return false.
    switch (variableId)
      {
      case 1: setEarthquake((Earthquake) variable); return true;
      case 2: setNumberFormat((NumberFormat) variable); return true;
      case 4: setTimeFormat((SimpleDateFormat) variable); return true;
      case 6: setPosition((Integer) variable); return true;
      case 7: setUnitType((Byte) variable); return true;
      default: return false;
      }
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
    return false;
    }

  @Override
  public void setEarthquake(Earthquake earthquake)
    {
    // Store the value, set its bit under the lock, notify property 1, then request a rebind; the
    // other setters keep this same order with their own bit and id.
    this.earthquake = earthquake;
    synchronized(this)
      {
      dirtyFlags |= 0x8L;
      }
    notifyPropertyChanged(1);
    super.requestRebind();
    }

  @Override
  public void setNumberFormat(NumberFormat numberFormat)
    {
    this.numberFormat = numberFormat;
    synchronized(this)
      {
      dirtyFlags |= 0x1L;
      }
    notifyPropertyChanged(2);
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
  public void setPosition(int position)
    {
    this.position = position;
    synchronized(this)
      {
      dirtyFlags |= 0x10L;
      }
    notifyPropertyChanged(6);
    super.requestRebind();
    }

  @Override
  public void setUnitType(byte unitType)
    {
    this.unitType = unitType;
    synchronized(this)
      {
      dirtyFlags |= 0x4L;
      }
    notifyPropertyChanged(7);
    super.requestRebind();
    }

  @Override
  protected void executeBindings()
    {
    long dirtyFlags;
    synchronized(this)
      {
      // Copying and clearing happen in one locked step, so a setter that runs during the rebind
      // sets a fresh bit for the next pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
      }
    NumberFormat numberFormat = this.numberFormat;
    DateFormat timeFormat = this.timeFormat;
    byte unitType = this.unitType;
    Earthquake earthquake = this.earthquake;
    int position = this.position;
    // Example: after only setUnitType the flags are 0x4; masks 0x3c and 0x2c match, so depth,
    // distance and place are rewritten, while reports, time, magnitude and the card stay as they
    // were.
    long depthDistanceDirty = dirtyFlags & 0x3cL;
    String depthText;
    int distanceVisibility;
    String typeText;
    int typeVisibility;
    String placeText;
    String updatedText;
    String timeText;
    String reportsText;
    String magnitudeText;
    String distanceText;
    int cardColor;
    if ((0x3fL & dirtyFlags) != 0L)
      {
      // Reports and the updated time depend on earthquake, position and the full-rebind bit
      // (0x38); a null earthquake yields a count of 0 and passes a null date to formatTimeAgo.
      if ((dirtyFlags & 0x38L) != 0L)
        {
        int reportCount;
        Date updatedTime;
        if (earthquake != null)
          {
          reportCount = earthquake.getSignificance();
          updatedTime = earthquake.getUpdated();
          }
        else
          {
          reportCount = 0;
          updatedTime = null;
          }
        String reportsPrefix = EarthquakeFormatter.getStarMarker(position, 4);
        String updatedPrefix = EarthquakeFormatter.getStarMarker(position, 5);
        String reportCountText = String.valueOf(reportCount);
        String updatedTimeText = EarthquakeFormatter.formatTimeAgo(updatedTime);
        String reportsLabel = reportsPrefix + textView6.getResources().getString(R.string.label_felt_reports);
        String updatedLabel = updatedPrefix + textView8.getResources().getString(R.string.label_updated);
        // The reports line is the star prefix, the label_felt_reports text and the count in
        // decimal, so a significance of 42 ends in 42; the updated line puts the literal "> "
        // between its label and the time.
        reportsText = reportsLabel + reportCountText;
        String updatedHead = updatedLabel + "> ";
        updatedText = updatedHead + updatedTimeText;
        }
      else
        {
        reportsText = null;
        updatedText = null;
        }
      if (depthDistanceDirty != 0L)
        {
        double distance;
        double depth;
        if (earthquake != null)
          {
          depth = earthquake.getDepth();
          distance = earthquake.getDistance();
          }
        else
          {
          depth = 0.0;
          distance = 0.0;
          }
        String depthPrefix = EarthquakeFormatter.getStarMarker(position, 0);
        String distancePrefix = EarthquakeFormatter.getStarMarker(position, 1);
        String depthValue = EarthquakeFormatter.formatDistance(depth, unitType, "0");
        String depthLabel = depthPrefix + textView1.getResources().getString(R.string.label_depth);
        String distanceLabel = distancePrefix + textView2.getResources().getString(R.string.label_distance);
        // Distance is divided by 1000 before formatting and depth is not; a distance of 12500 is
        // formatted as 12.5, and a depth of 10 as 10.
        String distanceValue = EarthquakeFormatter.formatDistance(distance / 1000.0, unitType, "0");
        depthText = depthLabel + depthValue;
        distanceText = distanceLabel + distanceValue;
        // Visibility is decided only when the earthquake or full-rebind bit is set; otherwise it
        // stays 0 and is not applied, because the visibility write is gated by the same 0x28 mask.
        long earthquakeDirty = dirtyFlags & 0x28L;
        if (earthquakeDirty != 0L)
          {
          // -9999 marks a missing distance; the distance line is hidden then
          boolean noDistance = distance == -9999.0;
          if (earthquakeDirty != 0L)
            {
            // These bits, like 320, 640, 4096 and 8192 below, lie above 0x3f, so no later mask
            // test sees them.
            dirtyFlags |= noDistance ? 2048L : 1024L;
            }
          if (noDistance)
            {
            // 8 is View.GONE and 0 is View.VISIBLE, so a missing distance collapses its line.
            distanceVisibility = 8;
            }
          else
            {
            distanceVisibility = 0;
            }
          }
        else
          {
          distanceVisibility = 0;
          }
        }
      else
        {
        depthText = null;
        distanceText = null;
        distanceVisibility = 0;
        }
      if ((dirtyFlags & 0x3aL) != 0L)
        {
        Date time = earthquake != null ? earthquake.getTime() : null;
        // A null timeFormat makes the string concatenation append the text null after the prefix.
        timeText = EarthquakeFormatter.getStarMarker(position, 2) + (timeFormat != null ? timeFormat.format(time) : null);
        }
      else
        {
        timeText = null;
        }
      long typeDirty = dirtyFlags & 0x28L;
      // type and cardType both come from getFlags(). Flags equal to 1 show the label_in_region
      // text and tint the card card_in_region; any other value, or a null earthquake, empties and
      // hides the text and uses card_default.
      if (typeDirty != 0L)
        {
        byte type;
        byte cardType;
        if (earthquake != null)
          {
          type = earthquake.getFlags();
          cardType = earthquake.getFlags();
          }
        else
          {
          type = 0;
          cardType = 0;
          }
        boolean highlightCard = true;
        boolean showType = type == 1;
        if (cardType != 1)
          {
          highlightCard = false;
          }
        if (typeDirty != 0L)
          {
          dirtyFlags |= showType ? 640L : 320L;
          }
        if ((dirtyFlags & 0x28L) != 0L)
          {
          dirtyFlags |= highlightCard ? 8192L : 4096L;
          }
        typeText = showType ? textView3.getResources().getString(R.string.label_in_region) : "";
        typeVisibility = showType ? 0 : 8;
        cardColor = androidx.databinding.ViewDataBinding.getColorFromResource(cardView, highlightCard ? R.color.card_in_region : R.color.card_default);
        }
      else
        {
        typeVisibility = 0;
        typeText = null;
        cardColor = 0;
        }
      // The place text depends on earthquake and unitType (0x2c); when earthquake is null,
      // convertDistanceText receives a null place.
      placeText = (dirtyFlags & 0x2cL) != 0L
          ? EarthquakeFormatter.convertDistanceText(earthquake != null ? earthquake.getPlace() : null, unitType)
          : null;
      if ((dirtyFlags & 0x39L) != 0L)
        {
        // A null earthquake formats 0.0, and a null numberFormat appends the text null after the
        // prefix.
        double magnitude = earthquake != null ? earthquake.getMagnitude() : 0.0;
        magnitudeText = EarthquakeFormatter.getStarMarker(position, 3) + (numberFormat != null ? numberFormat.format(magnitude) : null);
        }
      else
        {
        magnitudeText = null;
        }
      }
    else
      {
      distanceText = null;
      depthText = null;
      magnitudeText = null;
      reportsText = null;
      placeText = null;
      updatedText = null;
      timeText = null;
      cardColor = 0;
      distanceVisibility = 0;
      typeVisibility = 0;
      typeText = null;
      }

    // The card tint, both visibilities and the region text are written only under the same 0x28
    // mask that computed them.
    if ((dirtyFlags & 0x28L) != 0L)
      {
      // The tint is applied only when getBuildSdkInt() reports 21 or more; otherwise the card color is left
      // unchanged.
      if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 21)
        {
        cardView.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(cardColor));
        }
      textView2.setVisibility(distanceVisibility);
      textView3.setVisibility(typeVisibility);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView3, typeText);
      }

    // Each write below is gated by the same mask as the computation of its value, so a view is
    // never given the null placeholder from a skipped branch.
    if ((0x3cL & dirtyFlags) != 0L)
      {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView1, depthText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView2, distanceText);
      }

    if ((0x39L & dirtyFlags) != 0L)
      {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView4, magnitudeText);
      }

    if ((dirtyFlags & 0x2cL) != 0L)
      {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView5, placeText);
      }

    if ((dirtyFlags & 0x38L) != 0L)
      {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView6, reportsText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView8, updatedText);
      }

    if ((dirtyFlags & 0x3aL) != 0L)
      {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(textView7, timeText);
      }
    }
  }
