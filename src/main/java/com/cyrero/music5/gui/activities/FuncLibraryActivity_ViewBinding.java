/*
 * Connects the library picker's layout to its fields and to its Cancel and OK handlers, and can
 * undo that. The constructor finds each required view by id in the given root and stores it in the
 * activity's field. Cancel and OK also get debouncing listeners that call onCancelClick and
 * onOkClicked, and those two views are kept here so unbind can detach them. unbind clears every
 * field, removes both listeners and nulls target, so a second call throws.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.view.SlidingTabLayoutLibrary;

public class FuncLibraryActivity_ViewBinding<T extends FuncLibraryActivity> implements Unbinder {
  protected T target;

  /**
   * view2131624112 holds the Cancel view and view2131624113 the OK view; both are kept only for
   * unbind.
   */
  private View view2131624112;

  private View view2131624113;

  @UiThread
  public FuncLibraryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Views without a bound handler are found and cast in one call.
    target.pager = Utils.findRequiredViewAsType(source, R.id.func_library_pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.func_library_tabs, "field 'tabs'", SlidingTabLayoutLibrary.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.func_library_back_button, "field 'backButton'", ImageView.class);
    target.searchFunc = Utils.findRequiredViewAsType(source, R.id.func_search, "field 'searchFunc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.func_library_cancel, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.func_library_cancel, "field 'cancelButton'", TextView.class);
    view2131624112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.progressFrame = Utils.findRequiredViewAsType(source, R.id.afl_frame_progress_bar, "field 'progressFrame'", FrameLayout.class);
    // OK has a handler but no field, so only the listener is set and the view kept.
    view = Utils.findRequiredView(source, R.id.func_library_ok, "method 'onOkClicked'");
    view2131624113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.tabs = null;
    // backButton's listener comes from the activity's onCreate, so unbind leaves it attached.
    target.backButton = null;
    target.searchFunc = null;
    target.cancelButton = null;
    target.progressFrame = null;

    // Removing the listeners drops the references to the activity that the views held through the
    // captured target.
    view2131624112.setOnClickListener(null);
    view2131624112 = null;
    view2131624113.setOnClickListener(null);
    view2131624113 = null;

    this.target = null;
  }
}
