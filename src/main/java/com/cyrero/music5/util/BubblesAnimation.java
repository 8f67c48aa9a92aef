/*
 * Drives bubble views through pop-in scale effects and short drift paths, using Android property
 * animators. Each scale step starts its own AnimatorSet for SCALE_X and SCALE_Y after an explicit
 * start delay. A static counter adds up step durations so that scaleAllBubbles can run its steps
 * end to end. The translate helpers get unstarted animators from translateAnimation, order them in
 * one AnimatorSet, and start it after a shared delay. All offsets are in dp multiplied by the
 * Activity's display density.
 */
package com.cyrero.music5.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Property;
import android.view.View;

public class BubblesAnimation {

    /**
     * Running start delay in ms for the next scale step in scaleAllBubbles. scaleBubbles adds each
     * step's duration to it, and restartDelayTime sets it back to 170.
     */
    private static long delayTimeAllBubblesScaleAnimation = 0;

    public static final long ANIMATION_DURATION_MOST_PLAYED_BUBBLE = 320;
    /**
     * Start delay in ms for every translate sequence. It is larger than the 785 ms at which the
     * scaleAllBubbles steps end and the 510 ms of scaleMostPlayedBubble, so a drift started at the
     * same time begins after either pop.
     */
    public static final long DELAY_TRANSLATION_ANIMATIONS = 830;

    /**
     * Each call starts its own AnimatorSet, so separate calls run independently and only their
     * delays put them in order. Each call also adds time to the shared counter.
     */
    public static void scaleBubbles(View viewToScale, float scaleFrom, float scaleTo, long time, long delay) {
        // The arguments are evaluated before this line runs, so a caller that passes the counter
        // as delay gets its value from before this step's time is added.
        delayTimeAllBubblesScaleAnimation += time;
        Animator scaleAnimatorY = ObjectAnimator.ofFloat(viewToScale, View.SCALE_X, scaleFrom, scaleTo).setDuration(time);
        Animator scaleAnimatorX = ObjectAnimator.ofFloat(viewToScale, View.SCALE_Y, scaleFrom, scaleTo).setDuration(time);
        AnimatorSet animatorSetScale = new AnimatorSet();
        animatorSetScale.play(scaleAnimatorY).with(scaleAnimatorX);
        animatorSetScale.setStartDelay(delay);
        animatorSetScale.start();
    }

    /**
     * Returns an animator that has not been started; the caller must add it to a set or start it.
     */
    public static Animator translateAnimation(View viewToMove, Property<View, Float> property, float translateFrom, float translateTo, long time) {
        Animator translateAnimatior = ObjectAnimator.ofFloat(viewToMove, property, translateFrom, translateTo).setDuration(time);

        return translateAnimatior;
    }

    /**
     * Resets to 170 rather than 0, so the first step of scaleAllBubbles waits 170 ms.
     */
    public static void restartDelayTime() {
        delayTimeAllBubblesScaleAnimation = 170;
    }

    public static void scaleMostPlayedBubble(View bubbleView) {
        // Each delay is the sum of the earlier durations, so the steps run back to back: 0-240 ms
        // grow to 1.2, 240-330 ms shrink to 1, 330-420 ms grow to 1.2, 420-510 ms settle at 1.
        BubblesAnimation.scaleBubbles(bubbleView, 0, 1.2f, 240, 0);
        BubblesAnimation.scaleBubbles(bubbleView, 1.2f, 1, 90, 240);
        BubblesAnimation.scaleBubbles(bubbleView, 1, 1.2f, 90, 330);
        BubblesAnimation.scaleBubbles(bubbleView, 1.2f, 1, 90, 420);
    }

    public static void scaleAllBubbles(View bubbleView) {
        // Resetting first throws away time added by earlier calls, such as scaleMostPlayedBubble's
        // 510 ms.
        BubblesAnimation.restartDelayTime();
        // The delays trace as 170, 500, 595 and 690, because each call adds its duration only
        // after its delay has been read; the last step ends at 785 ms.
        BubblesAnimation.scaleBubbles(bubbleView, 0, 1.18f, 330, delayTimeAllBubblesScaleAnimation);
        BubblesAnimation.scaleBubbles(bubbleView, 1.18f, 1, 95, delayTimeAllBubblesScaleAnimation);
        BubblesAnimation.scaleBubbles(bubbleView, 1, 1.18f, 95, delayTimeAllBubblesScaleAnimation);
        BubblesAnimation.scaleBubbles(bubbleView, 1.18f, 1, 95, delayTimeAllBubblesScaleAnimation);
        // Resetting again leaves the counter at 170 for the next caller.
        BubblesAnimation.restartDelayTime();
    }

    public static void translateRecentlyPlayedBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        // At density 2, 8.5dp becomes 17 px. Each move starts where the previous move on the same
        // axis ended, so changing one endpoint means changing the matching start as well, or the
        // view jumps.
        Animator firstMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, 8.5f * density, 280);
        Animator secondMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, 6 * density, 280);
        Animator thirdMoveDigonalX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 8.5f * density, -1 * density, 400);
        Animator thirdMoveDigonalY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 6 * density, -1 * density, 400);
        // Order is X out, then Y out, then both to -1dp together. With the start delay the
        // sequence ends 830+280+280+400 = 1790 ms after start, leaving the view at (-1dp, -1dp).
        animatorSet.play(firstMove);
        animatorSet.play(secondMove).after(firstMove);
        animatorSet.play(thirdMoveDigonalY).after(secondMove).with(thirdMoveDigonalX);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }

    public static void translateLastAddedBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        Animator firstMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, -7 * density, 280);
        Animator secondMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, 6 * density, 280);
        Animator thirdMoveDigonalX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, -7 * density, -1 * density, 400);
        Animator thirdMoveDigonalY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 6 * density, -1 * density, 400);
        // Y moves up 7dp, then X moves right 6dp, then both settle at -1dp together.
        animatorSet.play(firstMove);
        animatorSet.play(secondMove).after(firstMove);
        animatorSet.play(thirdMoveDigonalY).after(secondMove).with(thirdMoveDigonalX);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }

    public static void translateFavoritesBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        Animator firstMoveDiagonalX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, -8f * density, 400);
        Animator firstMoveDiagonalY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, 6 * density, 400);
        Animator secondMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 6 * density, -6 * density, 280);
        Animator thirdMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, -8f * density, 0 * density, 280);
        // Y and X move together for 400 ms, then X swings from 6dp to -6dp, then Y returns to 0.
        // The view ends at X = -6dp.
        animatorSet.play(firstMoveDiagonalX).with(firstMoveDiagonalY).before(secondMove);
        animatorSet.play(thirdMove).after(secondMove);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }

    public static void translateRightSideBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        Animator firstMoveX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, -25 * density, 530);
        Animator firstMoveY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, -28 * density, 530);
        Animator secondMoveX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, -25 * density, 0 * density, 530);
        Animator secondMoveY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, -28 * density, 0 * density, 530);
        // X and Y travel out together for 530 ms and back together for 530 ms. Waiting only on
        // firstMoveY is enough because both outward moves have the same duration.
        animatorSet.play(firstMoveX).with(firstMoveY);
        animatorSet.play(secondMoveX).with(secondMoveY).after(firstMoveY);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }

    public static void translateShuffleAllBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        Animator firstMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, -8f * density, 280);
        Animator secondMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, -8f * density, 280);
        Animator thirdMoveX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, -8f * density, 0 * density, 400);
        Animator thirdMoveY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, -8 * density, 0 * density, 400);
        // Y and then X each move out by 8dp, then both return to 0 together over 400 ms.
        animatorSet.play(firstMove).before(secondMove);
        animatorSet.play(thirdMoveX).after(secondMove).with(thirdMoveY);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }

    public static void translateMyPlaylistBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        Animator firstMoveX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, 6 * density, 400);
        Animator firstMoveY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, -8 * density, 400);
        Animator secondMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, -8 * density, 0 * density, 280);
        Animator thirdMove = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 6 * density, 0 * density, 280);
        // Y and X move out together for 400 ms, then X returns, then Y returns.
        animatorSet.play(firstMoveX).with(firstMoveY).before(secondMove);
        animatorSet.play(thirdMove).after(secondMove);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }

    public static void translateLeftSideBubble(View viewToMove, Activity activity) {
        AnimatorSet animatorSet = new AnimatorSet();
        float density = activity.getResources().getDisplayMetrics().density;
        Animator firstMoveX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 0, 20 * density, 530);
        Animator firstMoveY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 0, 10 * density, 530);
        Animator secondMoveX = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_X, 20 * density, 0 * density, 530);
        Animator secondMoveY = BubblesAnimation.translateAnimation(viewToMove, View.TRANSLATION_Y, 10 * density, 0 * density, 530);
        // Same out-and-back shape as translateRightSideBubble, but offset down and to the right by
        // 20dp and 10dp.
        animatorSet.play(firstMoveX).with(firstMoveY);
        animatorSet.play(secondMoveX).with(secondMoveY).after(firstMoveY);
        animatorSet.setStartDelay(DELAY_TRANSLATION_ANIMATIONS);
        animatorSet.start();
    }
}
