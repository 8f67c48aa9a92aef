/*
 * Plain holders for the arguments of the dialogs that a track list's pop-up menu opens. Each is
 * filled once through its constructor and then only read through getters, with no setters and no
 * checks, so null or empty values pass through as given. The add-to-playlist model reuses the
 * single-track model from PopUpConditionsModel, while the others keep their own fields. No model
 * here keeps static state, unlike the single-track delete and remove models.
 */
package com.cyrero.music5.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;

/**
 * What the pop-up menu of a track list (album, artist, genre, folder, playlist) needs for each of
 * its actions; PopUpUtilities reads them.
 */
public class PopUpConditionsListModel {

    /**
     * Labels and arguments of the add-to-playlist dialog for a whole list.
     */
    public static class PopUpModelAddListToPlaylist extends PopUpConditionsModel.PopUpModelAddToPlaylist {

        /**
         * Adds no fields or behaviour of its own. Every argument goes unchanged to the
         * single-track constructor, so readers use the inherited getters, including
         * getTrackListContainer for the list.
         */
        public PopUpModelAddListToPlaylist(Activity activity, String title, String positiveButton,
                                           String negativeButton, ITrack track, boolean drag, long deezerId,
                                           ITrackListContainer trackListContainer,
                                           AlertDialogUtilities.DialogDismissListener dialogDismissListener) {
            super(activity, title, positiveButton, negativeButton, track, drag, deezerId, trackListContainer,
                    dialogDismissListener);
        }
    }

    /**
     * The delete confirmation for a whole list.
     */
    public static class PopUpModelDeletePlaylist {
        /**
         * Kept as given, so the model holds this context for as long as the model itself is
         * referenced.
         */
        private Context context;
        private String message;
        private String positiveButton;
        private String negativeButton;
        /**
         * The only listener this model carries. Nothing is stored for the negative button beyond
         * its label.
         */
        private DialogInterface.OnClickListener onPositiveClickListener;

        /**
         * None of the arguments is checked, and each getter returns exactly what was passed here.
         */
        public PopUpModelDeletePlaylist(Context context, String message, String positiveButton,
                                        String negativeButton,
                                        DialogInterface.OnClickListener onPositiveClickListener) {
            this.context = context;
            this.message = message;
            this.positiveButton = positiveButton;
            this.negativeButton = negativeButton;
            this.onPositiveClickListener = onPositiveClickListener;
        }

        public Context getContext() {
            return context;
        }

        public String getMessage() {
            return message;
        }

        public String getPositiveButton() {
            return positiveButton;
        }

        public String getNegativeButton() {
            return negativeButton;
        }

        public DialogInterface.OnClickListener getOnPositiveClickListener() {
            return onPositiveClickListener;
        }
    }

    /**
     * Arguments of the two-field edit dialog (title and description) of a playlist.
     */
    public static class PopUpModelEditPlaylist {
        private Context context;
        private String title;
        private String firstHint;
        private String secondHint;
        /**
         * type and id are stored untouched and only handed back through getType and getId. The
         * model itself gives them no meaning.
         */
        private String type;
        private long id;
        /**
         * Stored as passed, with no null check; whoever reads the model decides when to invoke it.
         */
        private AlertDialogUtilities.IDialogCallback callback;
        /**
         * Text prefilled in the two fields. It pairs with firstHint and secondHint in that order,
         * and null passes through unchanged.
         */
        private String firstText;
        private String secondText;

        public PopUpModelEditPlaylist(Context context, String title, String firstHint, String secondHint,
                                      String type, long id, AlertDialogUtilities.IDialogCallback callback,
                                      String firstText, String secondText) {
            this.context = context;
            this.title = title;
            this.firstHint = firstHint;
            this.secondHint = secondHint;
            this.type = type;
            this.id = id;
            this.callback = callback;
            this.firstText = firstText;
            this.secondText = secondText;
        }

        public Context getContext() {
            return context;
        }

        public String getTitle() {
            return title;
        }

        public String getFirstHint() {
            return firstHint;
        }

        public String getSecondHint() {
            return secondHint;
        }

        public String getType() {
            return type;
        }

        public long getId() {
            return id;
        }

        public AlertDialogUtilities.IDialogCallback getCallback() {
            return callback;
        }

        public String getFirstText() {
            return firstText;
        }

        public String getSecondText() {
            return secondText;
        }
    }

    /**
     * Passed along with the other list models; no action of the list menus reads it yet.
     */
    public static class PopUpModelRemovePlaylist {
    }
}
