/*
 * Binds the seven views of a track row to the fields of a FuncTrackAdapter.TrackViewHolder, and
 * later clears them. The constructor finds each view by id in the given row view and casts it to
 * the field's widget type. unbind nulls each field and then the target, so a binding can be
 * cleared only once. It matches the search-row binding, plus the extra layout field.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FuncTrackAdapter$TrackViewHolder_ViewBinding<T extends FuncTrackAdapter.TrackViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FuncTrackAdapter$TrackViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.trackImage = Utils.findRequiredViewAsType(source, R.id.track_image_image_view, "field 'trackImage'", ImageView.class);
        target.trackTitle = Utils.findRequiredViewAsType(source, R.id.track_item_title, "field 'trackTitle'", TextView.class);
        target.trackLocal = Utils.findRequiredViewAsType(source, R.id.track_badge_local, "field 'trackLocal'", ImageView.class);
        target.trackFavorite = Utils.findRequiredViewAsType(source, R.id.track_badge_favorite, "field 'trackFavorite'", ImageView.class);
        target.trackArtist = Utils.findRequiredViewAsType(source, R.id.track_item_artist, "field 'trackArtist'", TextView.class);
        target.trackRadioButton = Utils.findRequiredViewAsType(source, R.id.track_radio_button, "field 'trackRadioButton'", CheckBox.class);
        // This is the one view the search-row binding does not look up. A row layout without this
        // id fails here.
        target.trackOtherLayout = Utils.findRequiredViewAsType(source, R.id.track_item_other_layout, "field 'trackOtherLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind again after a successful clear throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.trackImage = null;
        target.trackTitle = null;
        target.trackLocal = null;
        target.trackFavorite = null;
        target.trackArtist = null;
        target.trackRadioButton = null;
        target.trackOtherLayout = null;

        // Nulling the target last lets the check above detect a repeated unbind.
        this.target = null;
    }
}
