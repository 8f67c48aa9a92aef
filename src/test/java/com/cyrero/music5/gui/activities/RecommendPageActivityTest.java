/*
 * Installs a package under the store's name, launches the app, opens the drawer and taps the
 * recommendation item. On the page, "Got it" has to start a view intent at the app's store
 * listing, limited to the store package, and a tap on the toolbar has to finish the page.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

/**
 * The drawer opens the recommendation page; without the recommended app, "Got it" opens its page in
 * the app store when the store is installed; the toolbar closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendPageActivityTest {

    @Test
    public void drawerOpensThePageWhichOpensTheStore() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // With the store package installed, the page can address its intent to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // An empty music folder is enough, since only the drawer and the page are used.
        TestMusic.register(Files.createTempDirectory("music").toFile());
        ActivityController<? extends Activity> library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000);
        library.get().findViewById(R.id.drawer_toggle).performClick();
        library.get().findViewById(R.id.view_slide_deezer).performClick();
        // Waits up to 1000 ms for the activity started by the drawer item.
        ActivityController<? extends Activity> page = TestMusic.next(library, 1000);
        assertTrue(page.get() instanceof RecommendPageActivity);

        page.get().findViewById(R.id.got_it_txt).performClick();
        // The started intent is recorded by the shadow, not run.
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=deezer.android.app", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        // A tap on the toolbar layout finishes the page.
        page.get().findViewById(R.id.tool_bar_layout).performClick();
        assertTrue(page.get().isFinishing());
    }
}
