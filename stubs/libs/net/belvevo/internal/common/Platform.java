// Stand-in for a missing piece of the in-tree WebView ad SDK: the mediation platform an ad view reports in its requests.
package net.belvevo.internal.common;

public enum Platform {
    ADMOB("admob"),
    MOPUB("mopub"),
    OTHER("other");

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
