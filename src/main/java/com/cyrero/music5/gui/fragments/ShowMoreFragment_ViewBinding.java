/*
 * Binds eight views of ShowMoreFragment's layout to its fields, and clears them again on unbind.
 * Each lookup is by resource id and is checked against the field's class. It throws with the field
 * name in the message if the view is absent or of another class, so the layout must contain all
 * eight ids.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class ShowMoreFragment_ViewBinding<T extends ShowMoreFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShowMoreFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.show_more_back_button, "field 'backButton'", ImageView.class);
    target.searchToolbar = Utils.findRequiredViewAsType(source, R.id.show_more_fragment_search_toolbar, "field 'searchToolbar'", LinearLayout.class);
    target.showMoreList = Utils.findRequiredViewAsType(source, R.id.show_more_list, "field 'showMoreList'", RecyclerView.class);
    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.show_more_search_edit_text, "field 'searchEditView'", SearchView.class);
    // progressBar is bound as a LinearLayout, so the view with this id must be a LinearLayout or a
    // subclass of it.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.show_more_fragment_progress_bar, "field 'progressBar'", LinearLayout.class);
    target.noConnectionView = Utils.findRequiredViewAsType(source, R.id.rl_no_connection, "field 'noConnectionView'", RelativeLayout.class);
    target.couldntConnect10SecView = Utils.findRequiredViewAsType(source, R.id.rl_couldnt_connect, "field 'couldntConnect10SecView'", RelativeLayout.class);
    target.tryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'tryAgainButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.searchToolbar = null;
    target.showMoreList = null;
    target.searchEditView = null;
    target.progressBar = null;
    target.noConnectionView = null;
    target.couldntConnect10SecView = null;
    target.tryAgainButton = null;

    // Dropping the target makes this binder refuse any later unbind.
    this.target = null;
  }
}
