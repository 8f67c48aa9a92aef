/*
 * Singleton holding the sorted genre list behind the library's genre grid. setGenreListLocal
 * reloads local genres from DBController, sorts them by name, gives them to the adapter and
 * reports emptiness, and getCurrentGenre maps a grid position back into that list.
 */
package com.cyrero.music5.controllers;

import android.util.Log;

import com.cyrero.music5.gui.adapters.GridViewGenresAdapter;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GenreListController {

    private List<IGenre> libraryGenreList = new ArrayList<>();

    private static class SingletonHelper {
        private static final GenreListController INSTANCE = new GenreListController();
    }

    public static GenreListController getInstance() {
        return GenreListController.SingletonHelper.INSTANCE;
    }

    public void setGenreListLocal(GridViewGenresAdapter adapter, GenreListController.IEmptyList emptyList) {
        // The list is cleared and refilled on each call, so positions passed to getCurrentGenre
        // match only the latest load.
        libraryGenreList.clear();
        List<IGenre> currentUserGenreListLoc = DBController.getInstance().getLocalGenres();
        libraryGenreList.addAll(currentUserGenreListLoc);
        Log.d("currentUserGenreListLoc", "result: " + currentUserGenreListLoc.toString());
		
        Collections.sort(libraryGenreList, new Comparator<IGenre>() {
            @Override
            public int compare(IGenre o1, IGenre o2) {
                return Utilities.compareStringsWithNullCheck(o1.getName(), o2.getName());
            }
        });
		
        adapter.setItems(libraryGenreList);
        emptyList.setEmptyList(0 == adapter.getCount());

    }

    public IGenre getCurrentGenre(int position) {
        // Returns null only when the list is empty; an out-of-range position on a non-empty list
        // throws IndexOutOfBoundsException.
        return (libraryGenreList.isEmpty() ? null : libraryGenreList.get(position));
    }

    public interface IEmptyList {
        void setEmptyList(boolean isEmpty);
    }
}
