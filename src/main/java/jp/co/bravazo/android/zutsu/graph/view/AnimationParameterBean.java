/*
 * Builds scale and rotation values for one area of the map, read from integer resources through
 * Utility.getFloat and chosen by a switch on the area. The fields are public and mutable. Callers
 * read them directly after construction. Areas without a case body (CYUUBU, NONE, SHIKOKU) keep
 * Java's default of 0 for scaleX, scaleY and rote. toString prints all four fields, for logging.
 */
package jp.co.bravazo.android.zutsu.graph.view;

import android.content.res.Resources;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.view.area.AreaName;
import jp.co.bravazo.android.zutsu.util.Utility;

public class AnimationParameterBean {

    /**
     * Passing a null name makes the enum switch throw NullPointerException. name is assigned
     * before that, so it is already set when the switch throws.
     */
    public AnimationParameterBean(Resources res, AreaName name) {
        this.name = name;
        switch (name) {
        // CYUUBU, NONE and SHIKOKU fall through with no reads, so the caller gets 0 scales for
        // them and must handle that case itself.
        case CYUUBU:
            break;
        case NONE:
            break;
        case CYUUGOKU:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_cyuugoku_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_cyuugoku_shared_element);
            break;
        case SHIKOKU:
            break;
        case KANSAI:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_kansai_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_kansai_shared_element);
            this.rote = Utility.getFloat(res, R.integer.rotation_kansai_shared_element);
            break;
        case KANTOU:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_kanto_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_kanto_shared_element);
            this.rote = Utility.getFloat(res, R.integer.rotation_kanto_shared_element);
            break;
        case KYUUSYUU:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_kyusyu_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_kyusyu_shared_element);
            break;
        case TOUHOKU:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_tohoku_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_tohoku_shared_element);
            break;
        case HOKKAIDOU:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_hokkai_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_hokkai_shared_element);
            break;
        case OKINAWA:
            this.scaleX = Utility.getFloat(res, R.integer.scale_x_okinawa_shared_element);
            this.scaleY = Utility.getFloat(res, R.integer.scale_y_okinawa_shared_element);
            break;
        }
    }

    public AreaName name;
    public float scaleX;
    public float scaleY;
    /**
     * Only KANSAI and KANTOU read a rotation; every other area leaves rote at 0.
     */
    public float rote;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AnimationParameterBean{");
        sb.append("name=").append(name);
        sb.append(", scaleX=").append(scaleX);
        sb.append(", scaleY=").append(scaleY);
        sb.append(", rote=").append(rote);
        sb.append('}');
        return sb.toString();
    }
}
