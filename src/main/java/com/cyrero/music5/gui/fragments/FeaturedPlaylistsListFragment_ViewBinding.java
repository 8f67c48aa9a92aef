/*
 * Binds FeaturedPlaylistsListFragment's eleven view fields and its three see-all buttons to the
 * views of its inflated layout, and undoes all of it on unbind. The constructor looks up each view
 * by id and stores the typed views on the fragment. It keeps the three buttons in its own fields
 * so unbind can later remove the click listeners it installs. Each button forwards its click,
 * together with the clicked view, to the fragment's onButtonClick.
 */
package com.cyrero.music5.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FeaturedPlaylistsListFragment_ViewBinding<T extends FeaturedPlaylistsListFragment> implements Unbinder {
  /**
   * Null after unbind. A second unbind sees the null and throws.
   */
  protected T target;

  /**
   * The three stored buttons are, by the assignments below, popular, latest and recommended. They
   * are kept so unbind can clear their listeners.
   */
  private View view2131624402;

  private View view2131624410;

  private View view2131624406;

  /**
   * Runs on the UI thread once source holds the inflated layout. A missing id or a view of the
   * wrong class makes the lookup throw, with the quoted field or method name in the message.
   */
  @UiThread
  public FeaturedPlaylistsListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recommendationsLinearLayout = Utils.findRequiredViewAsType(source, R.id.recommendations_linear_layout, "field 'recommendationsLinearLayout'", LinearLayout.class);
    target.recommendationsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.recommendations_relative_layout, "field 'recommendationsRelativeLayout'", RelativeLayout.class);
    target.couldntConnect10SecView = Utils.findRequiredViewAsType(source, R.id.rl_couldnt_connect, "field 'couldntConnect10SecView'", RelativeLayout.class);
    target.noConnectionView = Utils.findRequiredViewAsType(source, R.id.rl_no_connection, "field 'noConnectionView'", RelativeLayout.class);
    target.tryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'tryAgainButton'", Button.class);
    target.recomendedPlaylistsRecycler = Utils.findRequiredViewAsType(source, R.id.recomended_playlists_recycler, "field 'recomendedPlaylistsRecycler'", RecyclerView.class);
    target.recomendedPlaylistsProgress = Utils.findRequiredViewAsType(source, R.id.recomended_playlists_progress, "field 'recomendedPlaylistsProgress'", ProgressBar.class);
    target.latestPlaylistsProgress = Utils.findRequiredViewAsType(source, R.id.latest_playlists_progress, "field 'latestPlaylistsProgress'", ProgressBar.class);
    target.popularPlaylistsProgress = Utils.findRequiredViewAsType(source, R.id.popular_playlists_progress, "field 'popularPlaylistsProgress'", ProgressBar.class);
    target.recyclerViewPlaylistPopular = Utils.findRequiredViewAsType(source, R.id.popular_playlists_recycler, "field 'recyclerViewPlaylistPopular'", RecyclerView.class);
    target.recyclerViewPlaylistLatest = Utils.findRequiredViewAsType(source, R.id.latest_playlists_recycler, "field 'recyclerViewPlaylistLatest'", RecyclerView.class);

    // Reused for each button lookup. The per-button fields keep each reference after this local
    // moves on to the next button.
    View view;
    view = Utils.findRequiredView(source, R.id.deezer_popular_see_all_button, "method 'onButtonClick'");
    view2131624402 = view;
    // The debouncing listener ignores a further click that arrives before the main thread has
    // handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked button, which lets onButtonClick tell the three buttons apart by id.
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deezer_latest_playlist_see_all_button, "method 'onButtonClick'");
    view2131624410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deezer_recommended_playlist_see_all_button, "method 'onButtonClick'");
    view2131624406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call instead of dereferencing button fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields stops it from holding views of a layout that is being
    // destroyed.
    target.recommendationsLinearLayout = null;
    target.recommendationsRelativeLayout = null;
    target.couldntConnect10SecView = null;
    target.noConnectionView = null;
    target.tryAgainButton = null;
    target.recomendedPlaylistsRecycler = null;
    target.recomendedPlaylistsProgress = null;
    target.latestPlaylistsProgress = null;
    target.popularPlaylistsProgress = null;
    target.recyclerViewPlaylistPopular = null;
    target.recyclerViewPlaylistLatest = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call back
    // into the fragment.
    view2131624402.setOnClickListener(null);
    view2131624402 = null;
    view2131624410.setOnClickListener(null);
    view2131624410 = null;
    view2131624406.setOnClickListener(null);
    view2131624406 = null;

    // Marks the binding as cleared, which makes any later unbind throw.
    this.target = null;
  }
}
