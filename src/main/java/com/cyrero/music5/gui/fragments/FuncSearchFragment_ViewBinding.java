/*
 * Fills FuncSearchFragment's seven view fields from an inflated layout and later clears them. The
 * constructor looks each view up by id and expected type, and unbind() nulls every field so the
 * fragment stops holding those views.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FuncSearchFragment_ViewBinding<T extends FuncSearchFragment> implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind(), which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public FuncSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_edit_text, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.func_tracks_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_back_button, "field 'backButton'", ImageView.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.fragment_album_search_no_result, "field 'tvNoResults'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.func_library_cancel, "field 'cancelButton'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.func_library_ok, "field 'okButton'", TextView.class);
    target.startView = Utils.findRequiredViewAsType(source, R.id.start_view, "field 'startView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recyclerView = null;
    target.backButton = null;
    target.tvNoResults = null;
    target.cancelButton = null;
    target.okButton = null;
    target.startView = null;
  }
}
