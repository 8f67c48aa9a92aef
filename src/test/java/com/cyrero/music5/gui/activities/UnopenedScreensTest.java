/*
 * Drives two screens built directly with Robolectric rather than reached through the app. On the
 * carrier page, two text rows each start a browser intent and a third closes the screen. The
 * free-trial dialog has three controls, and each one reports to a callback. Every check reads what
 * was started or reported right after its tap, so the order of taps and reads matters.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrero.music5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Screens that nothing in the app opens, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Test
    public void cricketPageOpensTheCarrierPagesInTheBrowser() {
        // setup runs the activity through create, start and resume, so its layout exists before
        // any row is tapped.
        Activity cricket = Robolectric.buildActivity(CricketActivity.class).setup().get();
        cricket.findViewById(R.id.cricket_store_text).performClick();
        // getNextStartedActivity hands back each started intent once, so each page's intent is
        // read straight after its own tap.
        Intent store = shadowOf(cricket).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://www.mobile-carrier.example/stores.html", store.getDataString());
        cricket.findViewById(R.id.my_account_text).performClick();
        assertEquals("https://www.mobile-carrier.example/myaccount.html", shadowOf(cricket).getNextStartedActivity().getDataString());
        cricket.findViewById(R.id.cricket_back).performClick();
        assertTrue(cricket.isFinishing());
    }

    @Test
    public void freeTrialDialogReportsItsThreeButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback appends each button here, so the final toString check proves which ones
        // fired and in what order.
        final List<String> calls = new ArrayList<>();
        DeezerFreeTrialDialog.DeezerFreeTrialDialogCallback callback = new DeezerFreeTrialDialog.DeezerFreeTrialDialogCallback() {
            @Override
            public void onNotNowClick() {
                calls.add("not now");
            }

            @Override
            public void onSubscribeClick() {
                calls.add("subscribe");
            }

            @Override
            public void onNotShowAgainChecked(boolean isChecked) {
                calls.add("do not show " + isChecked);
            }
        };
        // The price string and day count fill the message: "4.99 EUR" and 30 give the sentence
        // checked below.
        DeezerFreeTrialDialog dialog = new DeezerFreeTrialDialog(activity, "4.99 EUR", 30, callback);
        dialog.show();
        assertEquals("Your free trial ends in 30 days. After that the subscription costs 4.99 EUR.",
                ((TextView) dialog.findViewById(R.id.textView3)).getText().toString());
        dialog.findViewById(R.id.cb_do_not_show).performClick();
        // Ticking the box reports true and leaves the dialog open; only Not now and Subscribe
        // close it.
        assertTrue(dialog.isShowing());
        // The user's next tap comes later: the click debouncer is free again.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_not_now).performClick();
        assertFalse(dialog.isShowing());

        // Idling again frees the debouncer before the second dialog's Subscribe tap.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = new DeezerFreeTrialDialog(activity, "4.99 EUR", 30, callback);
        dialog.show();
        dialog.findViewById(R.id.tv_subscribe).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[do not show true, not now, subscribe]", calls.toString());
    }
}
