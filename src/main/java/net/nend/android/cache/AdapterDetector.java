/*
 * Tells whether the current call came through one of eleven listed adapter or plugin classes by
 * scanning the calling thread's stack. isAdapterInStack walks every frame and compares its class
 * name with a fixed list built from the private enums below. Each of those enums joins one package
 * prefix to its class-name suffixes. The answer depends only on which classes are on the stack at
 * the moment of the call, so the same thread can get different results depending on its entry
 * point.
 */
package net.nend.android.cache;

import java.util.Arrays;
import java.util.List;

public class AdapterDetector {

    /**
     * Built once when the class loads; the order does not matter, since the first match ends the
     * search.
     */
    private static final List<String> adapterClassNames = Arrays.asList(
            GoogleMediation.NATIVE_AD.getClassName(),
            GoogleMediation.NATIVE_VIDEO_AD.getClassName(),
            AdobeAirMediation.NATIVE_VIDEO_AD.getClassName(),
            AdobeAirMediation.NATIVE_AD.getClassName(),
            NendPluginMediation.NATIVE_AD.getClassName(),
            NendPluginMediation.NATIVE_VIDEO_AD.getClassName(),
            ReactNativeMediation.NATIVE_AD.getClassName(),
            ReactNativeMediation.NATIVE_VIDEO_AD.getClassName(),
            UnityMediation.NATIVE_VIDEO_AD.getClassName(),
            UnityMediation.NATIVE_AD.getClassName(),
            TitaniumMediation.NATIVE_AD.getClassName());

    public static boolean isAdapterInStack() {

        // The array also holds frames for getStackTrace and for this method, and their class names
        // match none of the listed names.
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();

        for (StackTraceElement stackElement : stackElements) {
            for (String adapterClassName : adapterClassNames) {
                // Using contains rather than equals also matches nested and anonymous classes,
                // e.g. a frame class ending in NativeAdLoader$1.
                if (stackElement.getClassName().contains(adapterClassName)) {
                    return true;
                }
            }
        }

        // The cost grows with stack depth times the 11 names and is paid on every call.
        return false;
    }

    /**
     * Each enum below follows this pattern; only the prefix in getClassName and the suffixes
     * differ.
     */
    private enum GoogleMediation {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String suffix;

        GoogleMediation(String suffix) {
            this.suffix = suffix;
        }

        public String getClassName() {
            return "com.google.ads.mediation.nend." + suffix;
        }
    }

    private enum AdobeAirMediation {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String suffix;

        AdobeAirMediation(String suffix) {
            this.suffix = suffix;
        }

        public String getClassName() {
            return "net.nend.android.adobeair." + suffix;
        }
    }

    private enum NendPluginMediation {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String suffix;

        NendPluginMediation(String suffix) {
            this.suffix = suffix;
        }

        public String getClassName() {
            return "net.nend.nendplugin." + suffix;
        }
    }

    private enum ReactNativeMediation {

        NATIVE_VIDEO_AD("NendVideoNativeAdModule"),
        NATIVE_AD("NendNativeAdModule");

        private final String suffix;

        ReactNativeMediation(String suffix) {
            this.suffix = suffix;
        }

        public String getClassName() {
            return "net.nend.reactmodule." + suffix;
        }
    }

    private enum UnityMediation {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NendUnityNativeAdClient");

        private final String suffix;

        UnityMediation(String suffix) {
            this.suffix = suffix;
        }

        public String getClassName() {
            return "net.nend.unity.plugin." + suffix;
        }
    }

    private enum TitaniumMediation {

        /**
         * A single constant here, so this prefix adds only one name to the list.
         */
        NATIVE_AD("NendNativeAdClient");

        private final String suffix;

        TitaniumMediation(String suffix) {
            this.suffix = suffix;
        }

        public String getClassName() {
            return "net.nend.NendModule." + suffix;
        }
    }
}
