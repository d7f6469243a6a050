/*
 * Holds per-location options read from a location_params option JSON: parse takes two booleans
 * from optional "vast" and "native_ad" objects and returns them, with the source JSON, in a new
 * instance.
 */
package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.utils.LogUtils;

import org.json.JSONObject;

public class ADGResponseLocationParamsOption {

    private Options options;

    public ADGResponseLocationParamsOption() {
        this.options = new Options();
    }
    public ADGResponseLocationParamsOption(Options options) {
        // The fields are copied into a fresh Options, so this instance does not share the caller's
        // holder.
        this.options = new Options();
        this.options.json = options.json;
        this.options.viewablePayment = options.viewablePayment;
        this.options.nativeAdIncludedTemplate = options.nativeAdIncludedTemplate;
    }
    public Boolean isViewablePayment() {
        return this.options.viewablePayment;
    }
    public Boolean isNativeAdIncludedTemplate() {
        return this.options.nativeAdIncludedTemplate;
    }

    // {"vast"=>{"viewablePayment"=>false}, "native_ad"=>{"included_template"=>false}}
    public static ADGResponseLocationParamsOption parse(JSONObject json) {
        Options options = new Options();
        options.json = json;
        LogUtils.d("location_params.option:"+json.toString());

        // vast
        JSONObject vast = json.optJSONObject("vast");
        if (vast != null) {
            // optBoolean gives false when the key is missing or its value can't be read as a
            // boolean, so {"vast":{}} leaves viewablePayment false.
            options.viewablePayment = vast.optBoolean("viewablePayment");
        }
        // native_ad
        JSONObject native_ad = json.optJSONObject("native_ad");
        if (native_ad != null) {
            options.nativeAdIncludedTemplate = native_ad.optBoolean("included_template");
        }
        return new ADGResponseLocationParamsOption(options);
    }


    private static class Options {
        JSONObject json = null;
        /**
         * Both flags default to false, and the getters report false when the JSON lacks the
         * matching object.
         */
        Boolean viewablePayment = false;
        Boolean nativeAdIncludedTemplate = false;
    }

}
