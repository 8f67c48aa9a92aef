/*
 * Connects the search footer holder's two TextViews to its inflated view by ID, and clears them
 * again on unbind. The constructor fills the holder's fields. unbind nulls those fields and drops
 * the target, so calling unbind a second time throws IllegalStateException.
 */
package com.cyrero.music5.gui.adapters.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class SearchRecycleAdapter$ViewHolderFooter_ViewBinding<T extends SearchRecycleAdapter.ViewHolderFooter> implements Unbinder {
  protected T target;

  @UiThread
  public SearchRecycleAdapter$ViewHolderFooter_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required: a missing ID, or a view that is not a TextView, fails here
    // instead of at first use.
    target.searchShowMore = Utils.findRequiredViewAsType(source, R.id.search_footer_show_more, "field 'searchShowMore'", TextView.class);
    target.searchOnline = Utils.findRequiredViewAsType(source, R.id.search_footer_search_online, "field 'searchOnline'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchShowMore = null;
    target.searchOnline = null;

    this.target = null;
  }
}
