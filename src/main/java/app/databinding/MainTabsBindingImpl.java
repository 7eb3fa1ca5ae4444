package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public class MainTabsBindingImpl extends MainTabsBinding
  {
  /**
   * The values 1 to 3 match the bindings slots that the private constructor reads; slot 0 is the
   * root coordinator layout.
   */
  private static final SparseIntArray sViewsWithIds;
  static
    {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131296717, 1);
    sViewsWithIds.put(2131296716, 2);
    sViewsWithIds.put(2131296718, 3);
    }

  private final CoordinatorLayout coordinatorLayout;

  private long dirtyFlags;

  public MainTabsBindingImpl(androidx.databinding.e_2 bindingComponent, View root)
    {
    this(bindingComponent, root,
                  androidx.databinding.g_2.t(bindingComponent, root, 4, null, sViewsWithIds));
    }

  private MainTabsBindingImpl(androidx.databinding.e_2 bindingComponent, View root,
                    Object[] bindings)
    {
    // The slot order differs from the parameter order: tabs come from slot 2 and the toolbar from
    // slot 1.
    super(bindingComponent, root, 0
            , (TabLayout) bindings[2]
            , (Toolbar) bindings[1]
            , (ViewPager2) bindings[3]
            );
    // -1 sets every bit, so p() reports pending work until markDirty narrows it.
    this.dirtyFlags = -1L;
    this.coordinatorLayout = (CoordinatorLayout) bindings[0];
    this.coordinatorLayout.setTag(null);
    x(root);

    markDirty();
    }

  /**
   * Reads under the lock so a concurrent markDirty is not missed.
   */
  @Override
  public boolean p()
    {
    synchronized(this)
      {
      if (this.dirtyFlags != 0)
        return true;
      }
    return false;
    }

  // Marks all bindings as dirty and schedules a rebind.
  public void markDirty()
    {
    synchronized(this)
      {
      dirtyFlags = 1L;
      }
    w();
    }

  /**
   * No expressions are bound here, so clearing the flags is the whole pass.
   */
  @Override
  protected void i()
    {
    synchronized(this)
      {
      this.dirtyFlags = 0L;
      }
    }
  }
