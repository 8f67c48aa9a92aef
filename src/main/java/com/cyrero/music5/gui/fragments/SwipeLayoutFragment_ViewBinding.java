/*
 * Attaches SwipeLayoutFragment's four views by id, checking each against its field's class, and
 * nulls them all on unbind. A missing or mistyped view throws with the field name in the message.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class SwipeLayoutFragment_ViewBinding<T extends SwipeLayoutFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SwipeLayoutFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_swipe, "field 'ivImage'", ImageView.class);
    target.ivShadow = Utils.findRequiredViewAsType(source, R.id.iv_shadow_swipe, "field 'ivShadow'", ImageView.class);
    target.counter = Utils.findRequiredViewAsType(source, R.id.tvSwipeCounter, "field 'counter'", TextView.class);
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_white_ring_swipe, "field 'ivCircle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already cleared, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImage = null;
    target.ivShadow = null;
    target.counter = null;
    target.ivCircle = null;

    this.target = null;
  }
}
