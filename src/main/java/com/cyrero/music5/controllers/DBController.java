/*
 * Gives the app one shared gateway to the music database. A lazily built singleton opens the
 * database once, then forwards track, album, artist, genre, folder and playlist queries and
 * updates to the data-source objects it owns, mostly by passing the model's id, title, name or
 * path. On top of plain forwarding it adds a few rules of its own: it skips inserts whose original
 * id is already stored, saves cover images for local tracks, syncs a scan of device tracks against
 * stored rows, and prunes rows whose files are gone. Observer registration goes through the
 * playlist data source.
 */
package com.cyrero.music5.controllers;

import android.database.SQLException;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.AlbumDevice;
import com.cyrero.music5.model.impl.ArtistDevice;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.services.MusicRetrieverService;
import com.cyrero.music5.sql.BaseDS;
import com.cyrero.music5.sql.PlaylistDS;
import com.cyrero.music5.sql.TrackDS;
import com.cyrero.music5.sql.TrackPlaylistDS;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBController {

    private static DBController instance;
    /**
     * Each data source is created together with the controller. The database they read is opened
     * in the constructor through the static BaseDS.open(), not through any of these fields.
     */
    private TrackDS trackDS =  new TrackDS();
    private PlaylistDS playlistDS = new PlaylistDS();
    private TrackPlaylistDS trackPlaylistDS = new TrackPlaylistDS();

    /**
     * Private, so the only instance is the one SingletonHelper builds. Because it calls open(),
     * the database is opened the first time getInstance() is called, and a failure in open()
     * surfaces from that first call.
     */
    private DBController() {
        open();
    }

    public static DBController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Holder-class idiom: the JVM initializes this class, and so constructs INSTANCE, only when
     * getInstance() first touches it. Class initialization is thread-safe, so no locking is
     * needed.
     */
    private static class SingletonHelper {
        private static final DBController INSTANCE = new DBController();
    }

    //OBSERVERS BEGIN

    /**
     * Registers an observer for the given table.
     *
     * @param id table
     * @param o Observer
     */
    public void registerObserver(String id, BaseDS.Observer o) {
        // Both registering and unregistering go through playlistDS only, with the caller's table
        // id passed along unchanged.
        playlistDS.registerObserver(id, o);
    }

    /**
     * Unregisters an observer.
     *
     * @param o Observer
     */
    public void unRegisterObserver(BaseDS.Observer o) {
        playlistDS.unRegisterObserver(o);
    }

    //OBSERVERS END

    //TRACKS BEGIN

    public void open() throws SQLException {
        // Opens through the static BaseDS entry point rather than through any of the data-source
        // fields.
        BaseDS.open();
    }

    /**
     * Closes DB connection.
     */
    public void close() {
        BaseDS.close();
    }


    /**
     * Looks the track up by its database id only, so the other fields of the passed track are
     * ignored. getTrackByOrigId and getTrackByPath below likewise use only the original id or the
     * file path.
     */
    public ITrack getTrack(ITrack track) {
        return trackDS.getTrack(track.getId());
    }

    public ITrack getTrackByOrigId(ITrack track) { return trackDS.getTrackByOrigId(track.getIdOrig()); }

    public ITrack getTrackByPath(ITrack track) {return trackDS.getTrackByPath(track.getPath());}

    public List<ITrack> getAllTracks() {
        return trackDS.getAllTracks();
    }

    public List<ITrack> getAllLocalTracks() {
        return trackDS.getAllLocalTracks();
    }

    public List<ITrack> getAllLocalTracksSorted() { return trackDS.getAllLocalTracksSorted(); }

    public List<ITrack> getAllRemoteTracks() {
        return trackDS.getAllRemoteTracks();
    }

    public List<ITrack> getTracksByFolder(FolderDevice folder) { return trackDS.getTracksByFolder(folder.getFolderPath()); }

    public List<ITrack> getTracksByAlbum(IAlbum album) {
        return trackDS.getTracksByAlbum(album.getTitle());
    }

    public List<ITrack> getTracksByGenre(IGenre genre) {
        // A null genre yields a new empty list rather than null, so callers can iterate over it
        // directly. A null album, artist or playlist in the neighbouring methods throws instead,
        // because those methods dereference it.
        if (genre != null) {
            return trackDS.getTracksByGenre(genre.getName());
        }
        return new ArrayList<ITrack>();
    }

    public List<ITrack> getTracksByArtist(IArtist artist){ return trackDS.getTracksByArtist(artist.getName());}

    public List<IArtist> getAllLocalArtist() {return trackDS.getAllLocalArtist();}

    public List<ITrack> getTracksByPlaylist(IPlaylist playlist) {
        return trackDS.getTracksByPlaylist(playlist.getId());
    }

    public List<IAlbum> getLocalAlbums() { return trackDS.getLocalAlbums();}

    public AlbumDevice getAlbumByName(String name){ return trackDS.getLocalAlbumByTitle(name); }

    public ArtistDevice getArtistByName(String name) { return trackDS.getLocarArtistByTitle(name); }

    public List<IGenre> getLocalGenres(){ return trackDS.getLocalGenres();}

    public void addTrackToPlaylist(ITrack track, IPlaylist playlist) {
        trackDS.addTrackToPlaylist(track.getId(), playlist.getId());
    }

    public boolean isTrackInPlaylist(ITrack track, IPlaylist playlist) {
        return trackDS.isTrackInPlaylist(track.getId(),playlist.getId());
    }

    public void addTracksToPlaylist(List<ITrack> tracks, IPlaylist playlist) {
        for (int i = 0; i < tracks.size(); i += 1) {
            ITrack track = tracks.get(i);
            // Skips null entries and tracks the track-playlist table already links to this
            // playlist, so re-adding a selection does not add them twice. This membership check
            // uses trackPlaylistDS, while the single-track helper and isTrackInPlaylist use
            // trackDS.
            if (null != track && ! trackPlaylistDS.isTrackInPlaylist(track.getId(), playlist.getId()))
                addTrackToPlaylist(track, playlist);

        }
    }

    public void deleteTrackFromPlaylist(ITrack track, IPlaylist playlist) {
        trackDS.deleteTrackFromPlaylist(track.getId(), playlist.getId());
    }

    public void createTrack(ITrack track) {
        // Null tracks are ignored. A track whose original id is already stored is left untouched,
        // so calling this twice for the same track inserts only one row.
        if(track != null) {
            String path = track.getImageUrl();
            if (getTrackByOrigId(track) == null) {
                String coverImagePath = track.getPath();
                Log.d("DBController", "createTrack: Path" + coverImagePath);
                // For local tracks the audio file path is passed to saveCoverImageToFile along
                // with the image URL, and the path it returns is stored in place of the image URL.
                // Remote tracks keep their image URL as it is.
                if (track.isLocal())
                    path = Utilities.saveCoverImageToFile(coverImagePath, track.getImageUrl());
                trackDS.createTrack(track.getIdOrig(), track.getTitle(), track.getArtistName(), track.getAlbumTitle(), track.getDuration(), path, track.getPath(), track.getLink(), track.getPlayedLastTime(), track.getPlayedCount(),track.getAddedTime(), track.isInFavorites(), track.isLocal(), track.getGenre(), track.getDrmStatus());
            }
        }
    }

    public void createTrackFromUser(ITrack track) {
        if (track != null) {
            String path = track.getImageUrl();
            if (getTrackByOrigId(track) == null) {
                String coverImagePath = track.getPath();
                Log.d("DBController", "createTrackFromUser: Path" + coverImagePath);
                if (track.isLocal())
                    path = Utilities.saveCoverImageToFile(coverImagePath, track.getImageUrl());
                // Same flow as createTrack, except that the favourites argument is always true and
                // the local argument always false, whatever the track reports. The cover is still
                // saved to a file when track.isLocal() is true.
                trackDS.createTrack(track.getIdOrig(), track.getTitle(), track.getArtistName(), track.getAlbumTitle(), track.getDuration(), path, track.getPath(), track.getLink(), track.getPlayedLastTime(), track.getPlayedCount(), track.getAddedTime(), true, false, track.getGenre(), track.getDrmStatus());
            }
        }
    }


    public void createNewTracks(List<ITrack> tracks) {
        for (int i = 0; i < tracks.size(); i += 1) {
            // This check repeats the one inside createTrack, so each new track costs two lookups
            // by original id. A null element throws, because getTrackByOrigId dereferences it.
            if (getTrackByOrigId(tracks.get(i)) == null) {
                createTrack(tracks.get(i));
            }
        }

    }

    public void createAndUpdateTracksLocal(List<ITrack> tracks, MusicRetrieverService.ILocalPlaylist iLocalPlaylist) {

        Utilities.getOrigIds(tracks);

        for (int i = 0; i < tracks.size(); i += 1) {
            ITrack track;
            // Known tracks are matched by original id. When the stored path differs from the
            // scanned one, the stored row is updated by its database id, so a moved file keeps its
            // existing row instead of getting a new one.
            if (getTrackByOrigId(tracks.get(i)) == null) {
                createTrack(tracks.get(i));

            } else {
                track = getTrackByOrigId(tracks.get(i));
                if (track != null) {
                    String oldPath = track.getPath();
                    String newPath = tracks.get(i).getPath();
                    if (!oldPath.equals(newPath)) {
                        changePath(track, newPath);
                    }
                }

            }
            // Refreshes the caller's local playlist partway through long scans: at index 10, at
            // index 50, and at each multiple of 100 from 100 up. For 250 tracks that is at indices
            // 10, 50, 100 and 200. Index 0 is excluded even though 0 % 100 is 0, and a null
            // callback skips every refresh.
            if (i == 10 || i == 50 || (i > 0 && i % 100 == 0)) {
                if (iLocalPlaylist != null) {
                    iLocalPlaylist.refreshLocalPlaylist();
                }
            }

            Log.d("DBController", "Loaded track: " + i);

        }
        // After the loop, every stored local track is checked on disk again and the rows whose
        // files are missing are deleted. This runs after the inserts, so tracks just created are
        // checked too. The table update through trackDS comes last.
        removeTracksThatDoNotExistAnymore(getAllLocalTracks(), true);
        trackDS.updateNewTablesBaseOnOld();
    }

    /**
     * Drops from the given list each track whose file no longer exists, or whose SD-card storage
     * is ejecting, removed or unmounted. With modifyDBAsWell it also deletes those tracks from the
     * database. The list is edited in place through its iterator, so it must support removal; a
     * null list does nothing.
     */
    public void removeTracksThatDoNotExistAnymore(List<ITrack> tracks, boolean modifyDBAsWell) {
        if (tracks != null) {
            Iterator<ITrack> iterator = tracks.iterator();
            while (iterator.hasNext()) {
                ITrack current = iterator.next();
                File file;
                Log.d("DBController", "removeTracksThatDoNotExistAnymore: path = " + current.getPath());
                String trackIdString = current.getPath();
                // Tracks with a null or empty path are kept, since there is no file to check.
                if (!TextUtils.isEmpty(trackIdString)) {
                    file = new File(trackIdString);
                } else {
                    continue;
                }
                boolean toBeDeleted = false;
                // For SD-card paths the state of the storage volume holding the file is read as
                // well, and an ejecting, removed or unmounted volume marks the track for removal
                // regardless of the file check.
                if (Utilities.isSDCardFile(trackIdString)) {
                    File sd = new File(current.getPath());
                    String currentState = Environment.getExternalStorageState(sd);
                    if (Environment.MEDIA_EJECTING.equalsIgnoreCase(currentState) || Environment.MEDIA_REMOVED.equals(currentState) || Environment.MEDIA_UNMOUNTED.equalsIgnoreCase(currentState)) {
                        toBeDeleted = true;
                    }
                }

                if (!file.exists() || toBeDeleted) {
                    Log.d("DBController", "removeTracksThatDoNotExistAnymore: path == " + current.getPath());
                    if (modifyDBAsWell) {
                        // Goes through the singleton rather than this, which is the same object
                        // because the constructor is private.
                        DBController.getInstance().deleteTrack(current);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * True for an empty list. False once any track is not local, although the loop still visits
     * the remaining tracks.
     */
    private boolean areTracksLocal(List<ITrack> tracks) {
        boolean result = true;
        for (ITrack track : tracks) {
            if (track.isLocal() == false) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Updates the stored path of the row that has this track's database id.
     */
    private void changePath(ITrack track, String path){
        trackDS.changePath(track.getId(), path);
    }

    public void deleteTrack(ITrack track) {
        trackDS.deleteTrack(track.getId());
    }

    public void updateTrackInfoObtainedFromACR(ITrack track) {
        trackDS.updateTrackInfoObtainedFromACR(track);
    }

    public void setPlayedLastTime(ITrack track) {
        trackDS.setPlayedLastTime(track.getId());
    }

    public void setPathOnTrack(ITrack track, String path){
        trackDS.setPathOnTrack(track.getId(), path);
    }

    public void increasePlayedCount(ITrack track) {
        trackDS.increasePlayedCount(track.getId());
    }

    public void setInFavorite(ITrack track) {
        // Writes whatever favourite flag the track object currently holds, so callers set
        // isInFavorites on the object before calling this.
        trackDS.setInFavorite(track.getId(), track.isInFavorites());
    }

    public List<ITrack> getRecentlyPlayed() {
        return trackDS.getRecentlyPlayed();
    }

    public List<ITrack> getDrmTracks() { return trackDS.getDrmTracks(); }

    public void setDrmStatus(ITrack track, String drmStatus) { trackDS.setDrmStatus(track.getId(), drmStatus); }

    public List<ITrack> getFavorites() {
        return trackDS.getFavorites();
    }

    public List<ITrack> getLastAdded() {
        return trackDS.getLastAdded();
    }

    public List<ITrack> getMostPlayed() {
        return trackDS.getMostPlayed();
    }

    //TRACKS END

    //PLAYLISTS BEGIN

    /**
     * Gets local playlists.
     *
     * @return local playlists.
     */
    public List<IPlaylist> getAllLocalPlaylists() {
        // Passes 0L where the one-argument overload passes a track's database id; both go to the
        // same playlistDS method.
        return playlistDS.getAllLocalPlaylists(0L);
    }

    /**
     * Gets local playlists for the given track.
     *
     * @param track ITrack
     * @return local playlists, or null if track is null
     */
    public List<IPlaylist> getAllLocalPlaylists(ITrack track) {
        if (track == null) {
            return null;
        }

        return playlistDS.getAllLocalPlaylists(track.getId());
    }

    /**
     * Gets playlist filled with full data.
     *
     * @param simplePlaylist playlist
     * @return playlist with full data (title, description, etc.)
     */
    public IPlaylist getPlaylist(IPlaylist simplePlaylist) {
        // Returns fresh data looked up by id. The passed playlist is returned as it is only when
        // the data source is null.
        if (playlistDS != null) {
            return playlistDS.getPlaylist(simplePlaylist.getId());
        }

        return simplePlaylist;
    }

    /**
     * Creates playlist in DB.
     *
     * @param playlist Playlist
     */
    public void createPlaylist(IPlaylist playlist) {
        // Only title, description and cover image are passed, so any id set on the given playlist
        // is not used here.
        playlistDS.createPlaylist(playlist.getTitle(), playlist.getDescription(), playlist.getCoverImage());
    }

    /**
     * Updates playlist in DB.
     *
     * @param playlistId id of playlist
     * @param title      new playlist title
     * @param desc       new playlist description
     */
    public void updatePlaylist(long playlistId, String title, String desc) {
        playlistDS.updatePlaylist(playlistId, title, desc);
    }

    /**
     * Deletes playlist from DB.
     *
     * @param playlist playlist to be deleted
     */
    public void deletePlaylist(IPlaylist playlist) {
        playlistDS.deletePlaylist(playlist.getId());
    }

    //PLAYLISTS END

    public List<FolderDevice> getAllFolders(){return trackDS.getAllFolders();}

    /**
     * originalOnly is passed straight through to the data source by all four search methods.
     */
    public List<ITrack> searchTracks(String query, boolean originalOnly){
        return trackDS.searchTracks(query, originalOnly);
    }

    public List<IAlbum> searchAlbums(String query, boolean originalOnly){
        return trackDS.searchAlbums(query, originalOnly);
    }

    public List<IArtist> searchArtists(String query, boolean originalOnly){
        return trackDS.searchArtists(query, originalOnly);
    }

    public List<IPlaylist> searchPlaylists(String query, boolean originalOnly){
        return playlistDS.searchPlaylists(query, originalOnly);
    }

    public String getArtistNameFromAlbum(IAlbum album){
        // Returns the first non-null, non-empty artist name among the album's tracks, in the order
        // the data source returns them. It returns an empty string if no track has one, including
        // for an album with no tracks.
        List<ITrack> tracks = getTracksByAlbum(album);
        for(ITrack t : tracks){
            if (null != t.getArtistName() && !t.getArtistName().isEmpty())
                return t.getArtistName();
        }
        return "";
    }
}
