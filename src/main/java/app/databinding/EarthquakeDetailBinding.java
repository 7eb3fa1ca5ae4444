/*
 * Holds the view references and bindable variables for the earthquake detail layout,
 * fragment_earthquake_selection_details. A subclass maps the layout's views and passes them by
 * position to the constructor, which stores each in a public final field. The four variables
 * (earthquake, time format, date format and unit type) sit in protected fields whose values come
 * in through the abstract setters declared here. The static bind methods attach a binding to a
 * view hierarchy that is already inflated, rather than inflating one, and return it typed as this
 * class.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privafen.apps.earthquake.Earthquake;
import com.privafen.apps.earthquake.R;

import java.text.SimpleDateFormat;

public abstract class EarthquakeDetailBinding extends androidx.databinding.ViewDataBinding
  {
  /**
   * Backing fields for the layout variables, left unset here, so any read before a subclass setter
   * runs sees null, or 0 for unitType.
   */
  protected Earthquake earthquake;
  /**
   * SimpleDateFormat keeps mutable state and is not synchronized, so an instance given here should
   * only be used for formatting on one thread at a time.
   */
  protected SimpleDateFormat timeFormat;
  protected SimpleDateFormat dateFormat;
  protected byte unitType;
  /**
   * Every view field is public final: it is set once in the constructor and read directly by
   * callers, so the reference cannot be swapped after construction.
   */
  public final Button mainButton;

  /**
   * ImageButtons 4 through 26 come as one run in the parameter list; 27 to 30 are interleaved
   * later among the containers and text views, matching the constructor order.
   */
  public final ImageButton iconButton4;

  public final ImageButton iconButton5;

  public final ImageButton iconButton6;

  public final ImageButton iconButton7;

  public final ImageButton iconButton8;

  public final ImageButton iconButton9;

  public final ImageButton iconButton10;

  public final ImageButton iconButton11;

  public final ImageButton iconButton12;

  public final ImageButton iconButton13;

  public final ImageButton iconButton14;

  public final ImageButton iconButton15;

  public final ImageButton iconButton16;

  public final ImageButton iconButton17;

  public final ImageButton iconButton18;

  public final ImageButton iconButton19;

  public final ImageButton iconButton20;

  public final ImageButton iconButton21;

  public final ImageButton iconButton22;

  public final ImageButton iconButton23;

  public final ImageButton iconButton24;

  public final ImageButton iconButton25;

  public final ImageButton iconButton26;

  /**
   * TextViews 1 to 23 come as one run; 24 to 28 follow after secondaryButton.
   */
  public final TextView textView1;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  public final TextView textView10;

  public final TextView textView11;

  public final TextView textView12;

  public final TextView textView13;

  public final TextView textView14;

  public final TextView textView15;

  public final TextView textView16;

  public final TextView textView17;

  public final TextView textView18;

  public final TextView textView19;

  public final TextView textView20;

  public final TextView textView21;

  public final TextView textView22;

  public final TextView textView23;

  public final ImageButton iconButton27;

  /**
   * The containers and the Flow helper are exposed like the content views, so callers can change
   * their children or constraints without findViewById.
   */
  public final LinearLayout contentLayout;

  public final ConstraintLayout rootLayout;

  public final ImageButton iconButton28;

  public final Button secondaryButton;

  public final TextView textView24;

  public final TextView textView25;

  public final TextView textView26;

  public final TextView textView27;

  public final TextView textView28;

  public final ImageButton iconButton29;

  public final Flow flowLayout;

  public final Button tertiaryButton;

  public final ImageButton iconButton30;

  /**
   * All 61 view arguments are bound strictly by position; with only a few view types among them,
   * swapping two of the same type would still compile and silently swap the fields.
   */
  protected EarthquakeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, 
      Button mainButton, ImageButton iconButton4, ImageButton iconButton5, 
      ImageButton iconButton6, ImageButton iconButton7, ImageButton iconButton8, 
      ImageButton iconButton9, ImageButton iconButton10, ImageButton iconButton11, 
      ImageButton iconButton12, ImageButton iconButton13, ImageButton iconButton14, 
      ImageButton iconButton15, ImageButton iconButton16, ImageButton iconButton17, 
      ImageButton iconButton18, ImageButton iconButton19, ImageButton iconButton20, 
      ImageButton iconButton21, ImageButton iconButton22, ImageButton iconButton23, 
      ImageButton iconButton24, ImageButton iconButton25, ImageButton iconButton26, 
      TextView textView1, TextView textView2, TextView textView3, TextView textView4, 
      TextView textView5, TextView textView6, TextView textView7, TextView textView8, 
      TextView textView9, TextView textView10, TextView textView11, TextView textView12, 
      TextView textView13, TextView textView14, TextView textView15, TextView textView16, 
      TextView textView17, TextView textView18, TextView textView19, TextView textView20, 
      TextView textView21, TextView textView22, TextView textView23, ImageButton iconButton27, 
      LinearLayout contentLayout, ConstraintLayout rootLayout, ImageButton iconButton28, 
      Button secondaryButton, TextView textView24, TextView textView25, TextView textView26, 
      TextView textView27, TextView textView28, ImageButton iconButton29, Flow flowLayout, 
      Button tertiaryButton, ImageButton iconButton30)
    {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainButton = mainButton;
    this.iconButton4 = iconButton4;
    this.iconButton5 = iconButton5;
    this.iconButton6 = iconButton6;
    this.iconButton7 = iconButton7;
    this.iconButton8 = iconButton8;
    this.iconButton9 = iconButton9;
    this.iconButton10 = iconButton10;
    this.iconButton11 = iconButton11;
    this.iconButton12 = iconButton12;
    this.iconButton13 = iconButton13;
    this.iconButton14 = iconButton14;
    this.iconButton15 = iconButton15;
    this.iconButton16 = iconButton16;
    this.iconButton17 = iconButton17;
    this.iconButton18 = iconButton18;
    this.iconButton19 = iconButton19;
    this.iconButton20 = iconButton20;
    this.iconButton21 = iconButton21;
    this.iconButton22 = iconButton22;
    this.iconButton23 = iconButton23;
    this.iconButton24 = iconButton24;
    this.iconButton25 = iconButton25;
    this.iconButton26 = iconButton26;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.iconButton27 = iconButton27;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
    this.iconButton28 = iconButton28;
    this.secondaryButton = secondaryButton;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.iconButton29 = iconButton29;
    this.flowLayout = flowLayout;
    this.tertiaryButton = tertiaryButton;
    this.iconButton30 = iconButton30;
    }

  /**
   * The four setters are abstract, and this class never writes the protected fields itself, so a
   * subclass must store the value and request a rebind, as EarthquakeItemBindingImpl does for its
   * own setters.
   */
  public abstract void setEarthquake(Earthquake earthquake);

  public abstract void setTimeFormat(SimpleDateFormat timeFormat);

  public abstract void setDateFormat(SimpleDateFormat dateFormat);

  /**
   * unitType is a byte; the item binding passes its own byte unitType to EarthquakeFormatter's
   * distance formatting.
   */
  public abstract void setUnitType(byte unitType);

  /**
   * Calls DataBindingUtil.getDefaultComponent() first, then binds with no component.
   */
  public static EarthquakeDetailBinding bind(View view)
    {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return bind(view, null);
    }

  /**
   * The result is cast to this type. A ClassCastException follows if ViewDataBinding.bind returns a binding for
   * another layout.
   */
  public static EarthquakeDetailBinding bind(View view, Object component)
    {
    // ViewDataBinding.bind receives this layout id, so it builds the binding for
    // fragment_earthquake_selection_details from the existing views; nothing is inflated.
    return (EarthquakeDetailBinding) androidx.databinding.ViewDataBinding.bind(component, view, R.layout.fragment_earthquake_selection_details);
    }
  }
