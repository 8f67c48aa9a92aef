/*
 * Shows timed lyrics in a RecyclerView, one row per line, and highlights the line the song has
 * reached. setLyrics splits the text into rows and turns each row's bracketed time tag into
 * milliseconds. It stores the row text under that time in a LongSparseArray, whose keys stay
 * sorted, so index order is time order. setLyrics and updateSongTime both recompute the
 * highlighted index from songPosition and rebind every row. getCurrentLyric and getPreviousLyric
 * read that same index for callers outside the list.
 */
package com.cyrero.music5.gui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.util.ThemesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsRecyclerAdapter extends RecyclerView.Adapter<LyricsRecyclerAdapter.LyricsViewHolder> {
    private static final String TAG = LyricsRecyclerAdapter.class.getSimpleName();
    /**
     * Captures the text between the first "[" and the next "]" without the brackets, so
     * "[01:02.50]Hello" yields "01:02.50".
     */
    private static Pattern timePattern = Pattern.compile("(?<=\\[)(.*?)(?=\\])");
    private Context context;

    /**
     * Keyed by the line's start time in milliseconds; two rows with the same time keep only the
     * later row's text.
     */
    private LongSparseArray<String> lyricsCollection = new LongSparseArray<>();
    private long songPosition = 0;
    /**
     * Index into lyricsCollection of the line being sung, or -1 when no line has started yet or
     * there are no lyrics.
     */
    private int currentHighlightedLine = -1;

    public static class LyricsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLyricRow;


        public LyricsViewHolder(TextView lyricRow) {

            super(lyricRow);
            tvLyricRow = lyricRow;
        }
    }

    public LyricsRecyclerAdapter(String unformattedLyrics, long currentPosition) {

        setLyrics(unformattedLyrics, currentPosition);
    }

    @Override
    public LyricsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept from the first parent because onBindViewHolder needs it for colors
        // and fonts, and binding always follows creation.
        if (context == null)
            context = parent.getContext();

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lyrics, parent, false);
        LyricsViewHolder vh = new LyricsViewHolder((TextView)v);
        return vh;
    }

    @Override
    public void onBindViewHolder(LyricsViewHolder holder, int position) {
        int textColor = android.R.color.darker_gray;
        // Rows other than the highlighted one get gray text and the regular font; rebinding a
        // recycled row resets any earlier highlight.
        if (position != currentHighlightedLine) {
            holder.tvLyricRow.setTextColor(context.getResources().getColor(textColor));
            holder.tvLyricRow.setText(lyricsCollection.get(lyricsCollection.keyAt(position)));
            holder.tvLyricRow.setTypeface(Typeface.create(context.getString(R.string.font_roboto_regular), Typeface.NORMAL));
        } else {

            // Theme values other than 0, 1 and 2 leave textColor at the gray default, so the
            // highlighted line is then shown only by its font.
            switch (ThemesUtil.getTheme()) {
                case 0:

                    textColor = R.color.theme_1_primary;

                    break;
                case 1:

                    textColor = R.color.theme_2_primary;

                    break;
                case 2:

                    textColor = R.color.theme_3_primary;

                    break;

            }
            holder.tvLyricRow.setTextColor(context.getResources().getColor(textColor));
            holder.tvLyricRow.setText(lyricsCollection.get(lyricsCollection.keyAt(position)));
            holder.tvLyricRow.setTypeface(Typeface.create(context.getString(R.string.font_roboto_medium), Typeface.NORMAL));
        }
    }

    @Override
    public int getItemCount() {

        return lyricsCollection.size();
    }

    public void setLyrics(String unformattedLyrics, long currentPosition) {

        // Clearing first means a new lyrics text never mixes with lines or a highlight from the
        // previous one.
        lyricsCollection.clear();
        currentHighlightedLine = -1;
        // An empty string leaves the list empty with no highlighted line, and songPosition keeps
        // its previous value.
        if (unformattedLyrics.length() > 0) {

            songPosition = currentPosition;

            String [] rows = unformattedLyrics.split("\n");
            for (String row:rows) {
                Matcher m = timePattern.matcher(row);

                // Each row starts with a "[mm:ss.SSS]" or "[mm:ss.xx]" time tag
                if (m.find() && (m.groupCount() > 0)) {
                    String time = m.group();
                    // hundredths ("01:02.50") become milliseconds, else "SSS" reads them as 50 ms
                    if (time.matches(".*\\.\\d\\d"))
                        time += "0";
                    // The formatter is set to GMT so that "00:00.000" parses to 0 ms and the
                    // result is a plain offset from the song's start.
                    Date date = new Date(0);
                    SimpleDateFormat formatter = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
                    formatter.applyPattern("mm:ss.SSS");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        date = formatter.parse(time);
                    } catch (ParseException e) {
                        Log.e(TAG, "setLyrics:" + e.getMessage());
                        continue;
                    }


                    // Worked example: "01:02.50" becomes "01:02.500", which parses to 1 × 60000 +
                    // 2 × 1000 + 500 = 62500 ms.
                    long rowTime = date.getTime();
                    // Only the text between the first and second "]" is kept; a row holding just a
                    // time tag splits into one part and is skipped.
                    String[] rowSplited = row.split("]");
                    if (rowSplited.length > 1) {

                        lyricsCollection.put(rowTime, rowSplited[1].trim());
                    }
                }
            }

            // songPosition was set from currentPosition above, so the highlight matches the
            // position passed in here.
            currentHighlightedLine = calculateCurrentHighlightedLine();

            for (int i = 0; i < lyricsCollection.size(); i++)
            {
                long key = lyricsCollection.keyAt(i);
                Log.d(TAG, "" + key + " : " + lyricsCollection.get(key));
            }
        }
        // Called even when the text is empty, so a previously shown list is cleared on screen.
        notifyDataSetChanged();
    }

    /**
     * Counts the lines whose start time is strictly before songPosition and returns that count
     * minus one. With keys 0, 5000 and 12000 and a position of 6000 it returns 1; with a position
     * of 0 it returns -1, because 0 < 0 is false.
     */
    private int calculateCurrentHighlightedLine() {
        Integer current = -1;
        for(int i=0; i < lyricsCollection.size(); i++) {
            long time = lyricsCollection.keyAt(i);
            if (time < songPosition) {
                ++current;
            } else
                break;
        }
        return current;
    }

    public int getCurrentHighlightedLine() {
        return currentHighlightedLine;
    }

    /**
     * Every row is rebound, not only the old and new highlighted lines, so a call on each playback
     * tick redraws the whole list.
     */
    public void updateSongTime(long position) {
        songPosition = position;
        currentHighlightedLine = calculateCurrentHighlightedLine();
        notifyDataSetChanged();
    }

    /**
     * A negative position returns an empty string rather than reading the array; non-negative
     * positions are not range-checked, but currentHighlightedLine is never beyond the last index.
     */
    private String getLyricAtPosition(int position) {
        String s = "";
        if (position >= 0) {
            long key = lyricsCollection.keyAt(position);
            s = lyricsCollection.get(key);
        }
        return s;
    }

    /**
     * When the first line is highlighted, the position becomes -1 and an empty string is returned.
     */
    public String getPreviousLyric() {
        return getLyricAtPosition(currentHighlightedLine - 1);
    }

    public String getCurrentLyric() {
        return getLyricAtPosition(currentHighlightedLine);
    }
}
