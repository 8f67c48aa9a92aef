/*
 * Presents the app's settings screen and writes each choice to stored settings as the user makes
 * it. onCreate applies the theme, inflates and binds the views, and attaches click listeners. It
 * then reads the stored values back into the switches and summary texts. Switch preferences are
 * stored as 1 for on and 0 for off under string keys, and turning off a download switch also
 * forces its Wi-Fi-only companion off. The static bundle keeps the launching intent's extras, so
 * leaving the screen by the back key or the on-screen back button can reopen the library on the
 * matching tab.
 */
package com.cyrero.music5.gui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.adapters.LibraryTabsAdapter;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.PlfUtils;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.select_back_button_all_songs)
    ImageView backButton;
    @BindView(R.id.musix_match_logo_link)
    ImageView musixMatchLogo;

    @BindView(R.id.settings_choose_layout_text)
    TextView chooseLayoutText;
    @BindView(R.id.settings_choose_layout)
    LinearLayout chooseLayout;

    @BindView(R.id.settings_choose_theme)
    LinearLayout chooseTheme;
    @BindView(R.id.settings_choose_theme_text)
    TextView chooseThemeText;

    @BindView(R.id.settings_choose_playback_mode)
    LinearLayout choosePlaybackMode;
    @BindView(R.id.settings_choose_playback_mode_text)
    TextView choosePlaybackModeText;

    @BindView(R.id.display_lyrics)
    SwitchCompat displayLyrics;
    @BindView(R.id.download_metadata)
    SwitchCompat downloadMetadata;
    @BindView(R.id.fade_out)
    SwitchCompat fadeOut;
    @BindView(R.id.download_wifi_only_metadata)
    SwitchCompat downloadMetadataWifi;
    @BindView(R.id.download_wifi_only_lyrics)
    SwitchCompat downloadLyricsWifi;
    @BindView(R.id.quick_play_lockscreen)
    SwitchCompat quickPlayLockScreen;
    @BindView(R.id.app_version)
    TextView appVersion;

    @BindView(R.id.settings_audio_tuning)
    TextView mAudioTuning;
    @BindView(R.id.settings_tune_audio_layout)
    LinearLayout mAudioTune;

    Fragment fragment;
    FragmentTransaction ft;

    /**
     * Lets the anonymous listeners below pass the activity itself, since inside them this refers
     * to the listener.
     */
    SettingsActivity activity = this;
    /**
     * Static, so it outlives this instance: a later launch whose extras are missing, lack
     * ACTIVITY_TO_GO_BACK or name SETTINGS_EXTRA keeps the extras stored by an earlier launch.
     */
    private static Bundle bundle = null;

    /**
     * Values written by the switch listeners and read back by setSwitchCompat, which treats only 1
     * as checked.
     */
    private static final int SWITCHCOMPATBUTTONON = 1;
    private static final int SWITCHCOMPATBUTTONOFF = 0;

    private static final String PHONE_TYPE = "simba6_cricket";
    /**
     * Platform configuration key read through PlfUtils; only when it is true is the tune-audio row
     * shown and wired up.
     */
    private static final String TUNE_AUDIO_SUPPORT = "def_Music_tune_audio_support";

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; setBackButton then starts the library
        // screen the user came from, if the saved extras name one.
        super.onBackPressed(); //Call the back button's method
        setBackButton();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the inflated views pick it up.
        ThemesUtil.setTheme(this);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this); //must be called after setContentView()

        // Force the screen to stay portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // to know from which activity we go to Settings
        if (getIntent().getExtras() != null) {
            // ACTIVITY_TO_GO_BACK names the screen that opened Settings; only a value other than
            // SETTINGS_EXTRA replaces the stored bundle.
            String settingsActivityExtra = getIntent().getExtras().getString("ACTIVITY_TO_GO_BACK");
            if (settingsActivityExtra != null)
                if (!settingsActivityExtra.equals("SETTINGS_EXTRA")) {
                    bundle = getIntent().getExtras();
                }
        }
        // back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed: start the return screen, if any, then close this one.
                setBackButton();
                finish();
            }
        });

        // choose layout
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtilities.showDialogChooseLayout(activity);
            }
        });

        // choose theme
        chooseTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtilities.showDialogChooseTheme(activity);
            }
        });

        // choose playback mode
        choosePlaybackMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtilities.showDialogChoosePlaybackMode(activity);
            }
        });

        // link to musix match site
        musixMatchLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.openMusixMatchSite(SettingsActivity.this);
            }
        });

        // Setting button and function for Tune audio
        if (PlfUtils.getBoolean(activity, TUNE_AUDIO_SUPPORT)) {
            // Both the section label and the clickable row are made visible only here, so without
            // support they keep the visibility set in the layout.
            mAudioTuning.setVisibility(View.VISIBLE);
            mAudioTune.setVisibility(View.VISIBLE);
            initTuneAudioBtn();
        }

        // switchCompat lock screen
        switchCompatListener(quickPlayLockScreen, "lock_screen");
        // setChecked does not fire the click listener, so restoring the saved state writes nothing
        // back to the settings.
        setSwitchCompat(quickPlayLockScreen, "lock_screen");

        // display lyrics
        switchCompatListener(displayLyrics, "displayLyrics");
        setSwitchCompat(displayLyrics, "displayLyrics");

        // download metadata
        switchCompatListener(downloadMetadata, "downloadMetadata");
        setSwitchCompat(downloadMetadata, "downloadMetadata");

        // download wifi only for metadata
        switchCompatListenerWithPopUp(downloadMetadataWifi, "streamWifi");
        // The Wi-Fi-only switches use the pop-up variant, which hands a switch-off to a dialog
        // instead of storing it directly.
        setSwitchCompat(downloadMetadataWifi, "streamWifi");

        // fade out
        switchCompatListener(fadeOut, "fadeOut");
        setSwitchCompat(fadeOut, "fadeOut");

        // download wifi only for lyrics
        switchCompatListenerWithPopUp(downloadLyricsWifi, "downloadWiFiOnlyLyrics");
        setSwitchCompat(downloadLyricsWifi, "downloadWiFiOnlyLyrics");

        // version
        appVersion.setText(Utilities.getApplicationVersionName(this));

        // set selected for choose playback mode texts
        setSelectedPlaybackMode();

        // set selected for choose layout texts
        setSelectedLayout();

        // set selected theme
        setSelectedTheme();
    }

    /**
     * Wires the tune-audio row to a service in another package. A global setting flag, read with
     * default 0, decides the path. On the first click the service is started with the introduction
     * action and the flag is set to 1. On later clicks the personalize-sound action is sent only
     * while music is playing; otherwise a toast explains why nothing happened.
     */
    private void initTuneAudioBtn() {
        mAudioTune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time so the later branch reflects current playback.
                boolean isAudioPlaying = ((AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE)).isMusicActive();

                int firstToApp = Settings.Global.getInt(getApplicationContext().getContentResolver(), "dirac_qs_first_toapp", 0);

                Intent mIntent = new Intent();
                mIntent.setComponent(new ComponentName("com.ralsalia.diractune", "com.ralsalia.diractune.DiracTuneService"));
                Log.d(TAG, "tuneAudio btn onclick firstToApp = " + firstToApp);
                if (firstToApp == 0) {
                    mIntent.setAction("com.ralsalia.diractune.SHOW_INTRODUCTION");
                    getApplicationContext().startService(mIntent);
                    // Written after the service is started, so every later click skips the
                    // introduction.
                    Settings.Global.putInt(getApplicationContext().getContentResolver(), "dirac_qs_first_toapp", 1);
                } else {
                    if (isAudioPlaying) {
                        mIntent.setAction("com.ralsalia.diractune.SHOW_PERSIONALIZESOUND");
                        getApplicationContext().startService(mIntent);
                    } else {
                        // can only start tune audio when music is playing, show a toast to user
                        Toast.makeText(SettingsActivity.this, R.string.settings_no_music_playing, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // set back button used from Settings activity
    public void setBackButton()
    {
        // The null check matters because switching on a null String throws NullPointerException;
        // with no bundle or no key, nothing is started.
        if(bundle != null && bundle.getString("ACTIVITY_TO_GO_BACK") != null)
            switch (bundle.getString("ACTIVITY_TO_GO_BACK")) {
                case "LIBRARY_SONGS_EXTRA":
                    // Each library case reopens LibraryActivity with a tab index from
                    // LibraryTabsAdapter. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                    // existing LibraryActivity in the task rather than stacking another copy on
                    // top.
                    Intent intentLibrarySongs = new Intent(activity, LibraryActivity.class);
                    // FRAGMENT_TO_GO_BACK selects the library tab.
                    intentLibrarySongs.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.TRACK_POSITION);
                    intentLibrarySongs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLibrarySongs);
                    break;
                case "LIBRARY_PLAYLIST_EXTRA":
                    Intent intentLibraryPlaylists = new Intent(activity, LibraryActivity.class);
                    intentLibraryPlaylists.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.PLAYLIST_POSITION);
                    intentLibraryPlaylists.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLibraryPlaylists);
                    break;
                case "LIBRARY_ALBUM_EXTRA":
                    Intent intentLibraryAlbum = new Intent(activity, LibraryActivity.class);
                    intentLibraryAlbum.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.ALBUMS_POSITION);
                    intentLibraryAlbum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLibraryAlbum);
                    break;
                case "LIBRARY_ARTIST_EXTRA":
                    Intent intentLibraryArtist = new Intent(activity, LibraryActivity.class);
                    intentLibraryArtist.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.ARTIST_POSITION);
                    intentLibraryArtist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLibraryArtist);
                    break;
                case "LIBRARY_FOLDER_EXTRA":
                    Intent intentLibraryFolder = new Intent(activity, LibraryActivity.class);
                    intentLibraryFolder.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.FOLDERS_POSITION);
                    intentLibraryFolder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLibraryFolder);
                    break;
                case "LIBRARY_GENRE_EXTRA":
                    Intent intentLibraryGenre = new Intent(activity, LibraryActivity.class);
                    intentLibraryGenre.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.GENRES_POSITION);
                    intentLibraryGenre.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLibraryGenre);
                    break;
                // These return keys, and any key not listed, start nothing, so leaving Settings
                // just returns to the previous screen on the back stack.
                case "BUBBLES_EXTRA":
                    break;
                case "DEEZER_EXTRA_FEATURED":
                    break;
                case "DEEZER_EXTRA_MY_PLAYLIST":
                    break;
            }
    }

    // set selected layout
    public void setSelectedLayout()
    {
        final int listView = 1;
        final int defaultViw = 0;
        // A stored 1 shows the list label and a 0 the grid label; any other value leaves the text
        // from the layout unchanged.
        int savedLayout = SettingsUtil.getSavedSettings("layout");

        if(savedLayout == listView)
            chooseLayoutText.setText(R.string.settings_layout_list);
        else if(savedLayout == defaultViw)
            chooseLayoutText.setText(R.string.settings_grid);
    }

    // switch compat without pop up
    public void switchCompatListener(SwitchCompat switchCompat, String key)
    {
        // On click the switch has already toggled, so isChecked gives the new state. Turning on
        // stores 1 and may trigger an action; turning off stores 0 and may switch off dependent
        // settings.
        switchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchCompat.isChecked()) {
                    SettingsUtil.setSettingShared(key, SWITCHCOMPATBUTTONON);
                    actionWhensWitchCompatTurnON(key);
                }
                else {
                    SettingsUtil.setSettingShared(key, SWITCHCOMPATBUTTONOFF);
                    switchCompatNeedChangeStatus(key);
                }
            }
        });
    }

    // when this switch compat switch off, then other switch compat will switch off too
    public void switchCompatNeedChangeStatus(String key) {
        // setChecked on the dependent switch does not fire its click listener, so its stored value
        // is written here directly. For example, turning off downloadMetadata leaves streamWifi
        // stored as 0 and its switch unchecked.
        if ("downloadMetadata".equals(key)) {
            downloadMetadataWifi.setChecked(false);
            SettingsUtil.setSettingShared("streamWifi", SWITCHCOMPATBUTTONOFF);
        } else if ("displayLyrics".equals(key)) {
            downloadLyricsWifi.setChecked(false);
            SettingsUtil.setSettingShared("downloadWiFiOnlyLyrics", SWITCHCOMPATBUTTONOFF);
        }
    }

    // while download metadata switch compat turn on, then it will send a broadcast to start download metadata
    public void actionWhensWitchCompatTurnON(String key) {
        // Only downloadMetadata has an action; the broadcast is sent each time that switch is
        // turned on.
        if ("downloadMetadata".equals(key)) {
            Intent intent = new Intent("com.cyrero.music.action.download_metadata");
            sendBroadcast(intent);
        }
    }

    // switch compat with pop up
    public void switchCompatListenerWithPopUp(SwitchCompat switchCompat, String key)
    {
        switchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on is stored at once; turning off stores nothing here and passes the
                // switch and key to a confirmation dialog.
                if (switchCompat.isChecked())
                    SettingsUtil.setSettingShared(key, SWITCHCOMPATBUTTONON);
                else
                {
                    // Stays empty for a key that matches none of the three cases.
                    String message = "";
                    if("streamWifi".equals(key))
                        message = getResources().getString(R.string.settings_popup_metadata_wify_only);
                    else if ("downloadWiFiOnlyLyrics".equals(key))
                        message = getResources().getString(R.string.settings_popup_lyrics_wify_only);
                    else if("downloadWiFiOnlyStreaming".equals(key))
                        message = getResources().getString(R.string.settings_popup_stream_wify_only);

                    AlertDialogUtilities.showSwitchCompatDialog(SettingsActivity.this, message, key, switchCompat);
                }
            }
        });
    }

    // set saved switch compat for UI
    public void setSwitchCompat(SwitchCompat switchCompat, String key)
    {
        // Only a stored 1 checks the switch; 0 or any other value leaves it unchecked.
        int isChecked = SettingsUtil.getSavedSettings(key);
        if (isChecked == 1)
            switchCompat.setChecked(true);
        else
            switchCompat.setChecked(false);
    }

    public void setSelectedTheme()
    {
        // The saved theme index picks an entry of theme_names, so it must lie within that array's
        // bounds or an ArrayIndexOutOfBoundsException is thrown.
        chooseThemeText.setText(getResources().getStringArray(R.array.theme_names)[ThemesUtil.getTheme()]);
    }

    // set saved playback mode text while opening settings activity
    public void setSelectedPlaybackMode() {
        final int gapless = 0;
        final int grossfade = 1;
        // Copies the value stored under playback into playbackMode. For example, a saved 1 shows
        // the crossfade label and writes 1 to playbackMode. A value other than 0 or 1 changes
        // neither the label nor playbackMode.
        int savedPlaybackMode = SettingsUtil.getSavedSettings("playback");
        if (savedPlaybackMode == gapless) {
            choosePlaybackModeText.setText(R.string.settings_playback_gapless);
            SettingsUtil.setSettingShared("playbackMode", gapless);
        } else if (savedPlaybackMode == grossfade) {
            choosePlaybackModeText.setText(R.string.settings_playback_crossfade);
            SettingsUtil.setSettingShared("playbackMode", grossfade);
        }
    }
}
