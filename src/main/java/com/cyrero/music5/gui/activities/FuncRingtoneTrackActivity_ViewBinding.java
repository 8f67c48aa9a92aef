/*
 * Connects FuncRingtoneTrackActivity's five bound view fields to views found by id in a source
 * view, and clears them again on unbind. The constructor fills each field through
 * Utils.findRequiredViewAsType, which fails when a view is missing or of the wrong type. unbind
 * nulls every field and then the held target.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FuncRingtoneTrackActivity_ViewBinding<T extends FuncRingtoneTrackActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected and rejected.
   */
  protected T target;

  @UiThread
  public FuncRingtoneTrackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tracksRecyclerView = Utils.findRequiredViewAsType(source, R.id.func_tracks_recycler_view, "field 'tracksRecyclerView'", RecyclerView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.func_library_back_button, "field 'backButton'", ImageView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.func_library_cancel, "field 'cancelButton'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.ringtone_track_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.func_library_ok, "field 'okButton'", TextView.class);
  }

  /**
   * Subclasses overriding this must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tracksRecyclerView = null;
    target.backButton = null;
    target.cancelButton = null;
    target.toolbarTitle = null;
    target.okButton = null;

    this.target = null;
  }
}
