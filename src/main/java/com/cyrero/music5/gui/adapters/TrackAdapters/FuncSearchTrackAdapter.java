/*
 * Shows single-track search results as rows with a cover, title, artist, local and favorite
 * badges, and a check box that picks one track. onCreateViewHolder inflates the row and keeps the
 * parent's context, which onBindViewHolder then uses for image loading and colours. Each bind
 * fills the row from tracksList and colours the first case-insensitive match of the current query
 * inside the title. A click on a row's box marks only that track as playing, tells the listener
 * and the RingtoneController, and rebinds every row. setSearchCoverItems and refreshData swap the
 * list, and setSearchCoverItems also sets the query.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to show tracks as list in a recyclerView
 * This adapter is used in func single track search results.
 */
public class FuncSearchTrackAdapter extends RecyclerView.Adapter<FuncSearchTrackAdapter.TrackViewHolder> {
    /**
     * The constructor fills this list, and the two setters below replace it.
     */
    private List<ITrack> tracksList = new ArrayList<>();
    private final OnItemClickListener listener;
    private Context context;
    /**
     * Starts empty. A null query turns highlighting off; see the end of onBindViewHolder.
     */
    private String query = "";

    public FuncSearchTrackAdapter(List<ITrack> itemsList, OnItemClickListener listener) {
        // Copies the items, so later changes to the caller's list do not show here until one of
        // the setters is called.
        this.tracksList.addAll(itemsList);
        this.listener = listener;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which needs it for image loading and colours and so depends
        // on a holder having been created first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.func_track_item, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, final int position) {
        final ITrack track = tracksList.get(position);

        // The cover is scaled and cropped to a 100 by 100 square before it is shown.
        Utilities.getRequestCreator(context, track.getCoverImage(), track.isLocal()).resize(100, 100).centerCrop().into(holder.trackImage);

        holder.trackTitle.setText(track.getTitle());

        if (track.isLocal()) {
            holder.trackLocal.setVisibility(View.VISIBLE);
        } else {
            holder.trackLocal.setVisibility(View.GONE);
        }
        if (track.isInFavorites()) {
            holder.trackFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.trackFavorite.setVisibility(View.GONE);
        }

        holder.trackArtist.setText(track.getArtistName());

        // Views are recycled, so the checked state, the tag and the click listener are all reset
        // on every bind. The tag holds the position this row had at bind time.
        holder.trackRadioButton.setChecked(tracksList.get(position).isNowPlaying());
        holder.trackRadioButton.setTag(position);
        holder.trackRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox rb = (CheckBox) v;
                int clickedPos = ((Integer) rb.getTag()).intValue();

                // Sets the playing flag on the clicked position and clears it on every other item,
                // so at most one row ends up checked.
                for (int i = 0; i < tracksList.size(); i++) {
                    if (i == clickedPos) {
                        tracksList.get(i).setNowPlaying(true);
                    } else {
                        tracksList.get(i).setNowPlaying(false);
                    }
                }
                if (listener != null) {
                    listener.onItemClick(track);
                }
                RingtoneController.getInstance().setRingtoneSelected(true);
                // Rebinds all rows so that the row that was checked before is drawn unchecked.
                notifyDataSetChanged();
            }
        });

        if (query != null) {
            String firstTitle = track.getTitle();
            int index = firstTitle.toLowerCase().indexOf(query.toLowerCase());

            if (index > -1) {
                // For a match past index 25, the title is cut to keep 22 characters before the
                // match, behind "...". For example, a match at 30 gives x = 8; the shown text
                // starts with the title's ninth character, and the match is found again at 3 + 22
                // = 25.
                if (index > 25) {
                    int x = index - 22;
                    String processedString = "...".concat(firstTitle.substring(x));
                    int start = processedString.toLowerCase().indexOf(query.toLowerCase());
                    int end = start + query.length();

                    SpannableString spannablecolor = new SpannableString(processedString);
                    // getPrimaryColor returns a colour resource id, which is resolved to the
                    // actual colour here.
                    spannablecolor.setSpan(new ForegroundColorSpan(context.getResources().getColor(getPrimaryColor())), start, end, 0);
                    holder.trackTitle.setText(spannablecolor);
                } else {
                    SpannableString spannablecolor = new SpannableString(firstTitle);
                    int end = index + query.length();
                    // For a short lead-in, the span covers the match at its original place in the
                    // full title.
                    spannablecolor.setSpan(new ForegroundColorSpan(context.getResources().getColor(getPrimaryColor())), index, end, 0);
                    holder.trackTitle.setText(spannablecolor);
                }
            }
        } else {
            holder.trackTitle.setText(track.getTitle());
        }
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

        public TrackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the adapter's list with its own copy of the given items, and replaces the highlight
     * query.
     */
    public void setSearchCoverItems(List<ITrack> tracks, String query) {
        // Unlike refreshData, this copies the new tracks.
        this.tracksList = new ArrayList<>(tracks);
        this.query = query;
        notifyDataSetChanged();
    }

    /**
     * Maps theme index 0, 1 or 2 to that theme's primary colour resource id. Any other index falls
     * back to the first theme's colour.
     */
    private int getPrimaryColor() {
        int currentTheme = ThemesUtil.getTheme();
        int color;
        switch (currentTheme) {
            case 0:
                color = R.color.theme_1_primary;
                break;
            case 1:
                color = R.color.theme_2_primary;
                break;
            case 2:
                color = R.color.theme_3_primary;
                break;
            default:
                color = R.color.theme_1_primary;
                break;
        }
        return color;
    }

    @Override
    public int getItemCount() {
        return tracksList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ITrack track);
    }

    public void refreshData(List<ITrack> tracks) {
        // Stores the caller's list itself, without copying, so the click handler's playing flags
        // are written into that list.
        this.tracksList = tracks;
        notifyDataSetChanged();
    }

}
