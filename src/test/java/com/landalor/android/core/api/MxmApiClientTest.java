/*
 * Runs the lyrics SDK against a local lyrics server that serves the .lrc files of a temporary
 * folder. A stale token is planted in the SDK's SharedPreferences before init. A subtitle request
 * must then come back with the file's lyrics and leave a different token saved.
 */
package com.landalor.android.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrero.music5.TestMusic;
import com.landalor.android.core.model.MXMSDKLyrics;
import com.landalor.android.sdk.MusixmatchSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.lyrics.LyricsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MxmApiClientTest {
    /**
     * SharedPreferences name and key the SDK stores its token under; the test writes them directly
     * to plant a token.
     */
    private static final String PREF = "com.landalor.android.sdk.MusixmatchSDK.PREF";
    private static final String TOKEN = "com.landalor.android.sdk.MusixmatchSDK.PREF.TOKEN";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A token saved by an earlier session that the server no longer knows gets 401 "renew": the
     * client fetches and saves a new token and repeats the call with it.
     */
    @Test
    public void staleSavedTokenIsRenewedAndTheCallRepeated() throws Exception {
        File lrc = folder.newFolder();
        // The file is named artist, dash, title, matching the "Ann" and "Morning" that the request
        // asks for.
        Files.write(new File(lrc, "Ann - Morning.lrc").toPath(), "[00:01.00] first line\n".getBytes(StandardCharsets.UTF_8));
        LyricsServer server = TestMusic.startLyricsServer(lrc);
        try {
            Context context = RuntimeEnvironment.getApplication();
            SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            // commit writes synchronously, so the stale token is in place before init reads it.
            preferences.edit().putString(TOKEN, "stale").commit();
            MusixmatchSDK.init(context, "app", "secret", server.getBaseUrl());

            MXMSDKLyrics lyrics = MusixmatchSDK.requestSubtitle(context, "Morning", "Ann", "", 0);

            // The body equals the file's contents, proving the repeated call with the new token
            // succeeded.
            assertEquals("[00:01.00] first line\n", lyrics.getLyricsBody());
            // The default is "stale" too, so a token that was merely removed, not replaced, also
            // fails this check.
            assertNotEquals("stale", preferences.getString(TOKEN, "stale"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for other
            // tests.
            server.stop();
        }
    }
}
