/*
 * Binds the six views of a search result row to the fields of a
 * FuncSearchTrackAdapter.TrackViewHolder, and later clears them. The constructor looks up each
 * view by id inside the given row view and casts it to the widget type the field expects. unbind
 * nulls every field and then drops the target, so each binding can be cleared only once.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class FuncSearchTrackAdapter$TrackViewHolder_ViewBinding<T extends FuncSearchTrackAdapter.TrackViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public FuncSearchTrackAdapter$TrackViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is not in the inflated layout or the view has
        // another type. The quoted field name is used only to name the field in that failure.
        target.trackImage = Utils.findRequiredViewAsType(source, R.id.track_image_image_view, "field 'trackImage'", ImageView.class);
        target.trackTitle = Utils.findRequiredViewAsType(source, R.id.track_item_title, "field 'trackTitle'", TextView.class);
        target.trackLocal = Utils.findRequiredViewAsType(source, R.id.track_badge_local, "field 'trackLocal'", ImageView.class);
        target.trackFavorite = Utils.findRequiredViewAsType(source, R.id.track_badge_favorite, "field 'trackFavorite'", ImageView.class);
        target.trackArtist = Utils.findRequiredViewAsType(source, R.id.track_item_artist, "field 'trackArtist'", TextView.class);
        target.trackRadioButton = Utils.findRequiredViewAsType(source, R.id.track_radio_button, "field 'trackRadioButton'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds the target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.trackImage = null;
        target.trackTitle = null;
        target.trackLocal = null;
        target.trackFavorite = null;
        target.trackArtist = null;
        target.trackRadioButton = null;

        // Clearing the target last marks this binding as spent, which the null check above relies
        // on.
        this.target = null;
    }
}
