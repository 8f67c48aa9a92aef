/*
 * Shows tracks as rows with a cover, title, artist, local and favorite badges, and a check box for
 * choosing one track. The list passed to the constructor or to refreshData is used as given, not
 * copied, and the click handler writes playing flags back into its items. onCreateViewHolder keeps
 * the parent's context for later binds. A click on a box marks only that track as playing, calls
 * the listener, sets the RingtoneController flag, and rebinds every row.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to show tracks as list in a recyclerView
 */
public class FuncTrackAdapter extends RecyclerView.Adapter<FuncTrackAdapter.TrackViewHolder> {
    /**
     * The empty list here is replaced at once by the constructor.
     */
    private List<ITrack> tracksList = new ArrayList<>();
    private final OnItemClickListener listener;
    private Context context;

    /**
     * Keeps a reference to the caller's list, so changes the caller makes later show up at the
     * next rebind.
     */
    public FuncTrackAdapter(List<ITrack> itemsList, OnItemClickListener listener){
        this.tracksList = itemsList;
        this.listener = listener;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder uses this context for image loading.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.func_track_item, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, final int position) {
        final ITrack track = tracksList.get(position);

        Utilities.getRequestCreator(context,track.getCoverImage(),track.isLocal()).resize(100,100).centerCrop().into(holder.trackImage);

        holder.trackTitle.setText(track.getTitle());
        if (track.isLocal()) {
            holder.trackLocal.setVisibility(View.VISIBLE);
        } else {
            holder.trackLocal.setVisibility(View.GONE);
        }
        if(track.isInFavorites()){
            holder.trackFavorite.setVisibility(View.VISIBLE);
        } else{
            holder.trackFavorite.setVisibility(View.GONE);
        }

        // This row layout's extra section is hidden on every bind.
        holder.trackOtherLayout.setVisibility(View.GONE);
        holder.trackArtist.setText(track.getArtistName());

        // Recycled rows get their checked state, position tag and listener reset on each bind.
        holder.trackRadioButton.setChecked(tracksList.get(position).isNowPlaying());
        holder.trackRadioButton.setTag(position);
        holder.trackRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox rb = (CheckBox) v;
                // The position comes from the tag, which holds the position from the last bind of
                // this row.
                int clickedPos = ((Integer)rb.getTag()).intValue();

                // Exactly one item, the clicked one, is left with its playing flag set. Each other
                // item is cleared.
                for(int i = 0; i < tracksList.size(); i++){
                    if(i == clickedPos){
                        tracksList.get(i).setNowPlaying(true);
                    } else{
                        tracksList.get(i).setNowPlaying(false);
                    }
                }
                if (listener != null) {
                    listener.onItemClick(track);
                }
                RingtoneController.getInstance().setRingtoneSelected(true);
                // A full rebind is needed so the row checked before also shows unchecked.
                notifyDataSetChanged();
            }
        });
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.track_image_image_view)
        ImageView trackImage;
        @BindView(R.id.track_item_title)
        TextView trackTitle;
        @BindView(R.id.track_badge_local)
        ImageView trackLocal;
        @BindView(R.id.track_badge_favorite)
        ImageView trackFavorite;
        @BindView(R.id.track_item_artist)
        TextView trackArtist;
        @BindView(R.id.track_radio_button)
        CheckBox trackRadioButton;
        @BindView(R.id.track_item_other_layout)
        LinearLayout trackOtherLayout;

        public TrackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return tracksList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ITrack track);
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void refreshData(List<ITrack> tracks){
        this.tracksList = tracks;
        notifyDataSetChanged();
    }
}
