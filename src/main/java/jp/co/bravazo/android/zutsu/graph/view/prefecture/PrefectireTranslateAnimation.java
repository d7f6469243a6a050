/*
 * Plays a three-phase horizontal swipe on a view, one method per direction. First the view slides
 * 150 px toward one side while fading out. Then it enters from the opposite side while fading in,
 * stopping 8 px past its rest position. Finally it eases back those 8 px. Each phase is started
 * from the end callback of the phase before it, and the shared hide listener is called between the
 * first and second phases.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class PrefectireTranslateAnimation {
	private static final String TAG = PrefectireTranslateAnimation.class.getSimpleName();
	
	/**
	 * The three phases run for 231, 319 and 300 ms in order, so one full swipe lasts 850 ms.
	 */
	private static final int RETURN_ANIMATION_DURATION = 300;
	private static final int ANIMATION_DURATION = 231;
	private static final int ANIMATION_DURATION2 = 319;

	/**
	 * Can be null, because both methods check it before calling it; when set, one listener
	 * receives the callbacks from both directions.
	 */
	private OnHideAnimationEndListener onHideAnimationEndListener;
	
	public OnHideAnimationEndListener getOnHideAnimationEndListener() {
		return onHideAnimationEndListener;
	}

	public void setOnHideAnimationEndListener(
			OnHideAnimationEndListener onHideAnimationEndListener) {
		this.onHideAnimationEndListener = onHideAnimationEndListener;
	}

	/**
	 * Moves the view out to the left and brings it back in from the right; startTranslateRightLeft
	 * mirrors every offset.
	 */
	public void startTranslateLeftRight(final View v) {
		AlphaAnimation amHide = new AlphaAnimation(1, 0);
		amHide.setDuration(ANIMATION_DURATION);
		amHide.setFillAfter(true);
		amHide.setFillEnabled(true);

		// Offsets are absolute pixels relative to the view's laid-out position. Phases two and
		// three are chained from this child animation's end callback, not from the set's.
		TranslateAnimation amTranslate1 = new TranslateAnimation(0, -150, 0, 0);
		amTranslate1.setDuration(ANIMATION_DURATION);
		amTranslate1.setFillAfter(true);
		amTranslate1.setFillEnabled(true);
		
		amTranslate1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Fires after the view is fully faded out and before it reappears.
				if (getOnHideAnimationEndListener() != null) {
					getOnHideAnimationEndListener().OnHideAnimationEnd();
				}
				// Travels from +130 to -8, which is 138 px, passing the rest position by 8 px.
				// AlphaAnimation runs for the same 319 ms, so the view is fully visible when it
				// reaches -8.
				TranslateAnimation amTranslate2 = new TranslateAnimation(130, -8,
						0, 0);
				amTranslate2.setDuration(ANIMATION_DURATION2);
				AlphaAnimation amShow = new AlphaAnimation(0, 1);
				amShow.setDuration(ANIMATION_DURATION2);
				AnimationSet animationSet2 = new AnimationSet(true);
				animationSet2.addAnimation(amTranslate2);
				animationSet2.addAnimation(amShow);
				animationSet2.setInterpolator(new DecelerateInterpolator());
				
				// Built here but only started when phase two ends. Its starting offset of -8 must
				// match phase two's end offset, or the view jumps.
				final AnimationSet returnAnimationSet = new AnimationSet(true);
				TranslateAnimation amTranslateReturn = new TranslateAnimation(-8, 0, 0,
						0);
				amTranslateReturn.setDuration(RETURN_ANIMATION_DURATION);
				returnAnimationSet.addAnimation(amTranslateReturn);
				returnAnimationSet.setInterpolator(new AccelerateInterpolator());
				
				animationSet2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						v.startAnimation(returnAnimationSet);
					}
				});
				v.startAnimation(animationSet2);
			}
		});

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(amTranslate1);
		animationSet.addAnimation(amHide);
		animationSet.setInterpolator(new DecelerateInterpolator());
		
		v.startAnimation(animationSet);
	}
	
	/**
	 * Same phases as startTranslateLeftRight with the signs reversed. The view leaves to +150,
	 * re-enters from -130 to +8, then returns from +8 to 0.
	 */
	public void startTranslateRightLeft(final View v) {
		AlphaAnimation amHide = new AlphaAnimation(1, 0);
		amHide.setDuration(ANIMATION_DURATION);
		amHide.setFillAfter(true);
		amHide.setFillEnabled(true);

		TranslateAnimation amTranslate1 = new TranslateAnimation(0, 150, 0, 0);
		amTranslate1.setDuration(ANIMATION_DURATION);
		amTranslate1.setFillAfter(true);
		amTranslate1.setFillEnabled(true);
		
		amTranslate1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (getOnHideAnimationEndListener() != null) {
					getOnHideAnimationEndListener().OnHideAnimationEnd();
				}
				TranslateAnimation amTranslate2 = new TranslateAnimation(-130, 8, 0,
						0);
				amTranslate2.setDuration(ANIMATION_DURATION2);
				AlphaAnimation amShow = new AlphaAnimation(0, 1);
				amShow.setDuration(ANIMATION_DURATION2);
				AnimationSet animationSet2 = new AnimationSet(true);
				animationSet2.addAnimation(amTranslate2);
				animationSet2.addAnimation(amShow);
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
						// Unlike the left-right path, the return set is created inside this
						// callback. The result is the same: an 8 px, 300 ms slide back to rest
						// that starts accelerating.
						AnimationSet returnAnimationSet = new AnimationSet(true);
						TranslateAnimation amTranslateReturn = new TranslateAnimation(8, 0, 0, 0);
						amTranslateReturn.setDuration(RETURN_ANIMATION_DURATION);
						returnAnimationSet.addAnimation(amTranslateReturn);
						returnAnimationSet.setInterpolator(new AccelerateInterpolator());
						v.startAnimation(returnAnimationSet);
					}
				});
				v.startAnimation(animationSet2);
			}
		});

		AnimationSet animationSet = new AnimationSet(true);

		animationSet.addAnimation(amTranslate1);
		animationSet.addAnimation(amHide);
		animationSet.setInterpolator(new DecelerateInterpolator());
		
		v.startAnimation(animationSet);
	}
	
	/**
	 * Receives one call per swipe, once the fade-out phase has finished.
	 */
	public interface OnHideAnimationEndListener {
		public void OnHideAnimationEnd();
	}
}
