/*
 * Hosts the main music library: a portrait screen with a tabbed ViewPager of library pages, a side
 * drawer, a mini player area, and a sliding-up player panel exposed through IPlayer. onCreate
 * binds views, connects the pager to LibraryTabsAdapter and the tabs, then applies intent extras
 * that open an artist or album cover page or choose a starting tab. Fragments register themselves
 * through the track and album setters. toggleSelectMode swaps the normal toolbar and tabs for one
 * of three select toolbars. Each finish adds to a stored exit count and may first show a
 * lock-screen dialog, whose buttons then finish the activity.
 */
package com.cyrero.music5.gui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.MusicMenuShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.gui.adapters.LibraryTabsAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.gui.fragments.AlbumsFragment;
import com.cyrero.music5.gui.fragments.CoverPlaylistFragment;
import com.cyrero.music5.gui.fragments.MiniPlayerFragment;
import com.cyrero.music5.gui.fragments.TracksFragment;
import com.cyrero.music5.gui.view.QuickPlayLockscreenDialog;
import com.cyrero.music5.gui.view.SlidingTabLayoutLibrary;
import com.cyrero.music5.lock_protect.LockGuide;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.ShortcutUtil;
import com.cyrero.music5.util.ThemesUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class LibraryActivity extends BaseActivity implements IPlayer, View.OnClickListener {
    private static final String TAG = LibraryActivity.class.getSimpleName();
    /**
     * Origin values for toggleSelectMode, each choosing which one of the three select toolbars is
     * shown.
     */
    public static final int SELECT_MODE_ALL_SONGS = 0;
    public static final int SELECT_MODE_LOCAL_SONGS = 1;
    public static final int SELECT_MODE_DEEZER_SONGS = 2;
    @BindView(R.id.select_toolbar_all_songs)
    public Toolbar selectToolbarAllSongs;
    @BindView(R.id.select_toolbar_local)
    public Toolbar selectToolbarLocal;
    @BindView(R.id.select_toolbar_deezer)
    public Toolbar selectToolbarDeezer;
    @BindView(R.id.library_pager)
    public ViewPager pager;
    @BindView(R.id.library_tabs)
    public SlidingTabLayoutLibrary tabs;
    @BindView(R.id.pagerContainer)
    public RelativeLayout pagerContainer;
    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    @BindView(R.id.library_toolbar_fragment)
    public View toolbarFragment;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.drawer_toggle)
    public ImageView drawerToggle;
    @BindView(R.id.mini_player_container)
    LinearLayout miniPlayerContainer;
    private LibraryTabsAdapter tabsPageAdapter;
    private MiniPlayerFragment fragment = null;
    private static final int GENRE_FRAGMENT = 1;
    private String fromWhereToSettings;
    private TracksFragment trackFragment;
    private AlbumsFragment albumsFragment;
    /**
     * Public so other classes can reach this activity's support fragment manager; it is null until
     * onCreate sets it.
     */
    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesUtil.setTheme(this);
        setContentView(R.layout.activity_library);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ButterKnife.bind(this);
        // Must come after ButterKnife.bind because it uses the bound drawerToggle.
        initView();
        fragmentManager = getSupportFragmentManager();
        tabsPageAdapter = new LibraryTabsAdapter(getSupportFragmentManager());
        pager.setAdapter(tabsPageAdapter);
        tabs.setViewPager(pager, SlidingTabLayoutLibrary.SlidingTabSource.FROM_LIBRARY);

        // The toolbar height is unknown until layout, so this waits for a pass with non-zero
        // height, passes it to setTopToolbarHeight, then unregisters itself so it runs only once.
        toolbarFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (toolbarFragment.getHeight() > 0) {
                    setTopToolbarHeight(toolbarFragment.getHeight());
                    toolbarFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


        // Album and artist extras are handled before the settings return check, so if both choose
        // a page, FRAGMENT_TO_GO_BACK wins.
        Bundle bundle = getIntent().getExtras();
        handleAlbumArtistIntents(bundle);
        checkIfComeFromSettings(bundle);
        // The soft keyboard neither resizes nor pans the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);

        ShortcutUtil.createShortcut(R.string.app_name, R.mipmap.ic_launcher, WelcomeActivity.class, this);
        AnaltyticsImpl.sendEvent("music_on_start");
    }

    private void initView() {
        findViewById(R.id.view_slide_setting).setOnClickListener(this);
        findViewById(R.id.view_slide_deezer).setOnClickListener(this);
        // A null listener still makes the drawer container clickable, so taps on its empty area
        // are consumed instead of reaching views behind it.
        findViewById(R.id.slide_container).setOnClickListener(null);
        drawerToggle.setOnClickListener(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
        setIPlayer(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns whatever was last passed to setTrackFragment, or null before any call; the album
     * getter and setter work the same way.
     */
    public TracksFragment getTrackFragment() {
        return trackFragment;
    }

    public void setTrackFragment(TracksFragment trackFragment) {
        this.trackFragment = trackFragment;
    }

    public void setAlbumsFragment(AlbumsFragment albumsFragment) {
        this.albumsFragment = albumsFragment;
    }

    public AlbumsFragment getAlbumsFragment() {
        return albumsFragment;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {

        // Looked up by id on every call instead of being cached.
        return (SlidingUpPanelLayout) findViewById(R.id.library_pull_up_player_container);
    }

    @Override
    public void onBackPressed() {
        // After the default handling, such as popping the cover page pushed by
        // startPlaylistCoverFragment, the tabs and toolbar are made visible again whatever hid
        // them.
        super.onBackPressed();
        tabs.setVisibility(View.VISIBLE);
        toolbarFragment.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // Each call bumps the stored exit count first, and LockGuide decides from the new value
        // whether to show the dialog.
        int counterExitDeezer = SettingsUtil.getSavedSettings("quit_deezer_time");
        counterExitDeezer = counterExitDeezer + 1;
        SettingsUtil.setSettingShared("quit_deezer_time", counterExitDeezer);
        if (LockGuide.shouldShowLockGuideDialog(counterExitDeezer)) {
            // On this path the activity stays open until one of the dialog's buttons is pressed.
            showLockScreenDialog();
        } else
            super.finish();
    }

    private void showLockScreenDialog() {
        QuickPlayLockscreenDialog quitDialog = new QuickPlayLockscreenDialog(this);
        quitDialog.setOnEnableClick(new QuickPlayLockscreenDialog.EnableClickListener() {
            @Override
            public void onEnableClick() {
                // Both buttons call the superclass finish directly, skipping this override, so the
                // count is not bumped again and the dialog cannot reappear; Enable also switches
                // the lock screen on.
                SettingsUtil.setLockScreen(true);
                LibraryActivity.super.finish();
            }
        });
        quitDialog.setOnLaterClick(new QuickPlayLockscreenDialog.LaterClickListener() {
            @Override
            public void onLaterClick() {
                LibraryActivity.super.finish();
            }
        });
        quitDialog.dialogShow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.System.canWrite exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For request code 2, if the app may now write system settings, the track saved in
            // RingtoneController, when there is one, is applied as the ringtone.
            if (requestCode == 2) {
                if (Settings.System.canWrite(this)) {
                    ITrack ringtoneTrack = RingtoneController.getInstance().getSavedTrack();
                    if (ringtoneTrack != null)
                        RingtoneController.getInstance().useAsRingtone(ringtoneTrack, this);
                }
            }
        }
    }

    public void startPlaylistCoverFragment(final PlaylistViewModel viewModel, List<ITrack> tracks) {
        // Replaces the library container with the cover page and adds it to the back stack as
        // "playlistCover", so back returns to the library.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = CoverPlaylistFragment.create(viewModel, getSupportFragmentManager(), null, false);
        ft.replace(R.id.library_activity_container, fragment);
        ft.addToBackStack("playlistCover");
        ft.commit();


    }

    public void addDeezerSongToLocalPlaylist(PlaylistDevice playlistDevice, AlertDialogUtilities.DialogDismissListener dialogDismissListener) {
        AlertDialogUtilities.showDialogAddToPlaylist(this, getResources().getString(R.string.playlist_add_to_playlist),
                getResources().getString(R.string.string_ok), getResources().getString(R.string.string_cancel), null, false, -1L, playlistDevice, dialogDismissListener);
    }

    @Override
    protected void updateToolbarPadding(int padding) {
        super.updateToolbarPadding(padding);
        // Slides the toolbar up by the part that does not fit the padding: with height 150 and
        // padding 100 the translation is -50, leaving its bottom 100 showing. Before it has been
        // measured (height 0) it is hidden instead.
        int toolbarFragmentHeight = toolbarFragment.getHeight();
        if (toolbarFragmentHeight != 0) {
            toolbarFragment.setVisibility(View.VISIBLE);
            toolbarFragment.setTranslationY(padding - toolbarFragmentHeight);
        } else
            toolbarFragment.setVisibility(View.INVISIBLE);

        // The pager's top padding follows the same value so the pages start just below the visible
        // part of the toolbar.
        pagerContainer.setPadding(pagerContainer.getPaddingLeft(), padding, pagerContainer.getPaddingRight(), pagerContainer.getPaddingBottom());
    }

    public void toggleSelectMode(boolean mode, int origin) {
        // Entering select mode pins the toolbar fully in view and pads the pager by its whole
        // height, overriding any offset from updateToolbarPadding.
        if (mode) {
            isInSearchMode = true;
            toolbarFragment.setTranslationY(0);
            pagerContainer.setPadding(pagerContainer.getPaddingLeft(), toolbarFragment.getHeight(), pagerContainer.getPaddingRight(), pagerContainer.getPaddingBottom());
            toolbar.setVisibility(View.GONE);
            // A known origin shows exactly one select toolbar; any other value leaves all three
            // unchanged.
            switch (origin) {
                case SELECT_MODE_ALL_SONGS:
                    selectToolbarAllSongs.setVisibility(View.VISIBLE);
                    selectToolbarLocal.setVisibility(View.GONE);
                    selectToolbarDeezer.setVisibility(View.GONE);
                    break;
                case SELECT_MODE_LOCAL_SONGS:
                    selectToolbarAllSongs.setVisibility(View.GONE);
                    selectToolbarLocal.setVisibility(View.VISIBLE);
                    selectToolbarDeezer.setVisibility(View.GONE);
                    break;
                case SELECT_MODE_DEEZER_SONGS:
                    selectToolbarAllSongs.setVisibility(View.GONE);
                    selectToolbarLocal.setVisibility(View.GONE);
                    selectToolbarDeezer.setVisibility(View.VISIBLE);
                    break;
            }
            tabs.setVisibility(View.GONE);
        } else {
            isInSearchMode = false;
            toolbar.setVisibility(View.VISIBLE);
            selectToolbarAllSongs.setVisibility(View.GONE);
            selectToolbarLocal.setVisibility(View.GONE);
            selectToolbarDeezer.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
        }
    }

    private void checkIfComeFromSettings(Bundle bundle) {
        if (bundle != null) {
            // -1 is the default when the key is absent, so only a supplied non-negative value can
            // select a page; values matching no LibraryTabsAdapter position are ignored.
            int fragmentToGoBack = bundle.getInt("FRAGMENT_TO_GO_BACK", -1);
            if (fragmentToGoBack > -1) {
                switch (fragmentToGoBack) {
                    case LibraryTabsAdapter.TRACK_POSITION:
                        pager.setCurrentItem(LibraryTabsAdapter.TRACK_POSITION);
                        break;
                    case LibraryTabsAdapter.PLAYLIST_POSITION:
                        pager.setCurrentItem(LibraryTabsAdapter.PLAYLIST_POSITION);
                        break;
                    case LibraryTabsAdapter.ALBUMS_POSITION:
                        pager.setCurrentItem(LibraryTabsAdapter.ALBUMS_POSITION);
                        break;
                    case LibraryTabsAdapter.ARTIST_POSITION:
                        pager.setCurrentItem(LibraryTabsAdapter.ARTIST_POSITION);
                        break;
                    case LibraryTabsAdapter.FOLDERS_POSITION:
                        pager.setCurrentItem(LibraryTabsAdapter.FOLDERS_POSITION);
                        break;
                    case LibraryTabsAdapter.GENRES_POSITION:
                        pager.setCurrentItem(LibraryTabsAdapter.GENRES_POSITION);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private void handleAlbumArtistIntents(Bundle bundle) {
        if (bundle != null) {
            // The artist extra takes precedence; the album extra is checked only without an
            // artist, and the playlists flag only when neither is present.
            if (bundle.getParcelable("ARTIST_EXTRA") != null) {
                IArtist artist = (IArtist) bundle.getParcelable("ARTIST_EXTRA");
                if (artist != null)
                    PopUpUtilities.openArtistCoverPlaylistFragment(this, artist);
            } else if (bundle.getParcelable("ALBUM_EXTRA") != null) {
                IAlbum album = (IAlbum) bundle.getParcelable("ALBUM_EXTRA");
                if (album != null)
                    PopUpUtilities.openAlbumCoverPlaylistFragment(this, album);
            } else {
                int onStart_librarray_playlist;
                // Any non-zero value selects pager page 1; zero or absence keeps the default page.
                onStart_librarray_playlist = bundle.getInt("OPEN_PLAYLISTS_EXTRA", 0);
                if(onStart_librarray_playlist!=0)
                    pager.setCurrentItem(1);
            }
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent1;
        switch (view.getId()) {
            case R.id.drawer_toggle:
                drawer.openDrawer(GravityCompat.START);
                AnaltyticsImpl.getEvent(MusicMenuShow.class).sendEvent();
                break;
            case R.id.view_slide_deezer:
                drawer.closeDrawers();
                intent1 = new Intent(this, RecommendPageActivity.class);
                startActivity(intent1);
                AnaltyticsImpl.sendEvent("music_deezer_click");
                break;
            case R.id.view_slide_setting:
                // Maps pages 0 to 5 to the value sent under ACTIVITY_TO_GO_BACK; for any other
                // page the field keeps the previous click's value, or null if there was none.
                int pageNumber = pager.getCurrentItem();
                switch (pageNumber) {
                    case 0:
                        fromWhereToSettings = "LIBRARY_SONGS_EXTRA";
                        break;
                    case 1:
                        fromWhereToSettings = "LIBRARY_PLAYLIST_EXTRA";
                        break;
                    case 2:
                        fromWhereToSettings = "LIBRARY_ALBUM_EXTRA";
                        break;
                    case 3:
                        fromWhereToSettings = "LIBRARY_ARTIST_EXTRA";
                        break;
                    case 4:
                        fromWhereToSettings = "LIBRARY_FOLDER_EXTRA";
                        break;
                    case 5:
                        fromWhereToSettings = "LIBRARY_GENRE_EXTRA";
                        break;
                    default:
                        break;
                }
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                intentSettings.putExtra("ACTIVITY_TO_GO_BACK", fromWhereToSettings);
                // If a settings activity is already in the task, the activities above it are
                // closed instead of another copy being stacked.
                intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentSettings);
                AnaltyticsImpl.sendEvent("music_setting_click");
                break;
        }
    }
}
