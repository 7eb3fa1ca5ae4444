/*
 * Binds a tabbed screen with a coordinator root, a toolbar, tabs and a ViewPager2 by mapping them
 * through an id table into a four-slot array. The binding has no variables or observed fields, so
 * setVariable returns false for every id, and executeBindings only clears the dirty flag that
 * invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.privafen.apps.earthquake.R;

public class MainTabsBindingImpl extends MainTabsBinding
  {
  private static final SparseIntArray sViewsWithIds;
  static
    {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root CoordinatorLayout; these ids fill slots 1 to 3, which the constructor
    // casts to Toolbar, TabLayout and ViewPager2.
    sViewsWithIds.put(R.id.eqt_region_activity_toolbar, 1);
    sViewsWithIds.put(R.id.eqt_region_setter_activity_tab_layout, 2);
    sViewsWithIds.put(R.id.eqt_region_setter_activity_view_pager, 3);
    }

  private final CoordinatorLayout coordinatorLayout;

  private long dirtyFlags;

  public MainTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root)
    {
    this(bindingComponent, root,
                  androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

  private MainTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                    Object[] bindings)
    {
    super(bindingComponent, root, 0
            , (TabLayout) bindings[2]
            , (Toolbar) bindings[1]
            , (ViewPager2) bindings[3]
            );
    // -1 sets every bit, so hasPendingBindings() reports pending work until invalidateAll narrows it.
    this.dirtyFlags = -1L;
    this.coordinatorLayout = (CoordinatorLayout) bindings[0];
    // The root's tag is reset after mapping, and setRootTag then records this binding on the root
    // view.
    this.coordinatorLayout.setTag(null);
    setRootTag(root);

    invalidateAll();
    }

  /**
   * Reads under the lock so a concurrent invalidateAll is not missed.
   */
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
      // Any nonzero value makes hasPendingBindings true; executeBindings sets it back to 0 without
      // touching any view.
      dirtyFlags = 1L;
      }
    requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable)
    {
    return false;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
    return false;
    }

  @Override
  protected void executeBindings()
    {
    synchronized(this)
      {
      this.dirtyFlags = 0L;
      }
    }
  }
