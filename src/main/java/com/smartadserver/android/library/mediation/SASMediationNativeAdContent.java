package com.smartadserver.android.library.mediation;

import android.content.Context;
import android.view.View;

import com.smartadserver.android.library.model.SASNativeVideoAdElement;

/**
 * Interface that unify native ad's content. This interface doesn't call {@link SASMediationAdapterListener} methods.
 */
public interface SASMediationNativeAdContent {

    /**
     * Returns the native ad's adChoices URL.
     * <p>
     * Note : adChoicesUrl can be null.
     */
    String getAdChoicesUrl();

    /**
     * Returns the native ad's title.
     */
    String getTitle();

    /**
     * Returns the native ad's sub title. Can be null.
     */
    String getSubTitle();

    /**
     * Returns the native ad's body. Can be null.
     */
    String getBody();

    /**
     * Returns the native ad's call to action. Can be null.
     */
    String getCallToAction();

    /**
     * Returns the native ad's sponsored message. Can be null.
     */
    String getSponsoredMessage();

    /**
     * Returns the native ad's icon url. Can be null.
     */
    String getIconUrl();

    /**
     * Returns the native ad's icon width in pixel. Can be 0 or negative if unknown.
     */
    int getIconWidth();

    /**
     * Returns the native ad's icon height in pixel. Can be 0 or negative if unknown.
     */
    int getIconHeight();

    /**
     * Returns the native ad's cover image url. Can be null.
     */
    String getCoverImageUrl();

    /**
     * Returns the native ad's cover image width in pixel. Can be 0 or negative if unknown.
     */
    int getCoverImageWidth();

    /**
     * Returns the native ad's cover image height in pixel. Can be 0 or negative if unknown.
     */
    int getCoverImageHeight();

    /**
     * Returns the native ad's rating.
     */
    float getRating();

    /**
     * Returns the native ad's media element, if any. Can be null.
     */
    SASNativeVideoAdElement getMediaElement();

    /**
     * Returns a view containing the video content for this native ad info.
     *
     * @param context application's context
     * @return a {@link View} that can be nested into this native ad's root view.
     */
    View getMediaView(Context context);

    /**
     * Register your clickable {@link View}s to this Native Ad info.
     * <p>
     * Clicking clickables layout when this method is called will have the same effect as clicking
     * the Native Ad view itself.
     *
     * @param sourceView  your clickable {@link View}
     * @param targetViews any number of {@link View}s that are inside the native ad's view hierarchy.
     */
    void registerView(View sourceView, View[] targetViews);

    /**
     * Unregister your clickable {@link View} from this Native Ad info.
     *
     * @param sourceView your clickable {@link View} you would like to unregister.
     */
    void unregisterView(View sourceView);

}
