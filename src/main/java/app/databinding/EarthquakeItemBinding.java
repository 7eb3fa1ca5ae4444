/*
 * Declares the views and five bindable variables of one earthquake list item, inflated from
 * main_list_item_earthquake. The static inflate methods build the view hierarchy and its binding
 * together and return the binding typed as this class. Callers then push data through the abstract
 * setters, which EarthquakeItemBindingImpl implements by storing the value, setting a dirty bit
 * and requesting a rebind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privafen.apps.earthquake.Earthquake;
import com.privafen.apps.earthquake.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public abstract class EarthquakeItemBinding extends androidx.databinding.ViewDataBinding
  {
  /**
   * These values are read by executeBindings in the implementation; earthquake and the two formats
   * may still be null there, while position and unitType default to 0 until set.
   */
  protected Earthquake earthquake;
  protected byte unitType;
  protected SimpleDateFormat timeFormat;
  /**
   * position is not used to look up a list row here: the implementation passes it only to
   * EarthquakeFormatter.getStarMarker, together with a per-field index.
   */
  protected int position;
  protected NumberFormat numberFormat;
  /**
   * The view fields are public final and set once, by position, in the constructor below.
   */
  public final ConstraintLayout rootLayout;

  public final TextView textView1;

  public final TextView textView2;

  public final TextView textView3;

  public final ImageButton iconButton;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  public final TextView textView8;

  protected EarthquakeItemBinding(Object _bindingComponent, View _root, int _localFieldCount, 
      ConstraintLayout rootLayout, TextView textView1, TextView textView2, TextView textView3, 
      ImageButton iconButton, TextView textView4, TextView textView5, TextView textView6, 
      TextView textView7, TextView textView8)
    {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.iconButton = iconButton;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    }

  public abstract void setEarthquake(Earthquake earthquake);

  public abstract void setNumberFormat(NumberFormat numberFormat);

  public abstract void setTimeFormat(SimpleDateFormat timeFormat);

  public abstract void setPosition(int position);

  public abstract void setUnitType(byte unitType);

  /**
   * Calls DataBindingUtil.getDefaultComponent() first, then inflates with no component.
   */
  public static EarthquakeItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot)
    {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
    }

  /**
   * The result of inflateInternal is cast to this type. Another binding type there throws
   * ClassCastException.
   */
  public static EarthquakeItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component)
    {
    // attachToRoot follows LayoutInflater: when true the item is added to root at once, and when
    // false root only supplies layout parameters.
    return (EarthquakeItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.main_list_item_earthquake, root, attachToRoot, component);
    }
  }
