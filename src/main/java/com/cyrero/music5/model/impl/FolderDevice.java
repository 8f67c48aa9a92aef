/*
 * A device folder as a track list container: folder path, name, subfolder path and track count.
 * The fields are parceled in declaration order. recordTrackListToPlaylist asks DBController for
 * the folder's tracks and adds them to the playlist in the order returned, without the title sort
 * the album, artist and genre models apply.
 */
package com.cyrero.music5.model.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;

import java.util.List;

public class FolderDevice extends BaseModel implements ITrackListContainer {

    String folderPath;
    String folderName;
    String subFolderPath;
    int trackNum;

    /**
     * The only public constructor; all four values are stored unchecked, so any of the strings may
     * be null.
     */
    public FolderDevice(String folderPath, String folderName, String subFolderPath, int trackNum) {
        this.folderPath = folderPath;
        this.folderName = folderName;
        this.subFolderPath = subFolderPath;
        this.trackNum = trackNum;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getSubFolderPath() {
        return subFolderPath;
    }

    public void setSubFolderPath(String subFolderPath) {
        this.subFolderPath = subFolderPath;
    }

    public int getTrackNum() {
        return trackNum;
    }

    /**
     * trackNum is a stored count and is not checked against the tracks DBController finds for the
     * folder.
     */
    public void setTrackNum(int trackNum) {
        this.trackNum = trackNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: folderPath, folderName, subFolderPath,
        // trackNum.
        dest.writeString(this.folderPath);
        dest.writeString(this.folderName);
        dest.writeString(this.subFolderPath);
        dest.writeInt(this.trackNum);
    }

    protected FolderDevice(Parcel in) {
        this.folderPath = in.readString();
        this.folderName = in.readString();
        this.subFolderPath = in.readString();
        this.trackNum = in.readInt();
    }

    public static final Parcelable.Creator<FolderDevice> CREATOR = new Parcelable.Creator<FolderDevice>() {
        @Override
        public FolderDevice createFromParcel(Parcel source) {
            return new FolderDevice(source);
        }

        @Override
        public FolderDevice[] newArray(int size) {
            return new FolderDevice[size];
        }
    };

    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist) {
        // Uses the argument rather than this; it must be a FolderDevice or the cast throws
        // ClassCastException.
        FolderDevice folderDevice = ((FolderDevice)trackListContainer);
        List<ITrack> tracksFromDB = DBController.getInstance().getTracksByFolder(folderDevice);
        // There is no sort step, so tracks go into the playlist in DBController's order.
        DBController.getInstance().addTracksToPlaylist(tracksFromDB, playlist);
    }
}
