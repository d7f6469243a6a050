/*
 * A FrameLayout that, given positive minimum sizes and a non-empty URL list, builds a
 * ViewabilityWrapper for itself and starts it during construction. The wrapper is stopped when the
 * window becomes hidden, restarted when it becomes visible again, and finished when the view is
 * detached. Without a wrapper, the window hooks only log.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.ViewabilityWrapper;

import java.util.ArrayList;

/**
 * メディエーションSDK用のFrameLayoutです。
 */
public class ADGNativeMediationView extends FrameLayout {
	
	private ArrayList viewabilityUrls;
	private double minViewWidth;
	private double minViewHeight;
	private ViewabilityWrapper viewabilityWrapper;

	public ADGNativeMediationView(Context context, ArrayList viewabilityUrls, double minViewWidth, double minViewHeight
	) {
		super(context);

		this.minViewWidth = minViewWidth;
		this.minViewHeight = minViewHeight;
		this.viewabilityUrls = viewabilityUrls;

		if (this.viewabilityWrapper != null) {
			this.viewabilityWrapper.finishViewability();
			this.viewabilityWrapper = null;
		}

		// Tracking is skipped when either minimum size is zero or negative, or when the URL list
		// is null or empty; the wrapper then stays null and the lifecycle hooks never touch it.
		if (this.minViewWidth <= 0 || this.minViewHeight <= 0) return;
		if (this.viewabilityUrls == null || !(this.viewabilityUrls.size() > 0)) return;

		this.viewabilityWrapper = new ViewabilityWrapper(
				context,
				this, this.viewabilityUrls, this.minViewWidth, this.minViewHeight
		);

		this.viewabilityWrapper.startViewability();
		// The field is cleared once the list has been handed to the wrapper, so the view keeps no
		// reference of its own.
		this.viewabilityUrls = null;

	};


	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		LogUtils.d("called ADGNativeMediationView.onDetachedFromWindow()");

		// Detaching finishes tracking but keeps the wrapper, so a later visible window change
		// calls startViewability on it again.
		if (this.viewabilityWrapper != null) {
			this.viewabilityWrapper.finishViewability();
		};
	};

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		LogUtils.d(this.toString() + ": onWindowVisibilityChanged:" + visibility);

		super.onWindowVisibilityChanged(visibility);

		// visibility = 0 status visible
		// visibility = 8 status gone

		if (this.viewabilityWrapper == null) return;

		// 0 is View.VISIBLE, and any other value, such as INVISIBLE or GONE, pauses tracking.
		if (visibility == 0) {
			this.viewabilityWrapper.startViewability();
		} else {
			this.viewabilityWrapper.stopViewability();
		};
	};

}
