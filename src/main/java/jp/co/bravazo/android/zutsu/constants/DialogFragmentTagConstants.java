/*
 * Holds the fixed tag strings used to identify dialog fragments. The private constructor blocks
 * instantiation, so the constants are only read statically.
 */
package jp.co.bravazo.android.zutsu.constants;

public class DialogFragmentTagConstants {

    private DialogFragmentTagConstants() {
        //no op
    }

    public static final String DIALOG_TAG_TIMEOUT = "DIALOG_TAG_TIMEOUT";

    public static final String DIALOG_TAG_GPS_ERROR = "DIALOG_TAG_GPS_ERROR";

    public static final String DIALOG_TAG_GPS_RETRY = "DIALOG_TAG_GPS_RETRY";

    public static final String REQUEST_PERMISSION_RATIONALE = "REQUEST_PERMISSION_RATIONALE";

    /**
     * The string value uses the "DIALOG_ID_" prefix while the field says TAG, so callers must
     * refer to this constant rather than retyping the text.
     */
    public static final String DIALOG_TAG_REGISTER_CITY_CODE = "DIALOG_ID_REGISTER_CITY_CODE";

}
