/*
 * Drives per-cel scale animations for a list of views. Each view either runs a three-phase chain
 * that squashes it nearly flat, springs it slightly past full size and settles back, or simply
 * collapses to zero height. The constructors build one animation per view into lists that stay
 * index-aligned with the view list, and the start methods hand them out by index. In the chain,
 * the close listener fires at the flat point before the view expands again. Each phase starts at
 * the scale where the previous one ended, so the steps join without a jump.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

public class PrefectureOpenCloseAnimation {

    /**
     * views, animations and openAnimations are parallel lists: entry i of each animation list
     * belongs to views.get(i).
     */
    private List<View> views;
    private List<ScaleAnimation> animations;
    private List<ScaleAnimation> openAnimations;
    private OnCloseAnimationEndListener onCloseAnimationEndListener;

    /**
     * Durations in milliseconds: the first times the plain collapse, CLOSE the squash, OPEN the
     * expansion past full size and RETURN the settle back to scale 1.
     */
    private static long ANIMATION_DURATION_MILLIS = 150L;
    private static long ANIMATION_DURATION_MILLIS_CLOSE = 250L;
    private static long ANIMATION_DURATION_MILLIS_OPEN = 250L;
    private static long ANIMATION_DURATION_MILLIS_RETURN = 600L;

    /**
     * Called once per view when its squash phase ends, while the view is at its flattest and
     * before it expands again.
     */
    public interface OnCloseAnimationEndListener {
        // 閉じるアニメーション終了時の処理
        public void onCloseAnimationEnd(View view);
    }

    /**
     * Uses the given cel size for every view's pivot, so all views scale about the same point; for
     * example 100 by 40 puts the pivot at (50, 20) in each view's own pixel coordinates.
     */
    public PrefectureOpenCloseAnimation(List<View> views, float celWidth, float celHeigth, OnCloseAnimationEndListener onCloseAnimationEndListener) {
        this.views = views;
        this.onCloseAnimationEndListener = onCloseAnimationEndListener;
        animations = new ArrayList<ScaleAnimation>(views.size());
        openAnimations = new ArrayList<ScaleAnimation>(views.size());
        int size = this.views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            animations.add(createStartCelAnimation(celWidth, celHeigth, view));
            openAnimations.add(createOpenAnimation(celWidth, celHeigth, view));
        }
    }

    /**
     * Reads each view's size once, here, for its pivot; before layout getWidth and getHeight
     * return 0, which puts the pivot at the top-left corner. Only the other constructor fills
     * openAnimations, which startOpenAnimationOnly reads.
     */
    public PrefectureOpenCloseAnimation(List<View> views, OnCloseAnimationEndListener onCloseAnimationEndListener) {
        this.views = views;
        this.onCloseAnimationEndListener = onCloseAnimationEndListener;
        animations = new ArrayList<ScaleAnimation>(views.size());
        int size = this.views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            animations.add(createStartCelAnimation(view.getWidth(), view.getHeight(), view));
        }
    }

    /**
     * Starts every view's chain in one pass, so all views run together.
     */
    public void startAnimation() {
        int size = views.size();
        for (int i = 0; i < size; i++) {
            views.get(i).startAnimation(animations.get(i));
        }
    }

    public void startOpenAnimationOnly() {
        int size = views.size();
        for (int i = 0; i < size; i++) {
            views.get(i).startAnimation(openAnimations.get(i));
        }
    }

    /**
     * 市町村の開くアニメーション
     */
    private ScaleAnimation createOpenAnimation(final float celWidth, final float celHeight, final View view) {
        // X stays at 1 while Y goes from 1 to 0 about the cel centre over 150 ms; fill-after then
        // holds the view at zero height, since nothing here clears it.
        ScaleAnimation openAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, celWidth / 2, celHeight / 2);
        openAnimation.setFillAfter(true);
        openAnimation.setFillEnabled(true);
        openAnimation.setDuration(ANIMATION_DURATION_MILLIS);
        openAnimation.setInterpolator(new LinearInterpolator());
        return openAnimation;
    }
    /**
     * 市町村の閉じるアニメーション
     */
    private ScaleAnimation createStartCelAnimation(final float celWidth, final float celHeight, final View view) {
        // The expansion phase is built once per view and reused each time the squash ends, while
        // the settle phase is built fresh at each end.
        final ScaleAnimation open = createEndCelAnimation(celWidth, celHeight);
        open.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                final ScaleAnimation returnAnimation = createReturnCelAnimation(celWidth, celHeight);
                returnAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Drops the held fill-after transformation once the view is back at scale
                        // 1, so no animation stays attached to it.
                        view.clearAnimation();
                    }
                });
                view.startAnimation(returnAnimation);
            }

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // Squash: X goes from 1 to 0.891 and Y from 1 to 0.015 about the centre, so a 100 by 40
        // cel ends about 89 by 0.6 pixels.
        ScaleAnimation startAnimation = new ScaleAnimation(1.0F, 0.891F, 1.0F, 0.015F, celWidth / 2, celHeight / 2);

        startAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is optional; it runs before the expansion starts, while fill-after
                // still holds the view flat.
                if (onCloseAnimationEndListener != null) {
                    onCloseAnimationEndListener.onCloseAnimationEnd(view);
                }
                view.startAnimation(open);
            }


        });
        startAnimation.setFillAfter(true);
        startAnimation.setFillEnabled(true);
        startAnimation.setDuration(ANIMATION_DURATION_MILLIS_CLOSE);
        startAnimation.setInterpolator(new AccelerateInterpolator());
        return startAnimation;
    }
    /**
     * 閉じた市町村を少し大きめまで広げるアニメーション
     */
    private ScaleAnimation createEndCelAnimation(float celWidth, float celHeight) {
        // Starts at the squash's end scale (0.891, 0.015) and overshoots to 1.076 by 1.08, so the
        // view ends slightly larger than its cel.
        ScaleAnimation endAnimation = new ScaleAnimation(0.891F, 1.076F, 0.015F, 1.08F, celWidth / 2, celHeight / 2);
        endAnimation.setFillAfter(true);
        endAnimation.setFillEnabled(true);
        endAnimation.setDuration(ANIMATION_DURATION_MILLIS_OPEN);
        endAnimation.setInterpolator(new DecelerateInterpolator());
        return endAnimation;
    }

    private ScaleAnimation createReturnCelAnimation(float celWidth, float celHeight) {
        // Starts at the overshoot's end scale and eases back to 1.0 on both axes over 600 ms.
        ScaleAnimation returnAnimation = new ScaleAnimation(1.076F, 1.0F, 1.08F, 1.0F, celWidth / 2, celHeight / 2);
        returnAnimation.setFillAfter(true);
        returnAnimation.setFillEnabled(true);
        returnAnimation.setDuration(ANIMATION_DURATION_MILLIS_RETURN);
        returnAnimation.setInterpolator(new AccelerateInterpolator());
        return returnAnimation;
    }
}
