package com.cyrero.music5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.cyrero.music5.services.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.standin.media.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
     * and cover) followed by a few silent MPEG frames.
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
            for (int i = 0; i < 8; i++) {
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
     * Registers the media store over dir and tells Robolectric's MediaPlayer and metadata
     * retriever the duration of each audio file in it.
     */
    public static void register(File dir) {
        MediaStoreProvider.setMusicDir(dir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addDurations(dir);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MusicPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service(MusicPlayerService.class).onBind(bind));
    }

    /** The app's service of that class, created on first use as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = sServices.get(cls.getName());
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
