/* Stand-in for the ACRCloud SDK's music model (com.acrcloud.model, not served here): the Gson
   model of one music entry of the service's JSON reply. */
package com.acrcloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Music {

    private String title;
    @SerializedName("duration_ms")
    private int durationMs;
    private Album album;
    private List<Artist> artists;
    private List<Genre> genres;

    public String getTitle() {
        return title;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public Album getAlbum() {
        return album;
    }

    public List<Artist> getArtists() {
        return artists;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public static class Album {

        private String name;

        public String getName() {
            return name;
        }
    }
}
