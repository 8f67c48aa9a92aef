/*
 * Binds GeneratePlaylistCoverView's three view lists and clears them on unbind. Each list is built
 * from five ImageViews looked up by id in a source view. List order follows the id suffixes 1 to
 * 5, and that order becomes the slot index setTracks and updateTint use to pair an image with its
 * shadow and circle. A missing id, or a view that is not an ImageView, fails the bind with an
 * exception naming the list field.
 */
package com.cyrero.music5.gui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class GeneratePlaylistCoverView_ViewBinding<T extends GeneratePlaylistCoverView> implements Unbinder {
  protected T target;

  @UiThread
  public GeneratePlaylistCoverView_ViewBinding(T target, View source) {
    this.target = target;

    // Index 0 of this list is artImage1; the tint and the empty-list branch in setTracks treat
    // that slot differently from the other four.
    target.coverImageViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.artImage1, "field 'coverImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.artImage2, "field 'coverImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.artImage3, "field 'coverImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.artImage4, "field 'coverImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.artImage5, "field 'coverImageViews'", ImageView.class));
    target.coverShadows = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.shadow1, "field 'coverShadows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.shadow2, "field 'coverShadows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.shadow3, "field 'coverShadows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.shadow4, "field 'coverShadows'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.shadow5, "field 'coverShadows'", ImageView.class));
    target.coverCircles = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.circleImage1, "field 'coverCircles'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.circleImage2, "field 'coverCircles'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.circleImage3, "field 'coverCircles'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.circleImage4, "field 'coverCircles'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.circleImage5, "field 'coverCircles'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws; the first unbind leaves all three lists null on the target and drops
    // the reference held here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverImageViews = null;
    target.coverShadows = null;
    target.coverCircles = null;

    this.target = null;
  }
}
