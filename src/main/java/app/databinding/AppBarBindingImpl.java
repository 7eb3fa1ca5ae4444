/*
 * Builds the app bar binding by mapping the inflated views into an array through an id table and
 * handing the typed slots to AppBarBinding. The binding declares no variables or observed fields,
 * so setVariable rejects every id and executeBindings only clears the dirty flag. invalidateAll
 * marks the binding dirty and schedules that empty pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import com.privafen.apps.earthquake.R;

public class AppBarBindingImpl extends AppBarBinding
  {
  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root layout, so eight ids
   * here mean mapBindings is asked for nine slots.
   */
  private static final SparseIntArray sViewsWithIds;
  static
    {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.eqt_selection_coordinator, 1);
    sViewsWithIds.put(R.id.eqt_selection_activity_toolbar, 2);
    sViewsWithIds.put(R.id.info, 3);
    sViewsWithIds.put(R.id.info_2, 4);
    sViewsWithIds.put(R.id.info_3, 5);
    sViewsWithIds.put(R.id.eqt_selection_activity_tab_layout, 6);
    sViewsWithIds.put(R.id.eqt_selection_activity_view_pager, 7);
    sViewsWithIds.put(R.id.ad_view_2, 8);
    }

  private final RelativeLayout rootLayout;

  private long dirtyFlags;

  public AppBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root)
    {
    this(bindingComponent, root,
                  androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

  private AppBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                    Object[] bindings)
    {
    // Slots are cast by the id table's numbering, not by field order: slot 8 (ad_view_2) becomes
    // frameLayout, and slots 3 to 5 (info, info_2, info_3) become iconButton1 to iconButton3.
    super(bindingComponent, root, 0
            , (FrameLayout) bindings[8]
            , (TabLayout) bindings[6]
            , (MaterialToolbar) bindings[2]
            , (ViewPager2) bindings[7]
            , (CoordinatorLayout) bindings[1]
            , (ImageButton) bindings[3]
            , (ImageButton) bindings[4]
            , (ImageButton) bindings[5]
            );
    // -1 keeps hasPendingBindings() true until invalidateAll replaces it with 1.
    this.dirtyFlags = -1L;
    // Slot 0 is the root RelativeLayout; its tag is reset after mapping, and setRootTag then
    // records this binding on the root view.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);

    // Called last, after every field is set, because the rebind it schedules may run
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
