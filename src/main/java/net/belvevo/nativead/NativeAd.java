/*
 * Parses one native ad response object into final fields. Every key is required: a missing one
 * makes getString throw JSONException, so a partial ad is never built.
 */
package net.belvevo.nativead;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd {

    public final String status;
    public final String type;
    public final String imageSrc;
    public final String width;
    public final String height;
    public final String title;
    public final String bodyText;
    public final String productName;
    public final String advertiserName;
    public final String linkButtonText;
    public final String landingUrl;
    /**
     * Package-private, read by the client to send the impression after loading.
     */
    final URL impUrl;


    public NativeAd(JSONObject jsonObject) throws JSONException {
        this.status = jsonObject.getString("status");
        this.type = jsonObject.getString("type");
        this.imageSrc = jsonObject.getString("image_src");
        this.width = jsonObject.getString("width");
        this.height = jsonObject.getString("height");
        this.title = jsonObject.getString("title");
        this.bodyText = jsonObject.getString("body_text");
        this.productName = jsonObject.getString("product_name");
        this.advertiserName = jsonObject.getString("advertiser_name");
        this.linkButtonText = jsonObject.getString("link_button_text");
        this.landingUrl = jsonObject.getString("landing_url");
        try{
            this.impUrl = new URL(jsonObject.getString("imp_url"));
        } catch (MalformedURLException e) {
            // A malformed impression URL is rethrown as JSONException so callers handle one kind
            // of parse failure.
            throw new JSONException(e.getMessage());
        }

    }
}
