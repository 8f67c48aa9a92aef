/*
 * Full-screen page whose confirm text sends the user to one external app. It launches the app
 * directly when it is installed, otherwise opens its store page in the Google Play app, and
 * otherwise opens that page in a browser. A failed launch falls back to the browser, and tapping
 * the toolbar area just closes the page.
 */
package com.cyrero.music5.gui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.cyrero.music5.R;

public class RecommendPageActivity extends AppCompatActivity {

    /**
     * Package name used both for the installed check and for the launch intent; deezerUrl is the
     * store page used by the store and browser fallbacks.
     */
    private static final String deezerPackageName = "deezer.android.app";
    private static final String googlePlayPackageName = "com.android.vending";
    private static final String deezerUrl = "https://play.google.com/store/apps/details?id=deezer.android.app";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recommend_page);

        findViewById(R.id.got_it_txt).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openDeezer();
            }
        });

        findViewById(R.id.tool_bar_layout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true only when getPackageInfo finds the package; a missing package throws
     * NameNotFoundException, which is logged and gives false.
     */
    private boolean isAppInstalled(String pkg) {
        PackageManager pm = getPackageManager();
        PackageInfo info = null;

        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info != null;
    }

    public void openDeezer() {
        if (isAppInstalled(deezerPackageName)) {
            PackageManager manager = getPackageManager();
            Intent i = null;
            // Any exception while launching the installed app goes straight to the browser,
            // skipping the store app.
            try {
                i = manager.getLaunchIntentForPackage(deezerPackageName);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                openBrowser(deezerUrl);
            }
        } else {
            openDeezerInGP();
        }
    }

    private void openDeezerInGP() {
        boolean isGPInstalled = isAppInstalled(googlePlayPackageName);

        if (isGPInstalled) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deezerUrl));
            // setPackage restricts the view intent to the store app, so the URL opens there rather
            // than in a chooser or a browser.
            intent.setPackage(googlePlayPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                openBrowser(deezerUrl);
            }

        } else {
            openBrowser(deezerUrl);
        }
    }

    public void openBrowser(String url) {
        // No package is set, so the system picks the handler; if none can be started the exception
        // is only logged and nothing opens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
