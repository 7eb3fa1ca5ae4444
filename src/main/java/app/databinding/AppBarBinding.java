/*
 * Holds direct references to the views of an app bar screen: a toolbar, a tab layout, a
 * ViewPager2, a coordinator, a frame and three image buttons. A subclass finds the views and
 * passes them by position to the constructor, which stores each in a public final field that
 * callers read without further lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public abstract class AppBarBinding extends androidx.databinding.ViewDataBinding
  {
  public final FrameLayout frameLayout;

  public final TabLayout tabLayout;

  public final MaterialToolbar toolbar;

  public final ViewPager2 viewPager;

  public final CoordinatorLayout coordinatorLayout;

  public final ImageButton iconButton1;

  public final ImageButton iconButton2;

  public final ImageButton iconButton3;

  /**
   * Arguments are bound by position only, so a subclass must pass the views in exactly this order
   * or they land in the wrong fields.
   */
  protected AppBarBinding(Object _bindingComponent, View _root, int _localFieldCount, 
      FrameLayout frameLayout, TabLayout tabLayout, MaterialToolbar toolbar, ViewPager2 viewPager, 
      CoordinatorLayout coordinatorLayout, ImageButton iconButton1, ImageButton iconButton2, 
      ImageButton iconButton3)
    {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.coordinatorLayout = coordinatorLayout;
    this.iconButton1 = iconButton1;
    this.iconButton2 = iconButton2;
    this.iconButton3 = iconButton3;
    }
  }
