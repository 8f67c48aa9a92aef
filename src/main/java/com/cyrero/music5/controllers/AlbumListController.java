/*
 * Singleton that loads the local album list on an AsyncTask, sorts it by title and pushes it into
 * a grid adapter. It keeps a copy so getCurrentAlbum can map a grid position back to an album.
 * setAlbumListLocal starts a load, and doInBackground queries DBController off the main thread.
 * onPostExecute then runs on the main thread: it clears the adapter, sorts, caches and refills it,
 * and reports emptiness through IEmptyList.
 */
package com.cyrero.music5.controllers;

import android.os.AsyncTask;
import android.util.Log;

import com.cyrero.music5.gui.adapters.GridViewAlbumsAdapter;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumListController {

    final static String TAG = AlbumListController.class.getSimpleName();
    private List<IAlbum> libraryAlbumList = new ArrayList<>();
    private List<ITrack> libraryAlbumTrackList = new ArrayList<>();

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHelper {
        private static final AlbumListController INSTANCE = new AlbumListController();
    }

    public static AlbumListController getInstance(){
        return SingletonHelper.INSTANCE;
    }

    /**
     * Inner rather than static, so onPostExecute can replace the enclosing controller's cached
     * list.
     */
    class GetAlbumListAsy extends AsyncTask<Object, Object, List<IAlbum>> {

        private GridViewAlbumsAdapter adapter;
        private IEmptyList emptyList;

        public GetAlbumListAsy(GridViewAlbumsAdapter adapter, IEmptyList emptyList) {
            this.adapter = adapter;
            this.emptyList = emptyList;
        }

        @Override
        protected List<IAlbum> doInBackground(Object... params) {
            List<IAlbum> libraryAlbumList = DBController.getInstance().getLocalAlbums();
            return libraryAlbumList;
        }

        @Override
        protected void onPostExecute(List<IAlbum> libraryAlbumList) {
            super.onPostExecute(libraryAlbumList);
            Log.d(TAG,"result: albums =="+libraryAlbumList.toString());
            List<IAlbum> libraryAlbumListO =new ArrayList<>();
            synchronized (libraryAlbumListO) {
                // Empties the adapter's item list before the new albums are added below.
                adapter.getItems().clear();

                libraryAlbumListO = libraryAlbumList;

                Log.d(TAG,"result: "+libraryAlbumListO.toString());
                Log.d(TAG, "onPostExecute_O: libraryAlbumList.size()=" + libraryAlbumListO.size());
                try {
                    // Sorts the fetched list in place by title; a NullPointerException during the
                    // sort is logged and the list is still cached and shown.
                    Collections.sort(libraryAlbumListO, new Comparator<IAlbum>() {
                        @Override
                        public int compare(IAlbum o1, IAlbum o2) {
                            return Utilities.compareStringsWithNullCheck(o1.getTitle(), o2.getTitle());
                        }
                    });
                } catch (NullPointerException e) {
                    Log.e(TAG, e.getMessage());
                }
                Log.d(TAG, "onPostExecute_T: libraryAlbumList.size()=" + libraryAlbumList.size());
                // Caches a copy of the sorted list; grid positions map to this order in
                // getCurrentAlbum.
                AlbumListController.this.libraryAlbumList = new ArrayList<>(libraryAlbumListO);
                if(libraryAlbumList.size()>0&&libraryAlbumListO.size()==0) {
                    adapter.addItems(libraryAlbumList);
                }else {
                    adapter.addItems(libraryAlbumListO);
                }
                // Emptiness is judged from the adapter's count after adding, not from the fetched
                // list.
                if (emptyList != null) {
                    emptyList.setEmptyList(adapter.getCount() == 0);
                }
            }
        }
    }

    public interface IEmptyList {
        public void setEmptyList(boolean isEmpty);
    }

    public void setAlbumListLocal(GridViewAlbumsAdapter adapter, IEmptyList emptyList) {
        new GetAlbumListAsy(adapter, emptyList).execute();
    }

    /**
     * Returns null only when no albums are cached; a position outside the cached range throws
     * IndexOutOfBoundsException.
     */
    public IAlbum getCurrentAlbum(int position) {
        return libraryAlbumList.isEmpty() ? null : libraryAlbumList.get(position);
    }
}
