/*
 * An ImageView whose background is an equalizer frame animation chosen by the current theme. Start
 * and stop do nothing when the animation is already in that state. Each constructor and both
 * control methods call initAnimation, which re-reads ThemesUtil.getTheme() and swaps in the
 * matching drawable, so a theme change takes effect on the next start or stop.
 */
package com.cyrero.music5.gui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrero.music5.R;
import com.cyrero.music5.util.ThemesUtil;

public class AnimationLoader extends ImageView {
    /**
     * The AnimationDrawable read back from the background, replaced on every initAnimation call.
     */
    private AnimationDrawable equailizerAnimation;

    public AnimationLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    public AnimationLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public AnimationLoader(Context context) {
        super(context);
        initAnimation();
    }

    private void initAnimation() {
        if (ThemesUtil.getTheme() == 0) {
            setBackgroundResource(R.drawable.equalizer_animation);
            equailizerAnimation = (AnimationDrawable) getBackground();
        } else if (ThemesUtil.getTheme() == 1) {
            setBackgroundResource(R.drawable.equalizer_animation_red);
            equailizerAnimation = (AnimationDrawable) getBackground();
        } else if (ThemesUtil.getTheme() == 2) {
            setBackgroundResource(R.drawable.equalizer_animation_golden);
            equailizerAnimation = (AnimationDrawable) getBackground();
        }
    }

    public void startAnimationIfNotRunning() {
        if (!equailizerAnimation.isRunning()) {
            initAnimation();
            // start() is posted to the view's message queue instead of being called directly, so
            // it runs on the UI thread after the current UI work.
            post(new Runnable() {
                @Override
                public void run() {
                    equailizerAnimation.start();
                }
            });
        }
    }

    public void stopAnimationIfRunning() {
        if (equailizerAnimation.isRunning()) {
            initAnimation();
            equailizerAnimation.stop();
            // Rewinds to frame 0, so the stopped view shows the first frame instead of wherever
            // the animation halted.
            equailizerAnimation.selectDrawable(0);
        }
    }
}
