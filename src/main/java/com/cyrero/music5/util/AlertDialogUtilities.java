/*
 * Builds and shows the app's AlertDialog prompts: plain confirmations, playlist create and edit
 * forms, settings pickers for theme, layout and playback mode, add-to-playlist grids, a data-saver
 * shortcut, a switch confirmation and a mobile-data warning. Most dialogs follow one sequence:
 * configure an AlertDialog.Builder, create the dialog, install an OnShowListener that tints the
 * buttons with getPrimaryColor, show it, and sometimes resize its window afterwards. Settings
 * choices are stored as ints through settingShared or SettingsUtil, and the pickers then restart
 * the calling activity. Static fields link separate dialogs: delegatePlaylist lets a
 * playlist-creation form refresh whichever add-to-playlist grid registered last,
 * addToPlaylistAdapter holds the latest grid adapter, and needCloseSwitchCompatBtn carries the
 * switch dialog's OK choice into its dismiss handler.
 */
package com.cyrero.music5.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.gui.adapters.GridViewAddToPlaylistAdapter;
import com.cyrero.music5.gui.fragments.AutoPlaylistFragment;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.services.MusicSaveService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AlertDialogUtilities {
    /**
     * Broadcast action that addSongToPlaylist sends once for every checked playlist the track is
     * added to.
     */
    public static final String REFRESH_AUTOPLAYLIST = "com.music5.refresh_autoplaylist";
    /**
     * Log tag used by the two add-song helpers when they report whether the track was already in
     * the playlist.
     */
    public static String TAG = "typeTheme";
    /**
     * Preference key read by showDialogUseMobileDataWarn and written whenever its checkbox is
     * clicked. It holds one of the two values declared below.
     */
    public static final String USE_MOBILE_DATA_NEVER_ASK = "useMobileDataNeverAsk";
    public static final int USE_MOBILE_DATA_NEVER_ASK_OFF = 0;
    public static final int USE_MOBILE_DATA_NEVER_ASK_ON = 1;
    /**
     * Fixed window sizes in dp for the layout and theme pickers. They are converted with
     * Utilities.dpToPx only after the dialog is shown.
     */
    private static final int SETTINGS_LAYOUT_DIALOG_WIDTH = 312;
    private static final int SETTINGS_LAYOUT_DIALOG_HEIGHT = 255;
    private static final int SETTINGS_THEME_DIALOG_WIDTH = 311;
    private static final int SETTINGS_THEME_DIALOG_HEIGHT = 305;
    /**
     * Adapter of the most recently opened add-to-playlist grid. Each showDialogAdd... call
     * replaces it through setAddToPlaylistAdapter, and nothing here clears it when a dialog
     * closes.
     */
    public static GridViewAddToPlaylistAdapter addToPlaylistAdapter;
    /**
     * Set to true by the OK button of showSwitchCompatDialog and reset by that dialog's dismiss
     * listener. This lets the dismiss handler tell an OK close from any other close. Being static,
     * it is shared by every switch dialog.
     */
    private static boolean needCloseSwitchCompatBtn = false;

    public interface Delegate{
        void onClickAddPlaylist();
        void onClickDelete();
    }

    public static void setAddToPlaylistAdapter(GridViewAddToPlaylistAdapter addToPlaylistAdapter) {
        AlertDialogUtilities.addToPlaylistAdapter = addToPlaylistAdapter;
    }

    /**
     * Receives the title and description chosen in the edit form. Either value may be null when a
     * renamed title was rejected as a duplicate.
     */
    public interface IDialogCallback{
        void onFinishedInfo(String title, String description);
    }

    /**
     * Stores an int under the given key in the private "MusicPlayerSharedPreferences" file,
     * reached through the application context, so any Context works. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so the call does not block the UI
     * thread.
     */
    public static void settingShared(String setting, int position) {
        Context context = Application.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "MusicPlayerSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared = sharedPref.edit();
        shared.putInt(setting, position);
        shared.apply();
    }
    /**
     * Shows a plain message with a positive button wired to the caller's listener and a negative
     * button with no listener, which only dismisses. No OnShowListener is installed, so the
     * buttons keep the default theme colours.
     */
    public static void showTwoButtonDialog(Activity activity,
                                           String message,
                                           String positiveText,
                                           String negativeText,
                                           DialogInterface.OnClickListener onClickListener){

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(
                        positiveText,
                        onClickListener)
                .setNegativeButton(negativeText, null);
        builder.create();
        builder.show();
    }

    /**
     * Same button pair as showTwoButtonDialog, but both buttons are tinted with the current
     * theme's primary colour once the dialog is on screen.
     */
    public static void showDeleteDialog(Context context,
                                        String message,
                                        String positiveText,
                                        String negativeText,
                                        DialogInterface.OnClickListener positiveOnClickListener){


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveOnClickListener);
        builder.setNegativeButton(negativeText, null);

        final AlertDialog dialog = builder.create();

        // The buttons are tinted in onShow rather than right after create(), because an
        // AlertDialog's buttons are only set up once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTextColor(getPrimaryColor(context));
                buttonNegative.setTextColor(getPrimaryColor(context));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });



        dialog.show();
    }

    /**
     * Form with a single-line name field and a description field, prefilled with firstText and
     * secondText. The OK action depends on type. "queue" always creates a playlist. "playlist"
     * creates one only when the name is not a duplicate, then notifies delegatePlaylist. "update"
     * edits playlist id and reports the result through callback. Any other type makes OK do
     * nothing beyond closing.
     */
    public static void showDialogWhitTwoEditText(final Context context,
                                                 String dialogTitle,
                                                 String hint_1,
                                                 String hint_2,
                                                 final String type,
                                                 final long id,
                                                 final IDialogCallback callback,
                                                 String firstText,
                                                 String secondText,
                                                 final List<ITrack> listOfTracks){
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText name = new EditText(context);
        name.setSingleLine(true);
        name.setHint(hint_1);
        name.setText(firstText);
        // Hint and text colours are set explicitly, so the fields look the same under every app
        // theme.
        name.setHintTextColor(context.getResources().getColor(R.color.gray));
        name.setTextColor(context.getResources().getColor(R.color.black));

        layout.addView(name);

        final EditText description = new EditText(context);
        description.setHint(hint_2);
        description.setText(secondText);
        description.setHintTextColor(context.getResources().getColor(R.color.gray));
        description.setTextColor(context.getResources().getColor(R.color.black));

        layout.addView(description);

        // The padding is in raw pixels, not dp, so the inset grows smaller on denser screens.
        layout.setPadding(50, 50, 50, 50);
        alert.setTitle(dialogTitle);
        alert.setView(layout);
        alert.setPositiveButton(context.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Queue creation skips the duplicate-name check, so a queue playlist can share a
                // title with an existing playlist.
                if(type.equals("queue")){
                    PlaylistController.getInstance().createPlaylist(new PlaylistDevice(name.getText().toString(),description.getText().toString(),null),context);
                }
                // The && short-circuits, so isDuplicatePlaylistName only runs when type is
                // "playlist". A duplicate name shows a toast, and nothing is created or notified.
                if(type.equals("playlist") && !isDuplicatePlaylistName(name.getText().toString())){
                    PlaylistDevice playlistDevice = new PlaylistDevice(name.getText().toString(),description.getText().toString(),null);
                    PlaylistController.getInstance().createPlaylist(playlistDevice,context);

                    // Lets the add-to-playlist grid that registered last reload its items, so the
                    // new playlist appears in it.
                    if((delegatePlaylist != null)){
                        delegatePlaylist.onAddPlaylist();
                    }
                }
                if(type.equals("update")){
                    String info_1 = null;
                    String info_2 = null;
                    // The comparison ignores case and surrounding spaces. With firstText "Rock "
                    // and input "rock", the name counts as unchanged, so the else branch saves
                    // "Rock " as the title and only the description changes.
                    if(!name.getText().toString().trim().toLowerCase().equals(firstText.trim().toLowerCase())){
                        // A changed name that collides with an existing playlist leaves info_1 and
                        // info_2 null. In that case no edit happens, and the callback still runs
                        // with two nulls.
                        if(!isDuplicatePlaylistName(name.getText().toString())) {
                            info_1 = name.getText().toString();
                            info_2 = description.getText().toString();
                            PlaylistController.getInstance().editPlaylist(id, name.getText().toString(), description.getText().toString());
                        }
                    } else {
                        PlaylistController.getInstance().editPlaylist(id, firstText, description.getText().toString());
                        info_1 = firstText;
                        info_2 = description.getText().toString();
                    }

                    // The callback is optional. When it is present, it runs after every update
                    // attempt, accepted or rejected.
                    if(callback != null){
                        callback.onFinishedInfo(info_1, info_2);
                    }

                }
            }

                // Compares the trimmed, lower-cased name against every local playlist title, so
                // "Mix" and " mix " collide. The whole list is scanned even after a match. On a
                // match, it shows a toast built by formatting the playlist_dialog_existing_name
                // string with the typed name as its argument.
                private boolean isDuplicatePlaylistName(String name){
                    List<IPlaylist> listOfPlaylists = PlaylistController.getInstance().getAllLocalPlaylists();
                    boolean isDuplicatePlaylistName = false;
                    for(IPlaylist playlist : listOfPlaylists){
                        if(playlist.getTitle().toLowerCase().trim().equals(name.toLowerCase().trim())){
                            isDuplicatePlaylistName = true;
                        }
                    }
                    if(isDuplicatePlaylistName){
                        Toast.makeText(context,
                                MessageFormat.format(
                                        context.getResources().getString(R.string.playlist_dialog_existing_name),
                                        name),Toast.LENGTH_SHORT).show();
                    }
                    return isDuplicatePlaylistName;
                }
        });

        // Cancel's listener is empty, so the button only dismisses the dialog.
        alert.setNegativeButton(context.getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // The dialog is created before the watchers are attached, so they can reach its positive
        // button. Watchers added after setText do not fire for the prefilled values.
        final AlertDialog dialog = alert.create();

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty and blank names disable OK and grey it out. For example, "   " counts as
                // whitespace, so OK stays disabled, while " a" does not and enables it.
                if(s.length() < 1){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.light_gray));
                } else if(StringUtils.isWhitespace(s.toString())){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.light_gray));
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getPrimaryColor(context));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the description re-checks OK against the trimmed name. As a result,
                // with a prefilled name, the first keystroke in either field enables OK.
                if(name.getText().toString().trim().length() > 0){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getPrimaryColor(context));
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.light_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // OK starts disabled and grey on every show, even when firstText is prefilled. It is
        // enabled only after a text change in one of the fields passes the checks above.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setEnabled(false);
                buttonPositive.setTextColor(context.getResources().getColor(R.color.light_gray));

                buttonNegative.setTextColor(getPrimaryColor(context));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        dialog.show();
    }

    /**
     * Only acts on API 24 (N) and above; on older versions the method returns without showing
     * anything. "Settings" opens the system screen for exempting an app from background data
     * restrictions, addressed to this app through a "package:" URI built from the context's
     * package name.
     */
    public static void showDataSaverDialog(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(R.string.alert_dialog_data_saver_title);
            alert.setMessage(R.string.alert_dialog_data_saver);
            alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Variant of the name/description form. When fragment is null, hint_1 and hint_2 are shown as
     * hints; otherwise they become editable prefilled text. On OK, both values are trimmed and
     * their inner whitespace collapsed. Unlike the other variant, this one makes no duplicate-name
     * check.
     */
    public static void showDialogWhitTwoEditText(final Context context, String dialogTitle, String hint_1, String hint_2, final String type, final long id, final Fragment fragment){
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText name = new EditText(context);
        name.setSingleLine();
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // With a fragment present, the two hint arguments are treated as the current values to
        // edit, so they are set as text and no hint colour is applied.
        if(fragment == null){
            name.setHint(hint_1);
            name.setHintTextColor(context.getResources().getColor(R.color.gray));
            name.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            name.setText(hint_1);
            name.setTextColor(context.getResources().getColor(R.color.black));
        }

        name.setSingleLine(true);

        layout.addView(name);

        final EditText description = new EditText(context);
        description.setSingleLine();
        description.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if(fragment == null){
            description.setHint(hint_2);
            description.setHintTextColor(context.getResources().getColor(R.color.gray));
            description.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            description.setText(hint_2);
            description.setTextColor(context.getResources().getColor(R.color.black));
        }
        layout.addView(description);

        layout.setPadding(50, 50, 50, 50);
        alert.setTitle(dialogTitle);
        alert.setView(layout);
        alert.setPositiveButton(context.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Collapses any run of two or more whitespace characters into one space after
                // trimming, so "  My   Mix " becomes "My Mix". A lone tab between words stays as
                // it is, because the pattern needs at least two characters.
                String playlistTitle = name.getText().toString().trim().replaceAll("\\s{2,}", " ");
                String playlistDescription = description.getText().toString().trim().replaceAll("\\s{2,}", " ");
                if(type.equals("queue")){
                    PlaylistController.getInstance().createPlaylist(new PlaylistDevice(playlistTitle, playlistDescription, null),context);
                }
                if(type.equals("playlist")){
                    PlaylistDevice playlistDevice = new PlaylistDevice(playlistTitle,playlistDescription,null);
                    PlaylistController.getInstance().createPlaylist(playlistDevice,context);

                    if (delegatePlaylist != null) {
                        delegatePlaylist.onAddPlaylist();
                    }
                }
                // This branch dereferences fragment, so "update" calls must use a non-null
                // fragment. After the edit, onResume is invoked directly on the fragment, and an
                // AutoPlaylistFragment also gets onBackPress.
                if(type.equals("update")){
                    PlaylistController.getInstance().editPlaylist(id, playlistTitle, playlistDescription);
                    fragment.onResume();
                    if(fragment instanceof AutoPlaylistFragment){
                        AutoPlaylistFragment autoPlaylistFragment = (AutoPlaylistFragment)fragment;
                        autoPlaylistFragment.onBackPress();
                    }
                }
            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog dialog = alert.create();

        // Only the name field is watched here, so editing just the description never enables OK.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() < 1) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.light_gray));
                } else if (StringUtils.isWhitespace(s.toString())) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.light_gray));
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getPrimaryColor(context));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // As in the other form, OK starts disabled, so a prefilled name must be edited at least
        // once before it can be confirmed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTextColor(context.getResources().getColor(R.color.light_gray));
                buttonPositive.setEnabled(false);

                buttonNegative.setTextColor(getPrimaryColor(context));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        dialog.show();
    }

    /**
     * Theme picker with three radio rows mapped to theme numbers: checkBoxDefault to 0,
     * checkBoxRed to 1 and checkBoxGolden to 2. The current ThemesUtil theme is pre-checked. OK
     * applies the selection through ThemesUtil.changeToTheme, then tells PlayerController to
     * update its theme.
     */
    public static void showDialogChooseTheme(final Activity activity){
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        View view = inflater.inflate(R.layout.themes_dialog, null, false);

        final RadioButton checkBoxDefault = (RadioButton)view.findViewById(R.id.checkbox_theme_default);
        final RadioButton checkBoxRed = (RadioButton) view.findViewById(R.id.checkbox_theme_red);
        final RadioButton checkBoxGolden = (RadioButton)view.findViewById(R.id.checkbox_theme_golden);
        final LinearLayout selectDefaultLinear = (LinearLayout)view.findViewById(R.id.layout_theme_default_select);
        final LinearLayout selectRedLinear = (LinearLayout)view.findViewById(R.id.layout_theme_red_select);
        final LinearLayout selectGoldenLinear = (LinearLayout)view.findViewById(R.id.layout_theme_golden_select);

        // Clicking anywhere on a row checks that row's radio button, so the whole row acts as the
        // button.
        selectDefaultLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoxDefault.setChecked(true);
            }
        });

        selectRedLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoxRed.setChecked(true);
            }
        });

        selectGoldenLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoxGolden.setChecked(true);
            }
        });

        // A stored theme other than 0, 1 or 2 leaves every button unchecked. OK then changes
        // nothing but still calls updateTheme.
        int theme = ThemesUtil.getTheme();

        if(theme == 0){
            checkBoxDefault.setChecked(true);
        }
        if (theme == 1){
            checkBoxRed.setChecked(true);
        }
        if (theme ==2) {
            checkBoxGolden.setChecked(true);
        }

        alert.setView(view);
        alert.setTitle(activity.getResources().getString(R.string.string_themes));
        alert.setPositiveButton(activity.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The checks run in the order default, golden, red. changeToTheme is called once
                // for each button that reports checked.
                if(checkBoxDefault.isChecked()){
                    ThemesUtil.changeToTheme(activity, 0);
                }
                if(checkBoxGolden.isChecked()){
                    ThemesUtil.changeToTheme(activity, 2);
                }
                if(checkBoxRed.isChecked()){
                    ThemesUtil.changeToTheme(activity, 1);
                }
                PlayerController.getInstance().updateTheme();
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonNegative.setTextColor(getPrimaryColor(activity));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        // setLayout runs after show(), so the fixed 311 x 305 dp size, converted to pixels, is
        // applied to the window that show() has set up.
        dialog.show();
        int width = Utilities.dpToPx(SETTINGS_THEME_DIALOG_WIDTH);
        int height = Utilities.dpToPx(SETTINGS_THEME_DIALOG_HEIGHT);
        dialog.getWindow().setLayout(width, height);

    }

    /**
     * Layout picker. The saved "layout" value 1 pre-checks list_layout, and any other value
     * pre-checks default_layout. OK saves 0 or 1 through settingShared and restarts the calling
     * activity.
     */
    public static void showDialogChooseLayout(final Activity activity){

        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        View view = inflater.inflate(R.layout.layout_dialog, null, false);
        inflater.inflate(R.layout.activity_settings, null, false);
        final RadioButton default_layout = (RadioButton) view.findViewById(R.id.default_layout);
        final RadioButton list_layout = (RadioButton) view.findViewById(R.id.list_layout);
        final LinearLayout selectDefaultLayoutLinear = (LinearLayout)view.findViewById(R.id.layout_linear_default);
        final LinearLayout selectListLayoutLinear = (LinearLayout)view.findViewById(R.id.layout_linear_list);

        selectDefaultLayoutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                default_layout.setChecked(true);
            }
        });

        selectListLayoutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_layout.setChecked(true);
            }
        });

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setView(view);
        alert.setTitle(activity.getResources().getString(R.string.string_layout));

        if(SettingsUtil.getSavedSettings("layout") == 1){
            list_layout.setChecked(true);
        }else{
            default_layout.setChecked(true);
        }

        alert.setPositiveButton(activity.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if(default_layout.isChecked()){
                    settingShared("layout", 0);

                    // finish() followed by startActivity for the same class recreates the screen,
                    // and overridePendingTransition(0, 0) removes the switch animation.
                    activity.finish();
                    activity.startActivity(new Intent(activity, activity.getClass()));
                    activity.overridePendingTransition(0, 0);
                }

                // The list choice also passes the extra "ACTIVITY_TO_GO_BACK" with the value
                // "SETTINGS_EXTRA" to the new instance. The default choice starts it with no
                // extra.
                if(list_layout.isChecked()){
                    settingShared("layout", 1);

                    activity.finish();
                    Intent intent = new Intent(activity, activity.getClass());
                    intent.putExtra("ACTIVITY_TO_GO_BACK", "SETTINGS_EXTRA");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        ThemesUtil.getTheme();

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonNegative.setTextColor(getPrimaryColor(activity));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        dialog.show();
        // The window is sized to 312 x 255 dp, converted to pixels, after show() for the same
        // reason as the theme picker.
        int width = Utilities.dpToPx(SETTINGS_LAYOUT_DIALOG_WIDTH);
        int height = Utilities.dpToPx(SETTINGS_LAYOUT_DIALOG_HEIGHT);
        dialog.getWindow().setLayout(width, height);
    }


    /**
     * Playback-mode picker over the "playback" setting. A saved 1 pre-checks grossfade, and any
     * other value pre-checks gapless. OK stores 0 or 1 and restarts the activity the same way as
     * the layout picker. Unlike the theme and layout pickers, the window keeps its default size.
     */
    public static void showDialogChoosePlaybackMode(final Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        View view = inflater.inflate(R.layout.playback_mode_dialog, null, false);
        final RadioButton gapless = (RadioButton) view.findViewById(R.id.gapless);
        final RadioButton grossfade = (RadioButton) view.findViewById(R.id.grossfade);
        final LinearLayout gaplessLinear = (LinearLayout)view.findViewById(R.id.linear_select_gapless);
        final LinearLayout grossfadeLinear = (LinearLayout)view.findViewById(R.id.linear_select_grossfade);

        gaplessLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gapless.setChecked(true);
            }
        });

        grossfadeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                grossfade.setChecked(true);
            }
        });

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setView(view);
        alert.setTitle(activity.getResources().getString(R.string.settings_playback_mode));

        int savedPlaybackMode = SettingsUtil.getSavedSettings("playback");
        if(savedPlaybackMode == 1){
            grossfade.setChecked(true);
        } else {
            gapless.setChecked(true);
        }

        alert.setPositiveButton(activity.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(gapless.isChecked()){
                    settingShared("playback", 0);
                    activity.finish();
                    activity.startActivity(new Intent(activity, activity.getClass()));
                    activity.overridePendingTransition(0, 0);
                }

                if(grossfade.isChecked()){
                    settingShared("playback", 1);
                    activity.finish();
                    activity.startActivity(new Intent(activity, activity.getClass()));
                    activity.overridePendingTransition(0, 0);
                }
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        ThemesUtil.getTheme();

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonNegative.setTextColor(getPrimaryColor(activity));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        dialog.show();
    }

    /**
     * One shared slot. Each add-to-playlist dialog overwrites it, and the name forms call it after
     * creating a playlist, so only the grid that registered last gets refreshed. It is not cleared
     * when that dialog closes.
     */
    public static DelegatePlaylist delegatePlaylist;

    public static void setDelegatePlaylist(DelegatePlaylist delegate){
        delegatePlaylist = delegate;
    }

    /**
     * Callback run after a playlist is created from one of the name forms.
     */
    public interface DelegatePlaylist{
        void onAddPlaylist();
    }

    /**
     * Convenience overload. It builds a fresh adapter in the requested drag mode and passes null
     * as positiveListener, which selects the built-in add behaviour and installs the dismiss
     * callback.
     */
    public static void showDialogAddToPlaylist(Activity activity, String dialogTitle, String positiveLabel, String negativeLabel, ITrack track, boolean drag, long deezerPlaylistId, ITrackListContainer trackListContainer, DialogDismissListener dialogDismissListener){
        GridViewAddToPlaylistAdapter adapter = new GridViewAddToPlaylistAdapter(activity, drag);
        showDialogAddToPlaylist(activity,  dialogTitle,  positiveLabel,  negativeLabel,  track,  drag,  deezerPlaylistId,  trackListContainer,  dialogDismissListener, adapter, null);

    }



    /**
     * Shows a three-column grid of playlists. In drag mode there are no buttons: tapping a
     * playlist adds track to it at once and cancels the dialog. Otherwise playlists are toggled,
     * and OK runs positiveListener or the built-in add. Every selection change re-checks the
     * adapter's checked count, and OK stays enabled only while at least one playlist is checked.
     */
    public static void showDialogAddToPlaylist(final Activity activity, final String dialogTitle, final String positiveLabel, final String negativeLabel, final ITrack track, final boolean drag, final long deezerPlaylistId, final ITrackListContainer trackListContainer, final DialogDismissListener dialogDismissListener, final GridViewAddToPlaylistAdapter adapter,  DialogInterface.OnClickListener positiveListener){

        // The dismiss callback is installed only when no custom positive listener is given.
        final boolean needDialogDismissListener = positiveListener == null? true:false;

        final AlertDialog dialog;
        List<IPlaylist> list = new ArrayList<>();

        // A local track loads its own per-track playlist list from PlaylistController. A non-local
        // track, or a null track, loads all local playlists instead.
        if (track != null)  {
            if (track.isLocal()) {
                list = PlaylistController.getInstance().getAllLocalPlaylists(track);

                if (drag) {
                    // Drag mode shows at most six playlists: 10 playlists give items 0 to 5, and 4
                    // playlists give all 4. subList returns a view backed by list, not a separate
                    // list.
                    int numberOfPlaylist = 6;
                    List<IPlaylist> tempPlaylists = list.subList(0, StrictMath.min(list.size(), numberOfPlaylist));
                    adapter.setItems(tempPlaylists);
                } else {
                    adapter.setItems(list);
                }

            } else {
                adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());
            }
        } else {
            adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);


        GridView gridView = new GridView(activity);
        gridView.setNumColumns(3);
        // This padding is in raw pixels, while the spacing comes from a dimension resource.
        gridView.setPadding(43, 43, 43, 43);
        gridView.setHorizontalSpacing((int) activity.getResources().getDimension(R.dimen.dialog_spacing));
        gridView.setVerticalSpacing((int) activity.getResources().getDimension(R.dimen.dialog_spacing));
        gridView.setAdapter(adapter);
        gridView.setClickable(true);
        gridView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // FOCUS_BEFORE_DESCENDANTS gives the grid itself a chance at focus before its item views.
        gridView.setDescendantFocusability(GridView.FOCUS_BEFORE_DESCENDANTS);
        layout.addView(gridView);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(dialogTitle);
        alert.setView(layout);

        // Publishes this adapter through the static addToPlaylistAdapter field, replacing any
        // earlier one.
        setAddToPlaylistAdapter(adapter);



        // Drag mode adds no buttons, since a tap on a playlist completes the action.
        if (!drag) {
            alert.setPositiveButton(positiveLabel, positiveListener != null? positiveListener:new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (track != null) {
                        addSongToPlaylist(adapter, track, activity);
                    } else if (trackListContainer != null && deezerPlaylistId == -1) {
                        // The cast requires the adapter's item list to be an ArrayList. The full
                        // list, check flags included, is handed to MusicSaveService.
                        MusicSaveService.createAddListToPlayList(activity, (ArrayList<IPlaylist>) adapter.getItems(), trackListContainer);
                    }
                }
            });
            alert.setNegativeButton(negativeLabel, null);
        }

        dialog = alert.create();


        // A click on a grid cell flips that playlist's check flag, then re-evaluates OK from the
        // adapter's checked count: enabled and tinted at one or more, disabled and grey at zero.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IPlaylist playlistItem = (IPlaylist) adapterView.getItemAtPosition(i);
                playlistItem.setCheck(!playlistItem.isCheck());

                Button buttonPositive = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonPositive.setEnabled(true);
                if(adapter.getCheckedCount() < 1){
                    buttonPositive.setEnabled(false);
                    buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                }
            }
        });

        // Callback from the adapter's own item views. In drag mode it adds right away through
        // addSongToPlaylistOnDrag, which reads track's title, so drag mode needs a non-null track,
        // and then cancels the dialog. Otherwise it only updates OK's state.
        adapter.setOnItemClick(new GridViewAddToPlaylistAdapter.IGridItemCLick() {
            @Override
            public void itemClicked(IPlaylist playlist) {
                if (drag) {
                    addSongToPlaylistOnDrag(playlist, track, activity);
                    dialog.cancel();
                } else {


                    Button buttonPositive = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonPositive.setTextColor(getPrimaryColor(activity));
                    buttonPositive.setEnabled(true);
                    if(adapter.getCheckedCount() < 1){
                        buttonPositive.setEnabled(false);
                        buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    } else {
                        buttonPositive.setTextColor(getPrimaryColor(activity));
                        buttonPositive.setEnabled(true);
                    }

                }
            }
        });



        // On show, both buttons get the theme colour, and then OK is disabled again if nothing is
        // checked yet.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonNegative.setTextColor(getPrimaryColor(activity));

                if(adapter.getCheckedCount() < 1){
                    buttonPositive.setEnabled(false);
                    buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                }

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        // Reports true on every dismissal: after OK, Cancel, a drag add or the back key.
        if(needDialogDismissListener) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss(true);
                    }
                }
            });
        }

        // Registers this grid for refresh. After a playlist is created elsewhere, the items are
        // reset to all local playlists, dropping the per-track list and the six-item cap of the
        // first load, and OK's state is recomputed.
        setDelegatePlaylist(new DelegatePlaylist() {
            @Override
            public void onAddPlaylist() {
                adapter.resetItems();
                adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());

                adapter.notifyDataSetChanged();

                        Button buttonPositive = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        buttonPositive.setTextColor(getPrimaryColor(activity));
                        buttonPositive.setEnabled(true);
                        if(adapter.getCheckedCount() < 1){
                            buttonPositive.setEnabled(false);
                            buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                        } else {
                            buttonPositive.setTextColor(getPrimaryColor(activity));
                            buttonPositive.setEnabled(true);
                        }
            }
        });

        // Starts from a copy of the dialog's current window attributes, then sets width from the
        // dialog_width dimension, wraps the height and anchors the dialog to the top with a 40 dp
        // offset. The attributes are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) activity.getResources().getDimension(R.dimen.dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        lp.y = Utilities.dpToPx(40);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Records the container's track list into every checked playlist in the adapter. The loop
     * starts at index 1, so the item at position 0 is never considered.
     */
    public static void addListToPlaylist(GridViewAddToPlaylistAdapter adapter, ITrackListContainer container){
        for (int i = 1; i < adapter.getCount(); i++) {
            IPlaylist playlist = adapter.getItem(i);
            if (playlist.isCheck()) {
                container.recordTrackListToPlaylist(container, playlist);
            }
        }
    }

    /**
     * Records the container's whole track list into a single given playlist, with no check flags
     * involved.
     */
    public static void addListOfSongsToPlaylist(ITrackListContainer container, PlaylistDevice playlist){
        container.recordTrackListToPlaylist(container, playlist);
    }

    /**
     * For each checked playlist from index 1 onward, adds every track in trackList in order. With
     * 2 checked playlists and 3 tracks, that makes 6 addTrackToPlaylist calls.
     */
    public static void addDeezerListToPlaylist(GridViewAddToPlaylistAdapter adapter, List<ITrack> trackList){
        for (int i = 1; i < adapter.getCount(); i++) {
            IPlaylist playlist = adapter.getItem(i);
            if (playlist.isCheck()) {
                for (ITrack track : trackList) {
                    PlaylistController.getInstance().addTrackToPlaylist(track, playlist);
                }
            }
        }
    }

    /**
     * Adds track to each checked PlaylistDevice from index 1 onward. It keeps the current playing
     * list in step, broadcasts REFRESH_AUTOPLAYLIST once per playlist, and then shows a single
     * toast naming every playlist.
     */
    private static void addSongToPlaylist(GridViewAddToPlaylistAdapter adapter, ITrack track, Context context){


        String songName = track.getTitle();
        String playlistNames = "";
        boolean itemAleardyHasAdded = false;
        for (int j = 1; j < adapter.getCount(); j++){
            IPlaylist playlist = adapter.getItem(j);
            if(playlist.isCheck() && playlist instanceof PlaylistDevice){
                // Read before adding and overwritten for each checked playlist, so the toast's
                // was-added or is-added wording reflects only the last checked PlaylistDevice.
                itemAleardyHasAdded = PlaylistController.getInstance().isTrackInPlaylist(track, playlist);

                PlaylistController.getInstance().addTrackToPlaylist(track, playlist);

                // Builds the name list. Checked playlists "A" and "B" give ` " A ", " B ",`, and
                // the trailing comma is removed below to leave ` " A ", " B "`.
                playlistNames += (" \" " + playlist.getTitle() + " \",");
                // When this playlist's title exactly matches the title PlayerController reports
                // for what is playing, the track is appended to the current playing list and the
                // list is written back. The match is by title text only.
                String preListTitle = PlayerController.getInstance().getPlayListTitle();
                if(playlist.getTitle().equals(preListTitle)) {
                    List<ITrack> currentPlayingList = PlayerController.getInstance().getCurrentPlayingList();
                    currentPlayingList.add(track);
                    PlayerController.getInstance().setCurrentPlayingList(currentPlayingList);
                }
                Intent intent = new Intent(REFRESH_AUTOPLAYLIST);
                Application.getAppContext().sendBroadcast(intent);
            }
        }
        // With no checked playlist the string stays empty, and the toast still appears with
        // nothing after the colon.
        if(playlistNames.endsWith(",")){
            playlistNames = playlistNames.substring(0, playlistNames.length() - 1);
        }

        Log.d(TAG,"addSongToPlaylist itemHasAdded = " + itemAleardyHasAdded);
        if(itemAleardyHasAdded){
            Toast.makeText(context, "\"" + songName + "\" " + context.getResources().getString(R.string.string_was_added_to) + ": " + playlistNames, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "\"" + songName + "\" " + context.getResources().getString(R.string.string_is_added_to) + ": " + playlistNames, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drag variant for one playlist. It checks membership before adding and adds only to a
     * PlaylistDevice, but it shows the toast for any playlist type.
     */
    private static void addSongToPlaylistOnDrag(IPlaylist playlist, ITrack track, Context context){

        String songName = track.getTitle();
        boolean itemAleardyHasAdded = PlaylistController.getInstance().isTrackInPlaylist(track, playlist);
        if(playlist instanceof PlaylistDevice){
            PlaylistController.getInstance().addTrackToPlaylist(track, playlist);
        }
        String playlistNames = playlist.getTitle();

        Log.d(TAG,"addSongToPlaylistOnDrag itemHasAdded = " + itemAleardyHasAdded);
        if (itemAleardyHasAdded) {
            Toast.makeText(context, songName + " " + context.getResources().getString(R.string.string_was_added_to) + " " + playlistNames, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, songName + " " + context.getResources().getString(R.string.string_is_added_to) + " " + playlistNames, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Grid picker that adds a list of tracks to every checked local playlist through DBController,
     * then summarises the track count and playlist names in a toast.
     */
    public static void showDialogAddToPlaylist(final Activity activity, final Context context, String dialogTitle, String positiveLabel, String negativeLabel, final List<ITrack> trackListContainer){
        final GridViewAddToPlaylistAdapter adapter = new GridViewAddToPlaylistAdapter(activity, false);
        adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());

        // This delegate is replaced by the second registration below before the dialog is shown.
        setDelegatePlaylist(new DelegatePlaylist(){
            @Override
            public void onAddPlaylist() {
                adapter.resetItems();
                adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());

                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        // Padding and spacing are converted from dp here, unlike the raw pixel values in the
        // folder variant.
        int padding = Utilities.dpToPx(24);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(Utilities.dpToPx(8));
        gridView.setVerticalSpacing(Utilities.dpToPx(8));
        gridView.setAdapter(adapter);
        gridView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // A click on a grid cell only toggles the check flag; OK's state is driven by the adapter
        // callback registered further down.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IPlaylist playlistItem = (IPlaylist) adapterView.getItemAtPosition(i);
                playlistItem.setCheck(!playlistItem.isCheck());
            }
        });
        layout.addView(gridView);

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        final AlertDialog dialog;
        alert.setTitle(dialogTitle);
        alert.setView(layout);

        setAddToPlaylistAdapter(adapter);

        // Replaces the delegate registered above, so this is the one that runs after a playlist is
        // created. It reloads the items but calls neither notifyDataSetChanged nor the OK-state
        // check.
        setDelegatePlaylist(new DelegatePlaylist() {
            @Override
            public void onAddPlaylist() {
                adapter.resetItems();
                adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());
            }
        });

        alert.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String playlistNames = "";
                int checkedPlaylistCounter = 0;
                // Starts at index 1 and joins the checked titles with " , ": "A" and "B" give "A ,
                // B". Each checked playlist receives the whole track list.
                for (int i = 1; i < adapter.getCount(); i++) {
                    IPlaylist playlist = adapter.getItem(i);
                    if (playlist.isCheck()) {
                        checkedPlaylistCounter++;
                        DBController.getInstance().addTracksToPlaylist(trackListContainer, (IPlaylist) adapter.getItem(i));
                        if (checkedPlaylistCounter > 1) {
                            playlistNames += (" , " +playlist.getTitle());
                        } else {
                            playlistNames = playlist.getTitle();
                        }
                    }
                }

                // The toast wording depends on the track count. More than one track uses
                // some_songs_add_to_playlist, exactly one quotes that track's title, and an empty
                // list shows no toast, although the checked playlists were still passed to
                // DBController.
                if(trackListContainer.size() > 1){
                    Toast.makeText(context,activity.getResources().getString(R.string.some_songs_add_to_playlist) + playlistNames, Toast.LENGTH_LONG).show();
                } else if(trackListContainer.size() == 1){
                    Toast.makeText(context, "\"" + trackListContainer.get(0).getTitle() + "\"" + activity.getResources().getString(R.string.one_song_add_to_playlist) + playlistNames, Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        ThemesUtil.getTheme();

        dialog = alert.create();

        adapter.setOnItemClick(new GridViewAddToPlaylistAdapter.IGridItemCLick() {
            @Override
            public void itemClicked(IPlaylist playlist) {

                Button buttonPositive = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonPositive.setEnabled(true);

                if(adapter.getCheckedCount() < 1){
                    buttonPositive.setEnabled(false);
                    buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                } else {
                    buttonPositive.setTextColor(getPrimaryColor(activity));
                    buttonPositive.setEnabled(true);
                }

            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                Log.e("adapterCount:", "" + adapter.getCheckedCount());

                if(adapter.getCheckedCount() < 1){
                    buttonPositive.setEnabled(false);
                    buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                } else {
                    buttonPositive.setTextColor(getPrimaryColor(context));
                    buttonPositive.setEnabled(true);
                }

                buttonNegative.setTextColor(getPrimaryColor(context));

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        // Width is fixed at 280 dp and height wraps. Gravity keeps the copied default, unlike the
        // top-anchored single-track grid.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = Utilities.dpToPx(280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Folder variant of the grid picker. OK hands the full list of grid playlists, check flags
     * included, and the folders to MusicSaveService. folders must actually be an ArrayList for the
     * cast at OK time to succeed.
     */
    public static void showDialogAddFoldersToPlaylist(final Activity activity, final Context context, String dialogTitle, String positiveLabel, String negativeLabel, final List<FolderDevice> folders){
        final GridViewAddToPlaylistAdapter adapter = new GridViewAddToPlaylistAdapter(activity, false);
        adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());

        setDelegatePlaylist(new DelegatePlaylist(){
            @Override
            public void onAddPlaylist() {
                adapter.resetItems();
                adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        // Padding and spacing here are raw pixels, not converted from dp.
        gridView.setPadding(24, 24, 24, 24);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(8);
        gridView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IPlaylist playlistItem = (IPlaylist) adapterView.getItemAtPosition(i);
                playlistItem.setCheck(!playlistItem.isCheck());
            }
        });
        layout.addView(gridView);

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        final AlertDialog dialog;
        alert.setTitle(dialogTitle);
        alert.setView(layout);

        setAddToPlaylistAdapter(adapter);

        setDelegatePlaylist(new DelegatePlaylist() {
            @Override
            public void onAddPlaylist() {
                adapter.resetItems();
                adapter.setItems(PlaylistController.getInstance().getAllLocalPlaylists());
            }
        });

        alert.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The item list is passed as a whole, and the dialog is then dismissed explicitly.
                MusicSaveService.createAddFolderToPlaylist(context, (ArrayList<IPlaylist>) adapter.getItems(),(ArrayList<FolderDevice>) folders);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonNegative = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                buttonNegative.setTextColor(getPrimaryColor(context));

                if(adapter.getCheckedCount() < 1){
                    buttonPositive.setEnabled(false);
                    buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                } else {
                    buttonPositive.setTextColor(getPrimaryColor(context));
                    buttonPositive.setEnabled(true);
                }

                buttonNegative.invalidate();
                buttonPositive.invalidate();
            }
        });

        adapter.setOnItemClick(new GridViewAddToPlaylistAdapter.IGridItemCLick() {
            @Override
            public void itemClicked(IPlaylist playlist) {

                Button buttonPositive = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(getPrimaryColor(activity));
                buttonPositive.setEnabled(true);

                if(adapter.getCheckedCount() < 1){
                    buttonPositive.setEnabled(false);
                    buttonPositive.setTextColor(activity.getResources().getColor(R.color.light_gray));
                } else {
                    buttonPositive.setTextColor(getPrimaryColor(activity));
                    buttonPositive.setEnabled(true);
                }

            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) activity.getResources().getDimension(R.dimen.dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Confirmation shown for a settings switch. OK stores 0 under key and unchecks the switch.
     * Cancel, the back key or any other close stores 1 and leaves the switch checked.
     */
    public static void showSwitchCompatDialog(Context context,
                                              String message,
                                              final String key,
                                              final SwitchCompat switchCompat){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsUtil.setSettingShared(key, 0);
                        switchCompat.setChecked(false);
                        // Marks this close as an OK close, so the dismiss listener below keeps the
                        // switch off.
                        needCloseSwitchCompatBtn = true;
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsUtil.setSettingShared(key, 1);
                        switchCompat.setChecked(true);
                    }
                });
        // The dismiss listener runs after every close, including button clicks. After OK it only
        // clears the flag. After Cancel it repeats Cancel's work. After the back key or an outside
        // tap it restores 1 and re-checks the switch.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(needCloseSwitchCompatBtn){
                    needCloseSwitchCompatBtn = false;
                } else {
                    SettingsUtil.setSettingShared(key, 1);
                    switchCompat.setChecked(true);
                }

            }
        });
        builder.show();
    }

    public interface DialogDismissListener{
        void onDialogDismiss(boolean isDismissed);
    }

    /**
     * Maps ThemesUtil.getTheme() 0, 1 and 2 to the theme_1, theme_2 and theme_3 primary colours.
     * Any other theme value returns 0.
     */
    public static int getPrimaryColor(Context context){
        int returnColor = 0;
        switch (ThemesUtil.getTheme()){
            case 0:
                returnColor = context.getResources().getColor(R.color.theme_1_primary);
            break;
            case 1:
                returnColor = context.getResources().getColor(R.color.theme_2_primary);
            break;
            case 2:
                returnColor = context.getResources().getColor(R.color.theme_3_primary);
            break;
        }
        return returnColor;
    }

    /**
     * Mobile-data warning. The checkbox mirrors the saved USE_MOBILE_DATA_NEVER_ASK value, and the
     * dialog is shown only when that value equals OFF. When it does not, nothing is shown and
     * neither listener runs, so the caller gets no callback at all.
     */
    public static void showDialogUseMobileDataWarn(final Activity activity, DialogInterface.OnClickListener onClickListenerPositive, DialogInterface.OnClickListener onClickListenerNegative){
        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        View view = inflater.inflate(R.layout.use_mobule_data_dialog, null, false);

        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.use_mobile_data_never_ask);
        // Any saved value other than OFF, not only ON, ticks the box and therefore suppresses the
        // dialog.
        if(SettingsUtil.getSavedSettings(AlertDialogUtilities.USE_MOBILE_DATA_NEVER_ASK) == USE_MOBILE_DATA_NEVER_ASK_OFF){
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }

        // Each click saves the new state right away, before a button is chosen. So ticking the box
        // and then pressing either button still suppresses later warnings.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkBox.isChecked()){
                    checkBox.setChecked(true);
                    AlertDialogUtilities.settingShared(AlertDialogUtilities.USE_MOBILE_DATA_NEVER_ASK, AlertDialogUtilities.USE_MOBILE_DATA_NEVER_ASK_ON);
                } else {
                    checkBox.setChecked(false);
                    AlertDialogUtilities.settingShared(AlertDialogUtilities.USE_MOBILE_DATA_NEVER_ASK, AlertDialogUtilities.USE_MOBILE_DATA_NEVER_ASK_OFF);
                }
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle(activity.getResources().getString(R.string.use_mobile_data_title));
        builder.setMessage(activity.getResources().getString(R.string.use_mobile_data_message))
                .setPositiveButton(
                        activity.getResources().getString(R.string.use_mobile_data_positive),
                        onClickListenerPositive)
                .setNegativeButton(
                        activity.getResources().getString(R.string.use_mobile_data_negative),
                        onClickListenerNegative);
        builder.create();

        if(!checkBox.isChecked()){
            builder.show();
        }

    }
}
