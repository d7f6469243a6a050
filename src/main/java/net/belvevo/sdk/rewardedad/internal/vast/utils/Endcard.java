/*
 * Picks the companion ad whose shape and size best fit the screen, decides once in the constructor
 * how it will be shown as the end card, and later loads it into a WebView. An HTML resource URI
 * wins over an iframe URI, which wins over a static image. A static image is wrapped in a
 * generated page that links to the video click-through URI. Without a usable companion the type is
 * NONE, canShow returns false, rendering does nothing, and the tracking getters return empty
 * lists.
 */
package net.belvevo.sdk.rewardedad.internal.vast.utils;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.vast.VastAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastCompanionAd;

public class Endcard {
    private enum Type { IFRAME, HTML, STATIC_IMAGE, NONE }
    private final Type type;
    /**
     * Set only for HTML and IFRAME, while generatedHtml is set only for STATIC_IMAGE, so each
     * field is read just for its own type.
     */
    private String uri;
    private String generatedHtml;
    private VastCompanionAd companionAd;

    public Endcard(VastAd vastAd, DisplayMetrics displayMetrics) {
        // Null when the creative has no companion ads.
        this.companionAd = selectCompanionAd(vastAd.creative.companionAds, displayMetrics);
        if (this.companionAd != null) {
            if (this.companionAd.htmlResourceUri != null) {
                this.type = Type.HTML;
                this.uri = this.companionAd.htmlResourceUri;
                // The early returns are required because type is final: falling through to the
                // NONE assignment would assign it a second time and not compile.
                return;
            } else if (this.companionAd.iframeResourceUri != null) {
                this.type = Type.IFRAME;
                this.uri = this.companionAd.iframeResourceUri;
                return;
            } else if (this.companionAd.staticResource != null) {
                this.type = Type.STATIC_IMAGE;
                // The two %s slots get the escaped click-through URI and image URI, and %% yields
                // a literal percent sign. The page centres the image scaled to fit on black,
                // blocks zoom, and turns off text selection and the long-press callout.
                this.generatedHtml = String.format("<!DOCTYPE html>" +
                        "<head>" +
                            "<meta name=viewport " +
                                "content=\"" +
                                    "width=device-width," +
                                    "initial-scale=1," +
                                    "minimum-scale=1.0," +
                                    "maximum-scale=1.0," +
                                    "user-scalable=no" +
                                "\">" +
                            "<style>* { -webkit-user-select: none; -webkit-touch-callout: none; }</style>" +
                        "</head>" +
                        "<body style=\"margin: 0px; padding: 0px; background-color: black;\">" +
                            "<div style=\"height: 100%%; background-color: black;\">" +
                                "<a href=\"%s\"><img " +
                                    "style=\"" +
                                        "position: absolute; " +
                                        "top: 0; " +
                                        "bottom: 0; " +
                                        "left: 0; " +
                                        "right: 0; " +
                                        "margin: auto; " +
                                        "max-width: 100%%; " +
                                        "max-height: 100%%; " +
                                        "background-color: black;\" " +
                                "src=\"%s\"/>" +
                        "</a></div></body></html>",
                        htmlAttribute(vastAd.getVideoClickThroughUri()), htmlAttribute(this.companionAd.staticResource.uri));
                return;
            }
        }
        // Reached when no companion was chosen or it carries none of the three resource kinds.
        this.type = Type.NONE;
    }

    private static String htmlAttribute(Object value) {
        // String.valueOf turns null into the text "null"; htmlEncode escapes quotes, ampersands
        // and angle brackets so a URI stays inside its attribute.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public boolean canShow() { return this.type != Type.NONE; }

    public List<String> getCompanionAdClickTrackings() {
        if (this.companionAd == null) {
            return Collections.emptyList();
        } else {
            // Hands back the companion's own list, not a copy.
            return this.companionAd.clickTrackings;
        }
    }

    public List<String> getCompanionAdTrackingEvent(String eventType) {
        if (this.companionAd == null) {
            return Collections.emptyList();
        } else {
            List<String> result = this.companionAd.trackings.get(eventType);
            // An event type with no entry gives an empty list rather than null.
            return result == null ? Collections.emptyList() : result;
        }
    }

    /**
     * HTML and IFRAME both load their URI directly as a page; NONE leaves the WebView untouched.
     */
    public void renderEndcard(WebView webview) {
        if (this.type == Type.IFRAME || this.type == Type.HTML) {
            webview.loadUrl(this.uri);
        } else if (this.type == Type.STATIC_IMAGE) {
            webview.loadData(this.generatedHtml, "text/html", "utf-8");
        }
    }

    private static VastCompanionAd selectCompanionAd(List<VastCompanionAd> companionAds, DisplayMetrics displayMetrics) {
        if (companionAds.size() == 0) {
            return null;
        }
        // The head of the ranked copy is the best match.
        return sortCompanionAds(companionAds, displayMetrics).get(0);
    }

    /**
     * Ranks a copy and leaves the input list unchanged: closest aspect ratio first, then closest
     * size, then taller first.
     */
    static List<VastCompanionAd> sortCompanionAds(List<VastCompanionAd> companionAds, final DisplayMetrics displayMetrics) {
        List<VastCompanionAd> result = new ArrayList<>(companionAds);

        final float screenAspectRatio = (float) displayMetrics.widthPixels / (float) displayMetrics.heightPixels;
        Collections.sort(result, new Comparator<VastCompanionAd>() {
            public int compare(VastCompanionAd a, VastCompanionAd b) {
                float aAspectRatio = a.width.floatValue() / a.height.floatValue();
                float bAspectRatio = b.width.floatValue() / b.height.floatValue();
                if (aAspectRatio != bAspectRatio) {
                    // Example with a 1080x1920 screen (ratio 0.5625): a 9:16 ad differs by 0 and a
                    // 16:9 ad by about 1.21, so the 9:16 ad sorts first.
                    return Math.abs(screenAspectRatio - aAspectRatio) > Math.abs(screenAspectRatio - bAspectRatio) ? 1 : -1;
                }
                // Each term is a max/min ratio of at least 1, so a lower sum means a size nearer
                // the screen. For a 1080x1920 screen, a 540x960 ad scores 2+2=4 and a 1080x1920 ad
                // scores 1+1=2 and ranks first.
                float aScore = Math.max(displayMetrics.heightPixels, a.height.floatValue()) / Math.min(displayMetrics.heightPixels, a.height.floatValue()) +
                        Math.max(displayMetrics.widthPixels, a.width.floatValue()) / Math.min(displayMetrics.widthPixels, a.width.floatValue());
                float bScore = Math.max(displayMetrics.heightPixels, b.height.floatValue()) / Math.min(displayMetrics.heightPixels, b.height.floatValue()) +
                        Math.max(displayMetrics.widthPixels, b.width.floatValue()) / Math.min(displayMetrics.widthPixels, b.width.floatValue());
                if (aScore != bScore) {
                    return aScore > bScore ? 1 : -1;
                }
                // Final tie-break puts the taller ad first.
                return a.height.floatValue() < b.height.floatValue() ? 1 : -1;
            }
        });

        return result;
    }
}
