/*
 * Keeps one process-wide writable SQLite database and a static list of table-name observers that
 * the data-source subclasses share. The static open() must run before any subclass query, because
 * database stays null until then. After a write, a subclass calls notifyChange with a table name,
 * and each observer registered for exactly that name gets onChange.
 */
package com.cyrero.music5.sql;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyrero.music5.Application;

import java.io.File;
import java.util.ArrayList;

public class BaseDS {

    private static SQLiteHelper dbHelper = null;
    /**
     * Subclasses read this field directly, so every query depends on open() having run first.
     */
    protected static SQLiteDatabase database = null;
    /**
     * Row cap for collapsed searches: with showMore false, searchPlaylists appends LIMIT 6.
     */
    protected static final int SEARCH_LIMIT = 6;
    public static final String FAVORITE = "favorite";

    /**
     * The list is static, so an observer added through any instance is notified by writes made
     * through any other instance or subclass.
     */
    static ArrayList<ObserverEntry> mObservers = new ArrayList<BaseDS.ObserverEntry>();


    /**
     * Null observers and null or empty tables are ignored. Duplicates are kept, and an observer
     * added twice for one table gets onChange twice.
     */
    public synchronized void registerObserver(String table, Observer observer){
        if (observer != null && !TextUtils.isEmpty(table))
            mObservers.add(new ObserverEntry(table, observer));
    }

    public synchronized void unRegisterObserver(Observer observer){
        // Removes every entry for this observer, matched by reference. The i-- keeps the element
        // that shifts into the freed slot from being skipped.
        for (int i = 0; i < mObservers.size(); i++){
            if (mObservers.get(i).mObserver == observer){
                mObservers.remove(i);
                i--;
            }
        }
    }

    /**
     * Calls onChange on the calling thread, in registration order, for each entry whose table
     * equals this name (case-sensitive).
     */
    public synchronized void notifyChange(String table){
        if (!TextUtils.isEmpty(table))
            for (ObserverEntry changeEntry : mObservers){
                if (table.equals(changeEntry.mTable))
                    changeEntry.mObserver.onChange();
            }
    }

    /**
     * Opens the shared database once; synchronized because the static
     * database may be used from several threads.
     * @throws SQLException
     */
    public static synchronized void open() throws SQLException {
        if (dbHelper == null) {
            dbHelper = new SQLiteHelper(Application.getAppContext());
        }
        
        if(database == null){
            database = dbHelper.getWritableDatabase();
            // PRAGMA temp_store_directory = 'directory-name';
            File cacheDir = Application.getAppContext().getCacheDir();
            String sqlString = "PRAGMA temp_store_directory = '" + cacheDir.getAbsolutePath() + "'";
    		database.execSQL(sqlString);
        }
    }
    
    public static void close(){
    }

    public interface Observer {
        /**
         * notify data onchange
         */
        public void onChange();
    }

    class ObserverEntry {
        String mTable;
        Observer mObserver;
        public ObserverEntry(String table, Observer Observer){
            mTable = table;
            mObserver = Observer;
        }

    }

    /**
     * Doubles each single quote so the text fits inside a single-quoted SQL literal, for example
     * O'Neil becomes O''Neil; null returns null.
     */
    public String escapeSingleQuotes(String inputStr){
        return (inputStr != null? inputStr.replace("\'", "\'\'") : null);
    }


}
