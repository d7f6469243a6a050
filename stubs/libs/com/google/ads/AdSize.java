// Stand-in for the unserved legacy AdMob (com.google.ads) custom-event API: an ad size in dp.
package com.google.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
