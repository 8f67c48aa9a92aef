/*
 * Connects SearchCoverFragment's annotated view fields to views in an inflated layout, and
 * disconnects them again. The constructor looks up each id in source and assigns the view, checked
 * against the field's class, to the matching field. findRequiredViewAsType throws with the field
 * name in its message when a view is missing or has another class. unbind nulls the same fields
 * and drops the target. closeButton is not set here, because the fragment finds it inside the
 * SearchView itself.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.view.GeneratePlaylistCoverView;

public class SearchCoverFragment_ViewBinding<T extends SearchCoverFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchCoverFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.bigImage = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_big_image, "field 'bigImage'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_edit_text, "field 'searchView'", SearchView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_list, "field 'list'", ListView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_back_button, "field 'backButton'", ImageView.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.fragment_search_no_result, "field 'tvNoResults'", TextView.class);
    target.generatePlaylistCoverView = Utils.findRequiredViewAsType(source, R.id.fragment_search_cover_back_cover_view, "field 'generatePlaylistCoverView'", GeneratePlaylistCoverView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bigImage = null;
    target.searchView = null;
    target.list = null;
    target.backButton = null;
    target.tvNoResults = null;
    target.generatePlaylistCoverView = null;

    this.target = null;
  }
}
