package com.cyrero.music5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: Android's part of launching the app, nothing more. Not part of the test run; run it with
 * <pre>mvn -q test -Dtest=Start -Dmusic.dir=FOLDER [-Dad.config=FILE] [-Dlyrics.dir=FOLDER] [-Dstart.png=FILE]</pre>
 * It registers the media store over the music folder, points the ad-config setting at the local
 * server stand-in (answering from the ad.config file) and, given lyrics.dir, the lyrics setting at
 * the lyrics stand-in, starts the launcher activity of the manifest, follows the activities it starts,
 * then prints the texts the screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {

    /** Real time an activity gets to start the next one (the splash ad counts down 5 s). */
    private static final long FOLLOW_MS = 8000;

    @BeforeClass
    public static void servers() throws Exception {
        Assume.assumeTrue("give -Dmusic.dir=FOLDER", System.getProperty("music.dir") != null);
        // Before the Application is created: its onCreate makes the ad-config call.
        String config = System.getProperty("ad.config");
        TestMusic.startAdConfigServer(config == null ? null : new File(config));
    }

    @Test
    public void start() throws Exception {
        TestMusic.register(new File(System.getProperty("music.dir")));
        TestMusic.mediaScanned();
        if (System.getProperty("lyrics.dir") != null) {
            TestMusic.startLyricsServer(new File(System.getProperty("lyrics.dir")));
        }
        Intent launch = TestMusic.launcherIntent();
        System.out.println("START: " + launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = TestMusic.start(launch);
        for (ActivityController<? extends Activity> next; (next = TestMusic.next(controller, FOLLOW_MS)) != null; ) {
            controller = next;
            System.out.println("START: " + controller.get().getClass().getName());
        }

        View screen = controller.get().getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /** Prints the text of each TextView that is on the screen, in the order of the view tree. */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
