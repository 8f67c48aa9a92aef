/*
 * Singleton that keeps the most recently loaded folder list and folder track list for the
 * library's folder screens. setFolderList reloads all folders from DBController, sorts them by
 * name, hands them to the adapter and fragment, and reports whether the list is empty.
 * getCurrentFolder then maps a clicked position back into that same sorted list, so it depends on
 * setFolderList having run first. setFolderTrackList does the same for one folder's tracks and
 * reports how many there are.
 */
package com.cyrero.music5.controllers;

import com.cyrero.music5.gui.adapters.FoldersAdapter;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackAdapter;
import com.cyrero.music5.gui.fragments.FoldersFragment;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderListController {
    static final String TAG = FolderListController.class.getSimpleName();

    private List<FolderDevice> libraryFolderList = new ArrayList<>();
    private List<ITrack> libraryFolderTrackList = new ArrayList<>();

    private static class SingletonHelper {
        private static final FolderListController INSTANCE = new FolderListController();
    }

    public static FolderListController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    public void setFolderList(FoldersAdapter adapter, FoldersFragment foldersFragment, IEmptyList iEmptyList) {
        libraryFolderList.clear();

        libraryFolderList.addAll(DBController.getInstance().getAllFolders());
        Collections.sort(libraryFolderList, new Comparator<FolderDevice>() {
            @Override
            public int compare(FolderDevice o1, FolderDevice o2) {
                return Utilities.compareStringsWithNullCheck(o1.getFolderName(), o2.getFolderName());
            }
        });


        adapter.setItems(libraryFolderList);
        foldersFragment.setFolderListAdapter(adapter);

        // Emptiness is read from the adapter after setItems, so it reflects what the adapter now
        // holds.
        iEmptyList.setEmptyList(0 == adapter.getCount());
    }

    public void setFolderTrackList(LibraryTrackAdapter adapter, FolderDevice folderDevice, ILibraryFolderTrack libraryFolderTrack) {

        libraryFolderTrackList.clear();

        libraryFolderTrackList.addAll(DBController.getInstance().getTracksByFolder(folderDevice));

        // This comparator treats every pair as equal, and Collections.sort is stable, so the
        // tracks stay in the order getTracksByFolder returned them.
        Collections.sort(libraryFolderTrackList, new Comparator<ITrack>() {
            @Override
            public int compare(ITrack o1, ITrack o2) {
                return 0;
            }
        });
        adapter.setFolderItems(libraryFolderTrackList);
        libraryFolderTrack.setFolderTrackNumber(libraryFolderTrackList.size());
    }

    public FolderDevice getCurrentFolder(int position) {
        // Returns null only when no folders are loaded; a position outside a non-empty list throws
        // IndexOutOfBoundsException.
        return (libraryFolderList.isEmpty() ? null : libraryFolderList.get(position));
    }

    public interface IEmptyList {
        void setEmptyList(boolean isEmpty);
    }

    public interface ILibraryFolderTrack {
        void setFolderTrackNumber(int trackCount);
    }
}
