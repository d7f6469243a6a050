package jp.co.bravazo.android.zutsu.graph.view.prefecture;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slides one view out sideways while fading it, then brings it back from the opposite side and
 * settles it into place, as three chained steps per call. The hide step moves the view 150 pixels
 * and fades it out over 231 ms. When it ends, the optional hide listener is told, then the show
 * step runs from 130 pixels on the far side to 8 pixels past the start while fading in over 319
 * ms. A final 300 ms step closes that last 8 pixels. A single listener field serves both
 * directions.
 */
public class PrefectureTranslateAnimation {
    // 非表示アニメーションの長さ
    private static final int ANIMATION_DURATION = 231;
    // 表示アニメーションの長さ
    private static final int ANIMATION_DURATION2 = 319;
    // 表示アニメーション終了アニメーションの長さ
    private static final int RETURN_ANIMATION_DURATION = 300;

    /**
     * Runs after the slide-out of either direction ends and before the slide-in starts, once for
     * each call of a start method.
     */
    public interface OnHideAnimationEndListener {
        public void OnHideAnimationEnd();
    }

    /**
     * Shared by both directions; null means no callback, and both start methods check for it
     * before calling.
     */
    private OnHideAnimationEndListener onHideAnimationEndListener;

    /**
     * Hides to the left and returns from the right: slide-out 0 to -150 px, slide-in +130 to -8
     * px, then settle -8 to 0 px.
     */
    public void startTranslateLeftRight(final View v) {

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);

        // ABSOLUTE offsets are pixels from the view's own position; only X moves.
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -150.0F,
                Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener runs before the slide-in is built, so content the caller swaps here
                // is what fades back in.
                if(getOnHideAnimationEndListener() != null) {
                    getOnHideAnimationEndListener().OnHideAnimationEnd();
                }

                // Jumps to +130 px on the far side; the matching alpha starts at 0, so the jump
                // from -150 is not seen.
                TranslateAnimation translateAnimation2 = new TranslateAnimation(
                        Animation.ABSOLUTE, 130.0F, Animation.ABSOLUTE,
                        -8.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE,
                        0.0F);
                translateAnimation2.setDuration(ANIMATION_DURATION2);
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0F, 1.0F);
                alphaAnimation2.setDuration(ANIMATION_DURATION2);
                // true makes the set's DecelerateInterpolator drive both children, so the move and
                // the fade ease out together.
                AnimationSet animationSet2 = new AnimationSet(true);
                animationSet2.addAnimation(translateAnimation2);
                animationSet2.addAnimation(alphaAnimation2);
                animationSet2.setInterpolator(new DecelerateInterpolator());

                // 開いた後の都道府県の表示アニメーション終了時のアニメーション
                final AnimationSet returnAnimationSet = new AnimationSet(true);
                // Starts at -8 px, where the slide-in stops, so the settle continues from the
                // overshoot without a jump.
                TranslateAnimation returnAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, -8.0F, Animation.ABSOLUTE, 0.0F,
                        Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
                returnAnimation.setDuration(RETURN_ANIMATION_DURATION);
                returnAnimationSet.addAnimation(returnAnimation);
                returnAnimationSet.setInterpolator(new AccelerateInterpolator());

                animationSet2.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The settle is chained only after the slide-in ends, since startAnimation
                        // replaces whatever animation the view is running.
                        v.startAnimation(returnAnimationSet);
                    }

                });
                v.startAnimation(animationSet2);
            }
        } );
        // The hide set shares its DecelerateInterpolator as well, so the 231 ms slide and fade
        // ease out in step.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        // Starts only the first step; the rest follows from the listeners above.
        v.startAnimation(animationSet);
    }

    /**
     * 右へ移動しながら消え、左側から現れて元の位置に戻るアニメーション
     */
    public void startTranslateRightLeft(final View v) {

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);

        // Mirror of the left-right case: out to +150 px, in from -130 to +8 px, settle +8 to 0 px.
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 150.0F,
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(getOnHideAnimationEndListener() != null) {
                    getOnHideAnimationEndListener().OnHideAnimationEnd();
                }

                TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, -130.0F, Animation.ABSOLUTE, 8.0F, Animation.ABSOLUTE, 0.0F,
                        Animation.ABSOLUTE, 0.0F);
                translateAnimation2.setDuration(ANIMATION_DURATION2);
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0F, 1.0F);
                alphaAnimation2.setDuration(ANIMATION_DURATION2);
                AnimationSet animationSet2 = new AnimationSet(true);
                animationSet2.addAnimation(translateAnimation2);
                animationSet2.addAnimation(alphaAnimation2);
                animationSet2.setInterpolator(new DecelerateInterpolator());

                animationSet2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The settle step is built when the slide-in ends and runs from +8 px to 0
                        // over 300 ms with an accelerating ease; this local set shadows the outer
                        // animationSet2.
                        AnimationSet animationSet2 = new AnimationSet(true);
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 8.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                                Animation.ABSOLUTE, 0.0F);
                        translateAnimation2.setDuration(RETURN_ANIMATION_DURATION);
                        animationSet2.addAnimation(translateAnimation2);
                        animationSet2.setInterpolator(new AccelerateInterpolator());
                        v.startAnimation(animationSet2);
                    }
                });
                v.startAnimation(animationSet2);

            }
        });

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        v.startAnimation(animationSet);
    }


    public OnHideAnimationEndListener getOnHideAnimationEndListener() {
        return onHideAnimationEndListener;
    }

    /**
     * Can be set or replaced between calls; each slide-out reads the field when it ends, not when
     * it starts.
     */
    public void setOnHideAnimationEndListener(OnHideAnimationEndListener onHideAnimationEndListener) {
        this.onHideAnimationEndListener = onHideAnimationEndListener;
    }

}
