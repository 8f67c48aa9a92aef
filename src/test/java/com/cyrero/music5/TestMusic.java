package com.cyrero.music5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.UtilConfig;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrero.music5.ad.config.ConfigManager;
import com.cyrero.music5.controllers.LyricsMusixMatchController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.standin.config.AdConfigServer;
import org.standin.lyrics.LyricsServer;
import org.standin.media.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The host's part that the start and the tests share: small tagged MP3 files in a music folder, the
 * media store stand-in over that folder, the files' durations for Robolectric's MediaPlayer, and
 * Android's part for the app's services (creating them, binding, delivering start intents).
 */
public final class TestMusic {

    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static int sStartId;

    private TestMusic() {
    }

    /**
     * Writes an MP3 file with an ID3v2.3 tag (title, artist, album, genre, length, optional lyrics
     * and cover) followed by silent MPEG frames.
     */
    public static File mp3(File dir, String name, String title, String artist, String album, String genre,
                           long durationMs, String lyrics, byte[] cover) throws IOException {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frame(frames, "TIT2", text(title));
        frame(frames, "TPE1", text(artist));
        frame(frames, "TALB", text(album));
        frame(frames, "TCON", text(genre));
        frame(frames, "TLEN", text(String.valueOf(durationMs)));
        if (lyrics != null) {
            frame(frames, "USLT", concat(new byte[]{3, 'e', 'n', 'g', 0}, lyrics.getBytes(StandardCharsets.UTF_8)));
        }
        if (cover != null) {
            frame(frames, "APIC", concat("\0image/png\0\3\0".getBytes(StandardCharsets.ISO_8859_1), cover));
        }
        int size = frames.size();
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0,
                    (byte) (size >> 21 & 0x7F), (byte) (size >> 14 & 0x7F), (byte) (size >> 7 & 0x7F), (byte) (size & 0x7F)});
            frames.writeTo(out);
            // 250 frames make the file larger than 100 KB: the app's scan skips smaller files.
            for (int i = 0; i < 250; i++) {
                byte[] audio = new byte[417];
                audio[0] = (byte) 0xFF;
                audio[1] = (byte) 0xFB;
                audio[2] = (byte) 0x90;
                audio[3] = (byte) 0x64;
                out.write(audio);
            }
        }
        return file;
    }

    /**
     * Writes a FLAC file of 120 KB that the tag reader can't read, and gives Robolectric's metadata
     * retriever its title and duration, as the device's retriever reads them.
     */
    public static File flac(File dir, String name, String title, long durationMs) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[120 * 1024]);
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /**
     * Registers the media store over dir and tells Robolectric's MediaPlayer and metadata
     * retriever the duration of each audio file in it.
     */
    public static void register(File dir) {
        MediaStoreProvider.setMusicDir(dir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addDurations(dir);
        Application app = RuntimeEnvironment.getApplication();
        // As Android binds an app targeting an SDK before Q (this one targets 25): keyAt/valueAt of
        // the SparseArray family past the size don't throw.
        UtilConfig.setThrowExceptionForUpperArrayOutOfBounds(app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q);
        // Android's MediaPlayer also opens a file by its media store row (content://media/external/audio/media/<id>).
        try (Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DURATION}, null, null, null)) {
            while (rows.moveToNext()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rows.getLong(0)).toString()),
                        new ShadowMediaPlayer.MediaInfo(rows.getInt(1), 0));
            }
        }
        Intent bind = new Intent(app, MusicPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service(MusicPlayerService.class).onBind(bind));
    }

    /**
     * The user has given the app storage access, and Android's media scanner has (re)scanned the
     * music folder: the media store tells its observers of the change, as it does after a scan.
     */
    public static void mediaScanned() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    /**
     * Waits up to 10 s of real time, settling, until the app's scan has put count tracks in its
     * local library; returns them as the Songs tab lists them (sorted by title).
     */
    public static List<ITrack> libraryTracks(int count) throws InterruptedException {
        List<ITrack> tracks = TrackListController.getInstance().getLocalTracksAndSort();
        for (long end = System.currentTimeMillis() + 10000; tracks.size() != count && System.currentTimeMillis() < end; ) {
            settle(200);
            Thread.sleep(50);
            tracks = TrackListController.getInstance().getLocalTracksAndSort();
        }
        return tracks;
    }

    /**
     * The app's service of that class, created on first use as Android does. A service that stopped
     * itself is destroyed and the next use creates it anew, except MusicPlayerService, which the app
     * keeps bound.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = sServices.get(cls.getName());
        if (controller != null && cls != MusicPlayerService.class && shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            controller = null;
        }
        if (controller == null) {
            controller = Robolectric.buildService(cls).create();
            sServices.put(cls.getName(), controller);
        }
        return (T) controller.get();
    }

    /** Delivers the start intents the app sent since the last call to their services; returns how many. */
    public static int deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            sServices.get(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, ++sStartId);
            count++;
        }
        return count;
    }

    /** Runs the main looper for millis of its clock, delivering service starts and letting background tasks finish. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settles until a new instance of the app's service of that class (created since this call) has
     * stopped itself, at most 20 s of real time: lets a job such as the scan run to its end.
     */
    public static void settleUntilStopped(Class<? extends Service> cls) throws InterruptedException {
        ServiceController<? extends Service> before = sServices.get(cls.getName());
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            settle(100);
            ServiceController<? extends Service> now = sServices.get(cls.getName());
            if (now != null && now != before && shadowOf(now.get()).isStoppedBySelf()) {
                return;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " did not run to its end");
    }

    /**
     * Runs the main looper for millis of its clock at about the wall clock's pace (background work
     * goes on meanwhile) and draws the activity's window every 100 ms, as the display does, so view
     * animations such as the player panel's slide run.
     */
    public static void frames(Activity activity, long millis) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 100) {
            settle(100);
            decor.draw(canvas);
            Thread.sleep(90);
        }
    }

    /** Runs the main looper for millis of its clock at about the wall clock's pace, so background work goes on meanwhile. */
    public static void wallClock(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            settle(100);
            Thread.sleep(90);
        }
    }

    /** Puts the device on mobile data only (Wi-Fi disconnected) and returns its connectivity shadow. */
    public static ShadowConnectivityManager mobileDataOnly() {
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        network.setActiveNetworkInfo(mobile);
        return network;
    }

    /** The first view under root that shows text (depth first), or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Settles until String.valueOf(actual) equals expected, up to 10 s of real time (the app works on
     * background threads too); then asserts it, so a failure shows what was last seen.
     */
    public static void eventually(String expected, Callable<?> actual) throws Exception {
        String seen = String.valueOf(actual.call());
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(seen) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            settle(100);
            seen = String.valueOf(actual.call());
        }
        Assert.assertEquals(expected, seen);
    }

    /**
     * The row of a list (the child of a ListView, GridView or RecyclerView) that shows text under
     * root, waiting (settling) up to 10 s of real time for the app to show it.
     */
    public static View rowOf(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        for (long end = System.currentTimeMillis() + 10000; v == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            settle(100);
            v = findText(root, text);
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The user taps v: the nearest clickable view from v up takes the tap if it is enabled; then settles. */
    public static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            throw new AssertionError("tapped a disabled view: " + v);
        }
        v.performClick();
        settle(300);
    }

    /**
     * The user picks the item with that id in the popup menu on screen (the newest window showing a
     * menu list, of either PopupMenu), as Android's list reports the tap; then settles.
     */
    public static void chooseMenuItem(int id) {
        settle(300);
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView list = menuList(windows.get(w));
            for (int p = 0; list != null && p < list.getCount(); p++) {
                if (list.getItemAtPosition(p) instanceof MenuItem && ((MenuItem) list.getItemAtPosition(p)).getItemId() == id) {
                    list.performItemClick(null, p, list.getItemIdAtPosition(p));
                    settle(300);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + id + " on screen");
    }

    private static ListView menuList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = menuList(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Android's part of PendingIntent.getService/getActivity/getBroadcast: the system keeps its own
     * copy of the intent, so the app may change and reuse its Intent object afterwards (Robolectric
     * keeps the object itself). Tests that fire the app's PendingIntents name this in
     * {@code @Config(shadows = TestMusic.PendingIntentCopies.class)}.
     */
    @Implements(PendingIntent.class)
    public static class PendingIntentCopies extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
        }

        @Implementation
        protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags);
        }

        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
        }
    }

    /**
     * Starts the lyrics server stand-in over the .lrc files of lrcDir with the test key store
     * (src/test/resources/lyrics-server.p12, password "testpass", self-signed for localhost),
     * makes this JVM's HTTPS clients trust it, points the app's "lyrics.api.url" setting at it
     * and puts the device on Wi-Fi (the app fetches lyrics over Wi-Fi only by default).
     */
    public static LyricsServer startLyricsServer(File lrcDir) throws Exception {
        SSLContext ssl = localServerSsl();
        LyricsServer server = new LyricsServer(lrcDir, ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        System.setProperty(LyricsMusixMatchController.LYRICS_API_URL, server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** The launcher's intent for the app: the MAIN/LAUNCHER activity of the manifest, resolved as the launcher does. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the activity the intent names as Android does: created, started and resumed. */
    public static ActivityController<? extends Activity> start(Intent intent) {
        try {
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits up to waitMs of real time, settling the looper, for the activity to start another one;
     * starts that one as Android does (the first is paused, and stopped and destroyed if it finished).
     * Returns it, or null if none was started.
     */
    public static ActivityController<? extends Activity> next(ActivityController<? extends Activity> current, long waitMs)
            throws InterruptedException {
        Intent intent = null;
        for (long end = System.currentTimeMillis() + waitMs; intent == null && System.currentTimeMillis() < end; ) {
            settle(200);
            Thread.sleep(50);
            intent = shadowOf(current.get()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        current.pause();
        ActivityController<? extends Activity> next = start(intent);
        current.stop();
        if (current.get().isFinishing()) {
            current.destroy();
        }
        return next;
    }

    /**
     * Starts the ad-config server stand-in answering from configFile (null: it answers 404), points
     * the app's "ad.config.url" setting at it and makes this JVM trust it. Call it before the
     * Application is created (in @BeforeClass): Application.onCreate makes the call. The test class
     * needs @ConscryptMode(OFF): a TLS server made before Robolectric installs Conscrypt can't
     * talk to Conscrypt clients (the connection is reset).
     */
    public static AdConfigServer startAdConfigServer(File configFile) throws Exception {
        AdConfigServer server = new AdConfigServer(configFile, localServerSsl());
        System.setProperty(ConfigManager.BASE_URL_SETTING, server.getBaseUrl());
        return server;
    }

    /**
     * TLS of the local server stand-ins: the test key store (src/test/resources/lyrics-server.p12,
     * password "testpass", self-signed for localhost), which also becomes this JVM's trust store,
     * as a device would trust a certificate its user installed.
     */
    private static SSLContext localServerSsl() throws Exception {
        char[] password = "testpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = TestMusic.class.getResourceAsStream("/lyrics-server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        System.setProperty("javax.net.ssl.trustStore", new File(TestMusic.class.getResource("/lyrics-server.p12").toURI()).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "testpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return ssl;
    }

    private static void addDurations(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addDurations(file);
            } else {
                long duration = MediaStoreProvider.durationOf(file.getPath());
                DataSource source = DataSource.toDataSource(file.getPath());
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(duration));
            }
        }
    }

    private static byte[] text(String value) {
        return concat(new byte[]{3}, value.getBytes(StandardCharsets.UTF_8));
    }

    private static void frame(ByteArrayOutputStream out, String id, byte[] body) throws IOException {
        out.write(id.getBytes(StandardCharsets.ISO_8859_1));
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8),
                (byte) body.length, 0, 0});
        out.write(body);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
