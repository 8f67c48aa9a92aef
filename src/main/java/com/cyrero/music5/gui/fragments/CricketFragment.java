/*
 * Shows a subscription web page inside the fragment and passes taps on a login button to a
 * listener. onCreateView inflates the layout and binds the click handler. It then loads a fixed
 * address into a WebView and swaps between a progress bar and the WebView as each page starts and
 * finishes. Links the page tries to open are handed to an ACTION_VIEW intent instead of loading in
 * the WebView. The host must call setLoginListener for the login tap to have any effect.
 */
package com.cyrero.music5.gui.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyrero.music5.R;

public class CricketFragment extends Fragment {
    private static final String TAG = CricketFragment.class.getSimpleName();

    /**
     * The page loaded once when the view is created.
     */
    private static final String URI_TO_DEEZER_SUBSCRIBE = "https://www.deezer.com/operator/soon/cricketus";

    private Unbinder unbinder;

    /**
     * Null until setLoginListener is called. While it is null, cricketLogin ignores the tap.
     */
    private ICricketLoginListener mListener;
    /**
     * Position of the last ACTION_DOWN, the origin from which moved measures drift.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Becomes true once the current gesture drifts more than 10 pixels on either axis. It is reset
     * on the next ACTION_DOWN.
     */
    private boolean mHasMoved;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cricket, container, false);
        // The Unbinder is kept so onDestroyView can remove the login click listener.
        unbinder = ButterKnife.bind(this, v);

        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.web_view_progressBar);
        final WebView webView = (WebView) v.findViewById(R.id.webView);
        webView.loadUrl(URI_TO_DEEZER_SUBSCRIBE);
        // Works with the overview-mode and wide-viewport settings below to show the page zoomed
        // out to its full width.
        webView.setInitialScale(1);

        // track whether the current touch has moved beyond a small threshold
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new touch starts, so record its origin and clear the moved flag.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastTouchX = event.getX();
                    mLastTouchY = event.getY();
                    mHasMoved = false;
                }

                if(MotionEvent.ACTION_MOVE == event.getAction()) {
                    mHasMoved = moved(event);
                }

                // Returning false leaves the event unconsumed, so the WebView itself still scrolls
                // and reacts to taps.
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading url = " + url);
                // Every link, including one on the same site, goes to an outside app. Returning
                // true below stops the WebView from loading it itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "startActivity Exception : ", e);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hides the WebView during each load so a half-drawn page is not shown.
                // onPageFinished shows it again.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

            }
        });

        WebSettings webSettings = webView.getSettings();
        // Scripts run in the loaded page. LOAD_CACHE_ELSE_NETWORK serves a cached copy when one
        // exists, even an expired one, and only otherwise fetches from the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);

        return v;
    }

    /**
     * Once the flag is set, this returns true without measuring, so moving back near the origin
     * does not clear it. Example: down at (100, 100) and move to (108, 112) gives dx 8 and dy 12,
     * and 12 > 10 returns true.
     */
    private boolean moved(MotionEvent evt) {
        if(mHasMoved) {
            return true;
        } else {
            return (Math.abs(evt.getX() - mLastTouchX) > 10 || Math.abs(evt.getY() - mLastTouchY) > 10);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the binding and its click listener before the view hierarchy is torn down.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.cricket_login)
    void cricketLogin() {
        if (mListener != null) {
            mListener.OnCricketLogin();
        }
    }

    /**
     * Implemented by the host to react when the login button is tapped.
     */
    public interface ICricketLoginListener {
        void OnCricketLogin();
    }

    public void setLoginListener(ICricketLoginListener listener) {
        mListener = listener;
    }
}
