/*
 * Binds the seven view fields of QueueActivity by resource id from the given source view, and
 * clears them again on unbind. The constructor uses required lookups that also check each view's
 * type. unbind sets every field to null and then drops the target, so a second call throws
 * IllegalStateException.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class QueueActivity_ViewBinding<T extends QueueActivity> implements Unbinder {
  /**
   * Becomes null in unbind; that null is what marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public QueueActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error message raised when the view is missing or has
    // another type.
    target.queueList = Utils.findRequiredViewAsType(source, R.id.fragment_queue_list, "field 'queueList'", RecyclerView.class);
    target.queueBack = Utils.findRequiredViewAsType(source, R.id.fragment_queue_back, "field 'queueBack'", ImageView.class);
    target.queueMore = Utils.findRequiredViewAsType(source, R.id.fragment_queue_more, "field 'queueMore'", ImageView.class);
    target.queueBackToNowPlaying = Utils.findRequiredViewAsType(source, R.id.fragment_queue_go_to_now_playing, "field 'queueBackToNowPlaying'", ImageView.class);
    target.snackBarLayout = Utils.findRequiredViewAsType(source, R.id.undo_snackbar, "field 'snackBarLayout'", LinearLayout.class);
    target.songsRemovedNumber = Utils.findRequiredViewAsType(source, R.id.songs_removed, "field 'songsRemovedNumber'", TextView.class);
    target.undoSongs = Utils.findRequiredViewAsType(source, R.id.undo_songs, "field 'undoSongs'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Read into a local before the check so the fields below are cleared on the instance that was
    // checked.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.queueList = null;
    target.queueBack = null;
    target.queueMore = null;
    target.queueBackToNowPlaying = null;
    target.snackBarLayout = null;
    target.songsRemovedNumber = null;
    target.undoSongs = null;

    this.target = null;
  }
}
