/*
 * Argument holders for the dialogs that a single track's pop-up menu opens, each built once
 * through its constructor and read through getters. The delete and remove models differ from the
 * rest: each keeps its refresh callback in a static field that every construction overwrites. That
 * callback therefore outlives the model instance and is read statically once the dialog's action
 * runs. Call order matters: build the model for the list being shown before its action reads
 * getiAdapterOnRefresh, since a later model of the same kind replaces the callback.
 */
package com.cyrero.music5.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;

import java.util.List;

/**
 * What the pop-up menu of a single track needs for each of its actions; PopUpUtilities reads
 * them.
 */
public class PopUpConditionsModel {

    /**
     * Labels and arguments of the add-to-playlist dialog.
     */
    public static class PopUpModelAddToPlaylist {
        private Activity activity;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private ITrack track;
        /**
         * drag and deezerId are only carried through to the getters; this class gives them no
         * meaning.
         */
        private boolean drag;
        private long deezerId;
        /**
         * Not checked, like every other argument, so it may be null as far as this class goes.
         */
        private ITrackListContainer trackListContainer;
        private AlertDialogUtilities.DialogDismissListener dialogDismissListener;

        public PopUpModelAddToPlaylist(Activity activity, String title, String positiveButton,
                                       String negativeButton, ITrack track, boolean drag, long deezerId,
                                       ITrackListContainer trackListContainer,
                                       AlertDialogUtilities.DialogDismissListener dialogDismissListener) {
            this.activity = activity;
            this.title = title;
            this.positiveButton = positiveButton;
            this.negativeButton = negativeButton;
            this.track = track;
            this.drag = drag;
            this.deezerId = deezerId;
            this.trackListContainer = trackListContainer;
            this.dialogDismissListener = dialogDismissListener;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getTitle() {
            return title;
        }

        public String getPositiveButton() {
            return positiveButton;
        }

        public String getNegativeButton() {
            return negativeButton;
        }

        public boolean isDrag() {
            return drag;
        }

        public long getDeezerId() {
            return deezerId;
        }

        public ITrack getTrack() {
            return track;
        }

        public ITrackListContainer getTrackListContainer() {
            return trackListContainer;
        }

        public AlertDialogUtilities.DialogDismissListener getDialogDismissListener() {
            return dialogDismissListener;
        }
    }

    /**
     * The delete confirmation. The refresh callback is kept statically: the delete listener runs
     * after the dialog and reads the callback of the list shown last.
     */
    public static class PopUpModelDelete {
        /**
         * Shared by all PopUpModelDelete instances and separate from PopUpModelRemove's field. It
         * is null until the first construction.
         */
        private static IAdapterOnRefresh iAdapterOnRefresh;

        private Context context;
        private String mesasage;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener onPositiveClickListener;

        public PopUpModelDelete(Context context, String mesasage, String positiveButton, String negativeButton,
                                DialogInterface.OnClickListener onPositiveClickListener,
                                IAdapterOnRefresh adapterOnRefresh) {
            this.context = context;
            this.mesasage = mesasage;
            this.positiveButton = positiveButton;
            this.negativeButton = negativeButton;
            this.onPositiveClickListener = onPositiveClickListener;
            // This is a static assignment, so building a second model, even for another list,
            // replaces the callback the first would have handed out. For example, if models are
            // built for list A and then list B, getiAdapterOnRefresh returns B's callback from
            // then on.
            iAdapterOnRefresh = adapterOnRefresh;
        }

        /**
         * Static, so it needs no instance. It returns the callback of the most recently
         * constructed PopUpModelDelete, or null if none has been built yet.
         */
        public static IAdapterOnRefresh getiAdapterOnRefresh() {
            return iAdapterOnRefresh;
        }

        public Context getContext() {
            return context;
        }

        public String getMesasage() {
            return mesasage;
        }

        public DialogInterface.OnClickListener getOnPositiveClickListener() {
            return onPositiveClickListener;
        }
    }

    /**
     * Removal of a track from a playlist; the refresh callback is kept statically as in
     * PopUpModelDelete.
     */
    public static class PopUpModelRemove {
        /**
         * Same pattern as PopUpModelDelete but a separate field, so a delete model and a remove
         * model never overwrite each other's callback.
         */
        private static IAdapterOnRefresh iAdapterOnRefresh;

        private IPlaylist playlist;
        private List<ITrack> items;

        /**
         * items is stored as the given list reference without a copy. Passing a null
         * adapterOnRefresh clears the static callback for every later reader.
         */
        public PopUpModelRemove(IPlaylist playlist, List<ITrack> items, IAdapterOnRefresh adapterOnRefresh) {
            this.playlist = playlist;
            this.items = items;
            iAdapterOnRefresh = adapterOnRefresh;
        }

        /**
         * Returns the callback from the latest PopUpModelRemove construction, or null if there has
         * been none.
         */
        public static IAdapterOnRefresh getiAdapterOnRefresh() {
            return iAdapterOnRefresh;
        }

        public IPlaylist getPlaylist() {
            return playlist;
        }
    }
}
