package net.belvevo.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the size of the advertisement.<br>
 */
public class Size {

    /**
     * Width and height are in dip. There is no range check, so zero or negative values pass
     * through.
     */
    public final int width;
    public final int height;

    /**
     * The constructor.<br>
     *
     * @param obj The "Size" of json
     */
    public Size(JSONObject obj) throws JSONException {
        // Both keys must hold ints; a missing one throws JSONException.
        this(obj.getInt("width"), obj.getInt("height"));
    }

    /**
     * The constructor.<br>
     *
     * @param width  width (dip)
     * @param height height (dip)
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
