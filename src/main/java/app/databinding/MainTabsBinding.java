/*
 * Holds the tab layout, toolbar and ViewPager2 of a tabbed screen in public final fields, filled
 * by position by a subclass constructor.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class MainTabsBinding extends androidx.databinding.ViewDataBinding
  {
  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public final ViewPager2 viewPager;

  /**
   * Arguments bind by position, so a subclass must keep this order.
   */
  protected MainTabsBinding(Object _bindingComponent, View _root, int _localFieldCount, 
      TabLayout tabLayout, Toolbar toolbar, ViewPager2 viewPager)
    {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    }
  }
