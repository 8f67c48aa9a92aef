/*
 * Binds the four view fields of SearchActivity from a source view and sends clicks on the back
 * button to target.onClick through a debouncing listener. The back button is also kept in its own
 * field so that unbind can remove that listener. unbind then nulls the fields and the target, and
 * a second call throws IllegalStateException.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; target.backButton holds the same view until
   * then.
   */
  private View view2131624152;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditView'", SearchView.class);
    View view;
    // Fetched as a plain View first so one reference serves both the typed field and the listener
    // registration.
    view = Utils.findRequiredView(source, R.id.activity_search_back_button, "field 'backButton' and method 'onClick'");
    target.backButton = Utils.castView(view, R.id.activity_search_back_button, "field 'backButton'", ImageView.class);
    view2131624152 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.bigImage = Utils.findRequiredViewAsType(source, R.id.activity_search_big_image, "field 'bigImage'", ImageView.class);
    target.searchRecycleView = Utils.findRequiredViewAsType(source, R.id.activity_search_recycle_view, "field 'searchRecycleView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchEditView = null;
    target.backButton = null;
    target.bigImage = null;
    target.searchRecycleView = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into a
    // target whose fields are now null.
    view2131624152.setOnClickListener(null);
    view2131624152 = null;

    this.target = null;
  }
}
