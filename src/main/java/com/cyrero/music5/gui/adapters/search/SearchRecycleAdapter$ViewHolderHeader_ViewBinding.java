/*
 * Binds SearchRecycleAdapter.ViewHolderHeader's searchHeaderTextView to the search_header_textview
 * view under the given source, and throws at construction if that view is missing or is not a
 * TextView. unbind nulls the field and then the target, so a second unbind throws
 * IllegalStateException.
 */
package com.cyrero.music5.gui.adapters.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

/**
 * Wires ViewHolderHeader's section title to the header layout and clears it on unbind.
 */
public class SearchRecycleAdapter$ViewHolderHeader_ViewBinding<T extends SearchRecycleAdapter.ViewHolderHeader> implements Unbinder {
  protected T target;

  @UiThread
  public SearchRecycleAdapter$ViewHolderHeader_ViewBinding(T target, View source) {
    this.target = target;

    target.searchHeaderTextView = Utils.findRequiredViewAsType(source, R.id.search_header_textview, "field 'searchHeaderTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchHeaderTextView = null;

    // Cleared last, after the field, so the guard above catches any later call.
    this.target = null;
  }
}
