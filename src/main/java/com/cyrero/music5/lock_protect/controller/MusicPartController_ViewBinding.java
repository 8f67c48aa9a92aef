/*
 * Binds MusicPartController's annotated fields to views found under source. Utils.findRequired*
 * fails when an id is missing or of the wrong type. The three buttons are wired to playPrevious,
 * playOrPause and playNext through DebouncingOnClickListener. References to those three clickable
 * views are kept so unbind can remove their listeners. unbind nulls every field and may run once;
 * a second call throws IllegalStateException.
 */
package com.cyrero.music5.lock_protect.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class MusicPartController_ViewBinding<T extends MusicPartController> implements Unbinder {
    /**
     * Null after unbind; that null marks the bindings as cleared.
     */
    protected T target;

    /**
     * Previous-button view kept only so unbind can clear its listener.
     */
    private View view2131624640;

    /**
     * Play-button view kept for clearing its listener in unbind.
     */
    private View view2131624641;

    /**
     * Next-button view kept for clearing its listener in unbind.
     */
    private View view2131624642;

    @UiThread
    public MusicPartController_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description appears in the exception message when the view is missing or has
        // the wrong type.
        target.mTrackImageView = Utils.findRequiredViewAsType(source, R.id.track_image, "field 'mTrackImageView'", ImageView.class);
        target.mTrackNameView = Utils.findRequiredViewAsType(source, R.id.track_name, "field 'mTrackNameView'", TextView.class);
        target.mTrackAuthorView = Utils.findRequiredViewAsType(source, R.id.track_author, "field 'mTrackAuthorView'", TextView.class);
        target.mCurrentDurationView = Utils.findRequiredViewAsType(source, R.id.current_duration, "field 'mCurrentDurationView'", TextView.class);
        target.mLeftDurationView = Utils.findRequiredViewAsType(source, R.id.left_duration, "field 'mLeftDurationView'", TextView.class);
        target.mProgressSeekBar = Utils.findRequiredViewAsType(source, R.id.progress_seek_bar, "field 'mProgressSeekBar'", SeekBar.class);
        target.mVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_seek_bar, "field 'mVolumeSeekBar'", SeekBar.class);
        View view;
        // Found and cast in separate steps because the uncast view is also stored and given the
        // click listener.
        view = Utils.findRequiredView(source, R.id.btn_previous, "field 'mPreviousBtn' and method 'playPrevious'");
        target.mPreviousBtn = Utils.castView(view, R.id.btn_previous, "field 'mPreviousBtn'", ImageView.class);
        view2131624640 = view;
        // ButterKnife's debouncing listener collapses rapid repeated taps, so a double tap does
        // not skip twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playPrevious();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play, "field 'mPlayBtn' and method 'playOrPause'");
        target.mPlayBtn = Utils.castView(view, R.id.btn_play, "field 'mPlayBtn'", ImageView.class);
        view2131624641 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playOrPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'playNext'");
        target.mNextBtn = Utils.castView(view, R.id.btn_next, "field 'mNextBtn'", ImageView.class);
        view2131624642 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playNext();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after the fields have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTrackImageView = null;
        target.mTrackNameView = null;
        target.mTrackAuthorView = null;
        target.mCurrentDurationView = null;
        target.mLeftDurationView = null;
        target.mProgressSeekBar = null;
        target.mVolumeSeekBar = null;
        target.mPreviousBtn = null;
        target.mPlayBtn = null;
        target.mNextBtn = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the target.
        view2131624640.setOnClickListener(null);
        view2131624640 = null;
        view2131624641.setOnClickListener(null);
        view2131624641 = null;
        view2131624642.setOnClickListener(null);
        view2131624642 = null;

        this.target = null;
    }
}
