/*
 * Shared constants for the ad SDK: remote endpoints for ads and for each format's config, the base
 * URL and schemes used by ad WebViews, the marker that suppresses tap callbacks, HTTP timeouts and
 * argument names.
 */
package net.belvevo.internal.common;

public interface Constants {
    /**
     * The version of the supported MRAID.
     */
    int BELVEVO_MRAID_VERSION = 1;
    /**
     * Supported API framework versions.
     */
    int[] SUPPORTED_API_FRAMEWORKS = new int[]{5, 6};
    String DEFAULT_CHARACTER_CODE = "UTF-8";
    String AD_URL = "https://ads.adnetwork.example/ga";
    /**
     * Concatenated from AD_URL at compile time, so it stays a constant and follows any change to
     * AD_URL.
     */
    String NATIVE_API_URL = AD_URL + "/native/v1";
    /**
     * Don't callback command String.
     */
    String DO_NOT_CALL_BACK = "belvevo_dncb=1";
    /**
     * AdBanner config URL.
     */
    String BANNER_CONFIG_URL = "https://config.adnetwork.example/ga/b";
    /**
     * AdInterstitial config URL.
     */
    String INTERSTITIAL_CONFIG_URL = "https://config.adnetwork.example/ga/i";
    /**
     * AdFullscreenBanner config URL.
     */
    String FULLSCREEN_BANNER_CONFIG_URL = "https://config.adnetwork.example/ga/fpb";
    /**
     * AdFullscreenInterstitial config URL.
     */
    String FULLSCREEN_INTERSTITIAL_CONFIG_URL = "https://config.adnetwork.example/ga/fpi";

    String SDK_BASE_URL = "http://sdk.adnetwork.example/";
    String MRAID_PROTOCOL = "mraid://";
    String MRAID_COMMAND_OPEN = "open";

    String AD_CLOSE_URL = "zucksadclose://";

    /**
     * Declared before the constant it copies, but a qualified reference to a constant is folded at
     * compile time, so this is 5000 ms.
     */
    int HTTP_DATA_TIME_OUT = Constants.HTTP_CONNECTION_TIME_OUT;
    int HTTP_CONNECTION_TIME_OUT = 5000;
    String ARGS_NAME_FRAME_ID = "frame_id";
    String ARGS_NAME_SIZE_ADJUST = "size_adjust";
}
