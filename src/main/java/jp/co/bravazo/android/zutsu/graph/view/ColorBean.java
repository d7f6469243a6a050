/*
 * Splits a packed 32-bit ARGB color int into four separate 0–255 channel values when constructed.
 * For example, 0x80FF4020 gives alpha 128, red 255, green 64 and blue 32. After construction only
 * alpha can be changed.
 */
package jp.co.bravazo.android.zutsu.graph.view;

public class ColorBean {

    public ColorBean(int color) {
        this.alpha = getAlpha(color);
        this.red = getRed(color);
        this.green = getGreen(color);
        this.blue = blue(color);
    }

    private static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int blue(int color) {
        return color & 0xff;
    }

    private static int getAlpha(int color) {
        // The unsigned shift keeps alpha in 0–255 even when the top bit is set. A signed shift
        // would make 0x80... colors negative.
        return ((color) >>> 24);
    }

    private static int getGreen(int color) {
        return (color >> 8) & 0xff;
    }

    private static int getRed(int color) {
        // The mask drops the alpha bits that the signed shift carries along.
        return (color >> 16) & 0xff;
    }

    private static int rgb(int red, int green, int blue) {
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }


    public int getAlpha() {
        return alpha;
    }
    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setAlpha(final int alpha) {
        this.alpha = alpha;
    }

    private int alpha;
    private int red;
    private int green;
    private int blue;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ColorBean{");
        sb.append("alpha=").append(alpha);
        sb.append(", red=").append(red);
        sb.append(", green=").append(green);
        sb.append(", blue=").append(blue);
        sb.append('}');
        return sb.toString();
    }

}
