/*
 * Binds CoverListHeader's three TextView fields to the views with matching ids inside a source
 * view, and clears them on unbind. Each lookup fails with an exception naming the field if the id
 * is absent or is not a TextView.
 */
package com.cyrero.music5.gui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class CoverListHeader_ViewBinding<T extends CoverListHeader> implements Unbinder {
  protected T target;

  @UiThread
  public CoverListHeader_ViewBinding(T target, View source) {
    this.target = target;

    target.topLine = Utils.findRequiredViewAsType(source, R.id.topLine, "field 'topLine'", TextView.class);
    target.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottomLine, "field 'bottomLine'", TextView.class);
    target.bottomRightLine = Utils.findRequiredViewAsType(source, R.id.bottomLineRight, "field 'bottomRightLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws; after the first, CoverListHeader's setters see null fields and skip
    // the update.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLine = null;
    target.bottomLine = null;
    target.bottomRightLine = null;

    this.target = null;
  }
}
