/*
 * Builds a fixed native-ad layout in code for an Audience Network ad object, reaching every
 * library class and method through reflection so that library is not needed at compile time.
 * createNativeAdView stacks a header row (icon, truncated title, "広告" label), a truncated body
 * line, a media view carrying the AdChoices badge, and a footer with social context and a
 * call-to-action button. It then registers the content layout for interaction. Null arguments or
 * any caught reflection failure yield null, and failures are logged as warnings. BannerListener
 * calls isFANNativeAd before calling the builder.
 */
package com.socdm.d.adgeneration.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ADGAdMobMediationで受けたFANのNativeAdから、FANライブラリを使ってネイティブ広告のビューを組み立てる
 */
public class AudienceNetworkHelper {
    /**
     * Returns the root FrameLayout, or null when either argument is null or a caught reflective
     * step fails; any views built before the failure are discarded.
     */
    public static FrameLayout createNativeAdView(Activity activity, Object nativeAd) {
        if (activity == null || nativeAd == null) return null;

        try {
            // The cast only checks the type and throws ClassCastException, caught below, for any
            // other class; the variable keeps the static type Object, so every later call still
            // goes through reflection.
            nativeAd = Class.forName("com.facebook.ads.NativeAd").cast(nativeAd);

            FrameLayout rootLayout;
            LinearLayout l1, l2, l3, l4, l5;
            TextView title, sponsoredLabel, bodyText;

            rootLayout = new FrameLayout(activity);
            rootLayout.setLayoutParams(
                    new WindowManager.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

            // FrameLayout
            //   + LinearLayout (l1, VERTICAL)

            l1 = new LinearLayout(activity);
            l1.setOrientation(LinearLayout.VERTICAL);
            l1.setBackgroundColor(Color.WHITE);
            rootLayout.addView(l1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // LinearLayout (l1, VERTICAL)
            //   + LinearLayout (l2, VERTICAL)

            l2 = new LinearLayout(activity);
            l2.setOrientation(LinearLayout.VERTICAL);
            l1.addView(l2, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // LinearLayout (l2, VERTICAL)
            //   + LinearLayout (l3, HORIZONTAL)

            l3 = new LinearLayout(activity);
            l3.setOrientation(LinearLayout.HORIZONTAL);
            l3.setGravity(Gravity.CENTER_VERTICAL);
            l3.setPadding(
                    Utility.convertToPixelsFromDp(activity, 5),
                    0,
                    Utility.convertToPixelsFromDp(activity, 5),
                    0);

            // The header row is a fixed 34 dp high with 5 dp side padding; at density 2.0 that is
            // (int)(34*2+0.5) = 68 px.
            l2.addView(l3, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utility.convertToPixelsFromDp(activity, 34)));

            // LinearLayout (l3, HORIZONTAL)
            //   + ImageView

            ImageView iv = new ImageView(activity);
            // The icon is fixed at 30 dp wide, and its height follows the loaded image.
            LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
                    Utility.convertToPixelsFromDp(activity, 30),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            Object image = nativeAd.getClass().getMethod("getAdIcon").invoke(nativeAd);
            // downloadAndDisplayImage is looked up using the runtime class of the icon object and
            // invoked with a null receiver, so it must be a static method on the ad's class; it
            // fills iv with the icon.
            Method downloadAndDisplayImage = nativeAd.getClass().getMethod("downloadAndDisplayImage", image.getClass(), ImageView.class);
            downloadAndDisplayImage.invoke(null, image, iv);
            l3.addView(iv, iparam);

            // LinearLayout (l3, HORIZONTAL)
            //   + LinearLayout (l4, VERTICAL)

            l4 = new LinearLayout(activity);
            l4.setOrientation(LinearLayout.VERTICAL);
            l4.setPadding(
                    Utility.convertToPixelsFromDp(activity, 2),
                    0,
                    Utility.convertToPixelsFromDp(activity, 2),
                    0);

            l3.addView(l4, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // LinearLayout (l4, VERTICAL)
            //   + TextView

            title = new TextView(activity);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            String adTitle = (String) nativeAd.getClass().getMethod("getAdTitle").invoke(nativeAd);
            // Titles longer than 18 characters are cut to 18 and get "..." appended; for example,
            // a 25-character title shows its first 18 characters plus "...", 21 characters in all.
            title.setText(Utility.shortenTextTail(adTitle, 18));

            l4.addView(title, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utility.convertToPixelsFromDp(activity, 15)));

            // LinearLayout (l4, VERTICAL)
            //   + TextView

            sponsoredLabel = new TextView(activity);
            sponsoredLabel.setTextColor(Color.parseColor("#c6c5c5"));
            sponsoredLabel.setText("広告");
            sponsoredLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            sponsoredLabel.setPadding(
                    Utility.convertToPixelsFromDp(activity, 2),
                    Utility.convertToPixelsFromDp(activity, 1),
                    Utility.convertToPixelsFromDp(activity, 2),
                    Utility.convertToPixelsFromDp(activity, 1));

            // The label is 13 dp high and only as wide as its text, with 2 dp by 1 dp padding.
            l4.addView(sponsoredLabel, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    Utility.convertToPixelsFromDp(activity, 13)));

            // LinearLayout (l2, VERTICAL)
            //   + TextView

            bodyText = new TextView(activity);
            bodyText.setTextColor(Color.parseColor("#aaaaaa"));
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            bodyText.setPadding(
                    Utility.convertToPixelsFromDp(activity, 5),
                    0,
                    Utility.convertToPixelsFromDp(activity, 5),
                    0);
            String adBody = (String) nativeAd.getClass().getMethod("getAdBody").invoke(nativeAd);
            // The body text is cut at 50 characters in the same way and shown in a 26 dp tall row
            // with 5 dp side padding.
            bodyText.setText(Utility.shortenTextTail(adBody, 50));

            l2.addView(bodyText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utility.convertToPixelsFromDp(activity, 26)));


            Class<?> mediaViewClass = Class.forName("com.facebook.ads.MediaView");
            Constructor mediaViewConstructor = mediaViewClass.getConstructor(Context.class);
            // MediaView is created with the activity as its context and cast to RelativeLayout; if
            // the library's class is not one, the ClassCastException is caught below.
            RelativeLayout mediaView = (RelativeLayout) mediaViewConstructor.newInstance(activity);

            LinearLayout.LayoutParams mediaViewParam = new LinearLayout.LayoutParams(
                    DisplayUtils.getPixels(activity.getResources(), 300),   // Width
                    DisplayUtils.getPixels(activity.getResources(), 157)    // Height
            );

            mediaView.setLayoutParams(mediaViewParam);
            // setNativeAd is looked up by the ad's runtime class, so the library must declare it
            // for that exact parameter type; the call binds the ad's media to the view.
            Method setNativeAd = mediaView.getClass().getMethod("setNativeAd", nativeAd.getClass());
            setNativeAd.invoke(mediaView, nativeAd);
            // The media view is added to the content column at full width and a fixed 157 dp
            // height.
            l2.addView(mediaView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utility.convertToPixelsFromDp(activity, 157)));

            l5 = new LinearLayout(activity);
            // This layout fills the media view, and its right|top gravity places the AdChoices
            // badge in the media's top-right corner.
            l5.setGravity(Gravity.RIGHT | Gravity.TOP);
            mediaView.addView(l5, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            Class<?> adChoicesViewClass = Class.forName("com.facebook.ads.AdChoicesView");
            // The AdChoicesView constructor is matched as (Context, ad class, boolean) and is
            // called with true for the flag.
            Constructor adChoicesViewConstructor = adChoicesViewClass.getConstructor(Context.class, nativeAd.getClass(), boolean.class);
            RelativeLayout adChoicesView = (RelativeLayout) adChoicesViewConstructor.newInstance(activity, nativeAd, true);
            l5.addView(adChoicesView);

            // LinearLayout (l2, VERTICAL)
            //   + LinearLayout (l4, HORIZONTAL)

            l4 = new LinearLayout(activity);
            // The variable l4 is reused for a new footer row; the header's l4 stays in the tree
            // because it was already added to l3.
            l4.setOrientation(LinearLayout.HORIZONTAL);
            l4.setBaselineAligned(false);
            l4.setWeightSum(7);

            l2.addView(l4, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // LinearLayout (l4, HORIZONTAL)
            //   + LinearLayout (l5, HORIZONTAL)

            l5 = new LinearLayout(activity);
            l5.setOrientation(LinearLayout.HORIZONTAL);
            l5.setPadding(0, Utility.convertToPixelsFromDp(activity, 3), 0, 0);

            l4.addView(l5, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    4));

            // LinearLayout (l5, HORIZONTAL)
            //   + LinearLayout (l3, VERTICAL)

            l3 = new LinearLayout(activity);
            l3.setOrientation(LinearLayout.VERTICAL);

            // The footer's left column is fixed at 180 dp wide and its right column at 120 dp, 300
            // dp together.
            l5.addView(l3, new LinearLayout.LayoutParams(
                    Utility.convertToPixelsFromDp(activity, 180),
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // LinearLayout (l3, VERTICAL)
            //   + TextView

            TextView socialContext = new TextView(activity);
            socialContext.setTextColor(Color.parseColor("#aaaaaa"));
            socialContext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            socialContext.setPadding(
                    Utility.convertToPixelsFromDp(activity, 5),
                    Utility.convertToPixelsFromDp(activity, 2),
                    Utility.convertToPixelsFromDp(activity, 5),
                    0);
            String adSocialContext = (String) nativeAd.getClass().getMethod("getAdSocialContext").invoke(nativeAd);
            // A null social context becomes an empty string, so the row keeps its 17 dp height
            // with no text.
            String socialText = (adSocialContext != null) ? adSocialContext : "";
            socialContext.setText(socialText);

            l3.addView(socialContext, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    Utility.convertToPixelsFromDp(activity, 17)));

            // LinearLayout (l5, HORIZONTAL)
            //   + LinearLayout (l3, HORIZONTAL)

            l3 = new LinearLayout(activity);
            l3.setGravity(Gravity.RIGHT);
            l3.setPadding(0, 0, Utility.convertToPixelsFromDp(activity, 4), 0);

            l5.addView(l3, new LinearLayout.LayoutParams(
                    Utility.convertToPixelsFromDp(activity, 120),
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // LinearLayout (l3, HORIZONTAL)
            //   + Button

            Button callToActionButton = new Button(activity);
            callToActionButton.setPadding(
                    Utility.convertToPixelsFromDp(activity, 6),
                    Utility.convertToPixelsFromDp(activity, 3),
                    Utility.convertToPixelsFromDp(activity, 6),
                    Utility.convertToPixelsFromDp(activity, 3));
            callToActionButton.setGravity(Gravity.CENTER);
            callToActionButton.setTextColor(Color.WHITE);
            callToActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            callToActionButton.setBackgroundColor(Color.parseColor("#128aff"));
            String adCallToAction = (String) nativeAd.getClass().getMethod("getAdCallToAction").invoke(nativeAd);
            // The call-to-action text is set as returned, with no truncation.
            callToActionButton.setText(adCallToAction);
            callToActionButton.setVisibility(View.VISIBLE);

            l3.addView(callToActionButton, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    Utility.convertToPixelsFromDp(activity, 22)));

            // registerViewForInteraction is matched on View and given l2, the column holding
            // header, body, media and footer; the root and l1 are not registered.
            Method registerViewForInteraction = nativeAd.getClass().getMethod("registerViewForInteraction", View.class);
            registerViewForInteraction.invoke(nativeAd, l2);

            return rootLayout;

        } catch (ClassNotFoundException
                | ClassCastException
                | IllegalAccessException
                | InstantiationException
                | InvocationTargetException
                | IllegalArgumentException
                | NoSuchMethodException e) {
            // Only the exception's class name and message are logged, and the method then falls
            // through to return null.
            LogUtils.w(e.getClass().getSimpleName() + ":" + e.getMessage());
        }

        return null;
    }

    // @param ad FANのNativeAdが入る想定
    // @return 渡されたNative Adが{@code com.facebook.ads.NativeAd}の場合のみtrueを返し、それ以外はfalseを返す。
    public static boolean isFANNativeAd(Object ad) {
        if (ad == null) return false;

        // The class name is compared exactly, so a subclass gives false even though the cast in
        // createNativeAdView would accept it.
        return ad.getClass().getName().equals("com.facebook.ads.NativeAd");
    }
}
