/*
 * Binds the views of a LibraryActivity layout to the activity's fields when constructed, and
 * clears those fields again on unbind. The constructor looks up each view by id under the given
 * source view and casts it to the field's type. The quoted field name is passed with each lookup
 * so that a missing view reports which field it belongs to. unbind nulls the same fields and drops
 * the target, so it succeeds once per binding instance.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.view.SlidingTabLayoutLibrary;

public class LibraryActivity_ViewBinding<T extends LibraryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LibraryActivity_ViewBinding(T target, View source) {
    // The target is stored first so that unbind can later reach the same activity and clear its
    // fields.
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.library_tabs, "field 'tabs'", SlidingTabLayoutLibrary.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.selectToolbarAllSongs = Utils.findRequiredViewAsType(source, R.id.select_toolbar_all_songs, "field 'selectToolbarAllSongs'", Toolbar.class);
    target.selectToolbarLocal = Utils.findRequiredViewAsType(source, R.id.select_toolbar_local, "field 'selectToolbarLocal'", Toolbar.class);
    target.selectToolbarDeezer = Utils.findRequiredViewAsType(source, R.id.select_toolbar_deezer, "field 'selectToolbarDeezer'", Toolbar.class);
    // This lookup has no type argument, so the field receives the view as a plain View without a
    // cast.
    target.toolbarFragment = Utils.findRequiredView(source, R.id.library_toolbar_fragment, "field 'toolbarFragment'");
    target.pager = Utils.findRequiredViewAsType(source, R.id.library_pager, "field 'pager'", ViewPager.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pagerContainer, "field 'pagerContainer'", RelativeLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.drawerToggle = Utils.findRequiredViewAsType(source, R.id.drawer_toggle, "field 'drawerToggle'", ImageView.class);
    target.miniPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mini_player_container, "field 'miniPlayerContainer'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.toolbar = null;
    target.selectToolbarAllSongs = null;
    target.selectToolbarLocal = null;
    target.selectToolbarDeezer = null;
    target.toolbarFragment = null;
    target.pager = null;
    target.pagerContainer = null;
    target.drawer = null;
    target.drawerToggle = null;
    target.miniPlayerContainer = null;

    // Clearing the reference marks the binding as finished, which the null check above relies on.
    this.target = null;
  }
}
