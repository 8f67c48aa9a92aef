/*
 * Shows up to five track covers as circle-cropped images, where each slot is an image, a shadow
 * and a circle view at the same list index. setTracks takes the first five tracks, hides unused
 * slots and loads each cover asynchronously through the track's Picasso request. A slot's shadow
 * and circle appear only once its image loads. updateTint then leaves slot 0 untinted and darkens
 * later slots step by step. ButterKnife fills the three lists in init, and each list must hold
 * five entries in slot order.
 */
package com.cyrero.music5.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Callback;

import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * The preview that shows up on the generated playlist item in the custom playlist tab.
 */
public class GeneratePlaylistCoverView extends RelativeLayout {
    private static final String TAG = "GeneratePlaylistCoverView";

    @BindViews({R.id.artImage1, R.id.artImage2, R.id.artImage3, R.id.artImage4, R.id.artImage5})
    List<ImageView> coverImageViews;

    @BindViews({R.id.shadow1, R.id.shadow2, R.id.shadow3, R.id.shadow4, R.id.shadow5})
    List<ImageView> coverShadows;

    @BindViews({R.id.circleImage1, R.id.circleImage2, R.id.circleImage3, R.id.circleImage4, R.id.circleImage5})
    List<ImageView> coverCircles;

    public GeneratePlaylistCoverView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GeneratePlaylistCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GeneratePlaylistCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come before ButterKnife.bind, because the bind looks up the lists' ids among
     * the inflated children; updateTint then needs those lists filled.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_generated_album_art, this);
        ButterKnife.bind(this, this);
        updateTint();
    }

    public void setTracks(List<ITrack> tracks) {

        // Nothing is loaded unless the image view list is bound and non-empty.
        if (coverImageViews != null && coverImageViews.size() > 0) {

            // reset pictures and shadows if userPlaylist is not initialized or empty
            if (tracks == null || tracks.size() == 0) {
                // The first slot shows the default image and stays visible while slots 1 to 4 are
                // hidden. The early return also skips updateTint.
                coverImageViews.get(0).setImageResource(Utilities.getDefaultTrackImage());
                coverShadows.get(0).setVisibility(View.INVISIBLE);
                coverCircles.get(0).setVisibility(View.INVISIBLE);
                for (int i = 1; i < coverImageViews.size(); i++) {
                    coverImageViews.get(i).setVisibility(View.INVISIBLE);
                    coverShadows.get(i).setVisibility(View.INVISIBLE);
                    coverCircles.get(i).setVisibility(View.INVISIBLE);
                }
                return;
            }

            final int nMax = 5;
            // Example: 3 tracks give max 3, so slots 3 and 4 are hidden below; 8 tracks give max 5
            // and only the first five are used.
            int max = Math.min(nMax, tracks.size());

            List<ITrack> subTracks = tracks.subList(0, max);

            if (max < nMax) {
                for (int i = max; i < coverImageViews.size(); i++) {
                    coverImageViews.get(i).setVisibility(View.INVISIBLE);
                    coverShadows.get(i).setVisibility(View.INVISIBLE);
                    coverCircles.get(i).setVisibility(View.INVISIBLE);
                }
            }
            for (int i = 0; i < max; i++) {
                // The callback captures a final copy of i, because it runs later, after the loop
                // has moved on.
                final int index = i;
                try {
                    coverImageViews.get(i).setVisibility(View.VISIBLE);
                    // Loads the cover into a 400 by 400 circle crop, with the default track image
                    // as placeholder and on error; the slot's circle and shadow keep their
                    // previous visibility until one of the callbacks runs.
                    subTracks.get(i).loadImage(getContext())
                            .transform(new CropCircleTransformation())
                            .placeholder(Utilities.getDefaultTrackImage())
                            .error(Utilities.getDefaultTrackImage())
                            .resize(400, 400)
                            .into(coverImageViews.get(i), new Callback() {
                                @Override
                                public void onSuccess() {
                                    coverCircles.get(index).setVisibility(View.VISIBLE);
                                    coverShadows.get(index).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    coverShadows.get(index).setVisibility(View.INVISIBLE);
                                    coverCircles.get(index).setVisibility(View.INVISIBLE);

                                    // picasso will set the error drawable for us
                                }
                            });


                } catch (NullPointerException e) {
                    // Any null in the request chain, such as loadImage returning no request, lands
                    // here; the slot then falls back to the default image with no shadow or
                    // circle.
                    Log.e(TAG, e.getMessage());
                    coverImageViews.get(i).setImageResource(Utilities.getDefaultTrackImage());
                    coverShadows.get(i).setVisibility(View.INVISIBLE);
                    coverCircles.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

        updateTint();
    }

    /**
     * Applies a black overlay whose alpha grows with slot index: 0 of 255 for slot 0 (no visible
     * tint), 80 for slots 1 and 2, and 120 for slots 3 and 4. ImageView.setColorFilter(int) uses
     * SRC_ATOP, so only the drawn image pixels are darkened. It indexes 0 to 4 directly, so the
     * list must hold five views.
     */
    private void updateTint() {
        coverImageViews.get(0).setColorFilter(Color.argb(0, 0, 0, 0));
        coverImageViews.get(1).setColorFilter(Color.argb(80, 0, 0, 0));
        coverImageViews.get(2).setColorFilter(Color.argb(80, 0, 0, 0));
        coverImageViews.get(3).setColorFilter(Color.argb(120, 0, 0, 0));
        coverImageViews.get(4).setColorFilter(Color.argb(120, 0, 0, 0));
    }
}
