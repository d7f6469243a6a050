// Stand-in for a missing piece of the in-tree WebView ad SDK: a view size in dp, written into ad templates as JSON.
package net.belvevo.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSize {
    private final int width;
    private final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getString() throws JSONException {
        return new JSONObject().put("width", width).put("height", height).toString();
    }
}
