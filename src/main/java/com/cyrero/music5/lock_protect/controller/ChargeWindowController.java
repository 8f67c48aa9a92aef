/*
 * Lets the user drag a view upward to dismiss the activity that hosts it. handleTouchEvent first
 * gives each touch to a GestureDetector, which dismisses on a fast upward fling. Otherwise
 * ACTION_DOWN records the start Y, ACTION_MOVE moves the view up (never down), and ACTION_UP
 * chooses the outcome. A drag longer than half the screen slides the view off the top and finishes
 * the activity; a shorter one bounces back; a downward drag snaps to 0. An optional background
 * mask fades from alpha 255 toward 122 as the view rises. While either animation runs, its flag
 * blocks touch handling.
 */
package com.cyrero.music5.lock_protect.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

public class ChargeWindowController {
    private static final int BG_MASK_ALPHA_START = 255;
    private static final int BG_MASK_ALPHA_END = 122;

    /**
     * Set when the exit animation starts and never cleared, because the activity finishes when
     * that animation ends.
     */
    private boolean bAnimatingOut;
    private final GestureDetector mGestureDetector;

    private View mView;
    private View mBgMask;
    private float pointDownY;
    private boolean doingFallAnimation;

    private int mScreenHeight;
    private ValueAnimator mFallAnimator;

    public ChargeWindowController(View mView, View bgMask) {
        this.mView = mView;
        this.mBgMask = bgMask;
        DisplayMetrics dm = mView.getResources().getDisplayMetrics();
        mScreenHeight = dm.heightPixels;
        mGestureDetector = new GestureDetector(mView.getContext(), new FinishGestureDetector());
    }

    public Context getContext() {
        return mView.getContext();
    }

    public void handleTouchEvent(MotionEvent event) {
        // True here when an upward fling has already started animateOut, so the manual drag logic
        // must not also act on the event.
        if (mGestureDetector.onTouchEvent(event)) return;
        if (bAnimatingOut) return;
        if (doingFallAnimation) return;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointDownY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float deltaY = event.getY() - pointDownY;
            if (deltaY < 0) {
                // Screen height 1920: an upward drag of 1000 exceeds 960 and exits, while a drag
                // of 500 falls back. The half-height is integer division.
                if (Math.abs(deltaY) > mScreenHeight / 2) {
                    animateOut(deltaY);
                } else {
                    doFallAnimation(deltaY);
                }
            } else {
                setTranslationY(0);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - pointDownY;
            // Positive deltas are ignored, so the view never moves below its resting position.
            if (deltaY <= 0) {
                setTranslationY(deltaY);
            }
        }
    }

    private void setTranslationY(float deltaY) {
        mView.setTranslationY(deltaY);
        if (mBgMask != null) {
            mBgMask.getBackground().setAlpha(getMaskAlpha(deltaY));
        }
    }

    /**
     * Linear in drag distance. With a 1920 screen, deltaY -960 gives a rate of 0.5 and alpha 255 -
     * 133*0.5 = 188.5, cast to 188. A full screen height gives 122.
     */
    private int getMaskAlpha(float deltaY) {
        float maskRate = Math.abs(deltaY) / mScreenHeight;
        return (int) (BG_MASK_ALPHA_START - (BG_MASK_ALPHA_START - BG_MASK_ALPHA_END) * maskRate);
    }

    /**
     * Reaches 1 at input 0.4 (6.25*0.16), then follows a parabola down to 0.7 at input 0.7 and
     * back to 1 at input 1. The view therefore reaches rest, rebounds to 30% of its offset, and
     * settles.
     */
    private class MyBounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.4) {
                return 6.25f * input * input;
            } else {
                return 3.3333f * input * input - 4.6666f * input + 2.3333f;
            }
        }
    }


    private void doFallAnimation(float deltaY) {
        // 4000 ms per full screen of drag, capped at 800. With a 1920 screen, a 300 px drag gives
        // 625 ms and a 500 px drag gives 1041, capped to 800.
        long duration = (long) ((Math.abs(deltaY) / mScreenHeight) * 4000);
        if (duration > 800) duration = 800;
        mFallAnimator = ValueAnimator.ofFloat(deltaY, 0);
        mFallAnimator.setDuration(duration);
        mFallAnimator.setTarget(mView);
        mFallAnimator.setInterpolator(new MyBounceInterpolator());
        mFallAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                doingFallAnimation = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set on start and cleared on end or cancel. While it is set, handleTouchEvent
                // ignores touches, so a drag cannot fight the animation.
                doingFallAnimation = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                doingFallAnimation = false;
            }
        });
        mFallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                setTranslationY(v);
            }
        });
        mFallAnimator.start();
    }


    private void cancleFallAnimation() {
        if (mFallAnimator != null) {
            mFallAnimator.cancel();
        }
    }

    private void animateOut(float start) {
        if (bAnimatingOut) return;
        // Stops any bounce-back first, so two animators do not both write the translation.
        cancleFallAnimation();
        // Start is negative, so this scales 800 ms by the distance still left to the top. Screen
        // 1920 and start -1200 give 720*800/1920 = 300 ms. At 100 ms or less the activity finishes
        // at once.
        long duration = Math.abs((long) ((mScreenHeight + start) * 800 / mScreenHeight));
        if (duration > 100) {
            ValueAnimator bouncer = ValueAnimator.ofFloat(start, -mScreenHeight);
            bouncer.setTarget(mView);
            bouncer.setDuration(duration);
            bouncer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    setTranslationY(v);
                }
            });
            bouncer.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    bAnimatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishActivity();
                }
            });
            bouncer.start();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // The view's context must be an Activity; otherwise the cast throws ClassCastException.
        Activity context = (Activity) mView.getContext();
        context.finish();
    }

    private class FinishGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Both limits are negative, so only upward motion counts: more than 300 px up, and
         * velocity below -5000 px/s.
         */
        private static final int FLING_MIN_DISTANCE = -300;
        private static final int FLING_MIN_VELOCITY = -5000;

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
            // The do/while(false) blocks act as breakable sections: any failed check falls through
            // to the default onFling.
            do {
                if (motionEvent == null || motionEvent1 == null) break;
                // motionEvent is the down event and motionEvent1 the current one, so deltaY is end
                // minus start and is negative for an upward fling.
                float fromY = motionEvent1.getY();
                float toY = motionEvent.getY();
                float deltaY = fromY - toY;
                // a fast upward fling far enough dismisses the window
                do {
                    if (deltaY >= FLING_MIN_DISTANCE) break;
                    if (y >= FLING_MIN_VELOCITY) break;
                    animateOut(deltaY);
                    return true;
                } while (false);
            } while (false);
            return super.onFling(motionEvent, motionEvent1, x, y);
        }
    }
}
