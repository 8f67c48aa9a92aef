/*
 * Shows one track as a round cover image. newInstance packs the track and its position into the
 * arguments bundle, and onCreate reads them back. onCreateView sizes the shadow, ring and image
 * from the width value kept on Application, then loads the cover. A long press on the image goes
 * to the optional IDelegate. Cover, shadow and ring appear only when the track has an image
 * request, image downloads are allowed, and the network is up or the track is local. Otherwise the
 * default big album image stays and the shadow and ring are hidden.
 */
package com.cyrero.music5.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class SwipeLayoutFragment extends ListFragment {


    ITrack track;
    int position;

    @BindView(R.id.iv_swipe)
    ImageView ivImage;

    @BindView(R.id.iv_shadow_swipe)
    ImageView ivShadow;

    @BindView(R.id.tvSwipeCounter)
    TextView counter;

    @BindView(R.id.iv_white_ring_swipe)
    ImageView ivCircle;


    public static SwipeLayoutFragment newInstance(ITrack track, int i) {
        SwipeLayoutFragment f = new SwipeLayoutFragment();

        Bundle args = new Bundle();
        // putParcelable requires ITrack to be Parcelable. The position is later set as the root
        // view's tag.
        args.putParcelable("track", track);
        args.putInt("position", i);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, track stays null and position is 0. onCreateView uses track without a
        // null check, so instances are expected to come from newInstance.
        track = getArguments() != null ? (ITrack) getArguments().getParcelable("track") : null;
        position = getArguments() != null ? getArguments().getInt("position") : 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_swap_layout, container, false);

        // Tags the root view with its position, so the view alone identifies which entry it shows.
        v.setTag(position);
        ButterKnife.bind(this, v);

        ivImage.setImageResource(Utilities.getDefaultAlbumImageBig());
        int width = ((Application) (getContext().getApplicationContext())).width;

        ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false whatever the delegate returns, so the long press is not marked as
                // consumed.
                if (delegate != null)
                    delegate.onDragTrack(v);
                return false;
            }
        });

        setParams( width);


        // loadImage is called twice: once to test for null, and again to build the request that is
        // loaded.
        if (track.loadImage(getContext()) != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()
                && (InternetConnController.getInstance().isNetworkAvailable() || track.isLocal())) {


            // Crops the bitmap to a circle after resizing it to 400 by 400 pixels. The default big
            // album image shows while loading and on error.
            track.loadImage(getContext())
                    .transform(new CropCircleTransformation())
                    .error(Utilities.getDefaultAlbumImageBig())
                    .placeholder(Utilities.getDefaultAlbumImageBig())
                    .resize(400, 400)
                    .into(ivImage);

            ivShadow.setVisibility(View.VISIBLE);
            ivCircle.setVisibility(View.VISIBLE);

        } else {
            ivShadow.setVisibility(View.GONE);
            ivCircle.setVisibility(View.GONE);
        }

        return v;
    }



    /**
     * Each view is a square of width divided by 1.5, with the ring 4 dp and the image 8 dp
     * smaller, so the three nest inside one another. Example: width 1080 gives a 720 px shadow. If
     * dpToPx returns 12 and 24, the ring is 708 px and the image is 696 px.
     */
    public void setParams( int width) {

        double i= 1.5;
        ViewGroup.LayoutParams shadowParams = ivShadow.getLayoutParams();

        shadowParams.height = (int) (width/i);
        shadowParams.width = (int) (width/i);
        ivShadow.setLayoutParams(shadowParams);

        ViewGroup.LayoutParams circleParams = ivCircle.getLayoutParams();

        circleParams.height = (int) ((width/i) -  Utilities.dpToPx(4));
        circleParams.width = (int) ((width/i) -  Utilities.dpToPx(4));
        ivCircle.setLayoutParams(circleParams);

        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.height = (int) ((width/i) - Utilities.dpToPx(8));
        params.width = (int) ((width/i) - Utilities.dpToPx(8));
        ivImage.setLayoutParams(params);
    }


    public ImageView getIvImage() {
        return ivImage;
    }

    /**
     * Optional. It stays null unless setDelegate is called, and the long-click listener checks for
     * null before calling it.
     */
    private IDelegate delegate;
    public IDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(IDelegate delegate) {
        this.delegate = delegate;
    }

    public interface IDelegate {
        /**
         * The long-click listener ignores the returned value.
         */
        boolean onDragTrack(View v);
    }
}
