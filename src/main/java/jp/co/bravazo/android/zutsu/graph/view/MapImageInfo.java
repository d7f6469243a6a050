/*
 * Loads a fixed set of 27 map PNG bitmaps from the app's internal files directory into a
 * name-keyed map as soon as the object is built, and hands them out by file name. All decoding
 * happens once, up front, in the constructor, so later lookups never touch the disk. Callers read
 * bitmaps through getImage until they call destroy, which empties and drops the map; getImage must
 * not be called after that.
 */
package jp.co.bravazo.android.zutsu.graph.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;

/**
 * キャッシュされたマップ画像を管理する
 */
public class MapImageInfo {
    /**
     * Keyed by the bare file name, so the same string used to load a file is the one callers pass
     * to getImage; a key may map to null when that file could not be decoded.
     */
    private HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
    /**
     * Decoding runs synchronously here, so building this object blocks the calling thread until
     * every file has been read.
     */
    public MapImageInfo(Context context) {
        init(context);
    }

    /**
     * Each entry follows the same pattern, with the map key equal to the file name, so adding an
     * image means adding one more put with a matching name.
     */
    private void init(Context context) {
        // The files directory is the app's private internal storage; the images are expected to
        // have been written there earlier, since this code only reads them.
        String prefix = context.getFilesDir().getPath();
        // BitmapFactory.decodeFile returns null for a missing or undecodable file rather than
        // throwing, so a missing file silently stores a null value under its key.
        images.put("bg_all.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_all.png")
        ));
        images.put("bg_all_dots.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_all_dots.png")
        ));
        images.put("bg_all_lines.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_all_lines.png")
        ));
        images.put("bg_japan_hit_hokkaido.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_hokkaido.png")
        ));
        images.put("bg_japan_hit_tohoku.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_tohoku.png")
        ));
        images.put("bg_japan_hit_kanto.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_kanto.png")
        ));
        images.put("bg_japan_hit_kansai.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_kansai.png")
        ));
        images.put("bg_japan_hit_cyuugoku.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_cyuugoku.png")
        ));
        images.put("bg_japan_hit_kyusyu.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_kyusyu.png")
        ));
        images.put("bg_japan_hit_okinawa.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_japan_hit_okinawa.png")
        ));
        images.put("bg_hokkai.png", BitmapFactory.decodeFile(
                        StringUtility.append(prefix, File.separator, "bg_hokkai.png")
        ));
        images.put("bg_hokkai_hit_sub_a.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_hokkai_hit_sub_a.png")
        ));
        images.put("bg_tohoku.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_tohoku.png")
        ));
        images.put("bg_tohoku_hit_sub_a.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_tohoku_hit_sub_a.png")
        ));
        images.put("bg_tohoku_hit_sub_b.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_tohoku_hit_sub_b.png")
        ));
        images.put("bg_kanto.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kanto.png")
        ));
        images.put("bg_kanto_hit_sub_a.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kanto_hit_sub_a.png")
        ));
        images.put("bg_kanto_hit_sub_b.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kanto_hit_sub_b.png")
        ));
        images.put("bg_kansai.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kansai.png")
        ));
        images.put("bg_kansai_hit_sub_a.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kansai_hit_sub_a.png")
        ));
        images.put("bg_kansai_hit_sub_b.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kansai_hit_sub_b.png")
        ));
        images.put("bg_cyuugoku.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_cyuugoku.png")
        ));
        images.put("bg_cyuugoku_hit_sub_a.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_cyuugoku_hit_sub_a.png")
        ));
        images.put("bg_cyuugoku_hit_sub_b.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_cyuugoku_hit_sub_b.png")
        ));
        images.put("bg_kyusyu.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kyusyu.png")
        ));
        images.put("bg_kyusyu_hit_sub_a.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_kyusyu_hit_sub_a.png")
        ));
        // This is the last of the 27 entries, which together cover overall, per-region highlight
        // and regional sub-area images.
        images.put("bg_okinawa.png", BitmapFactory.decodeFile(
                StringUtility.append(prefix, File.separator, "bg_okinawa.png")
        ));
    }

    /**
     * Returns null both for a key that was never loaded and for a file that failed to decode, so
     * callers cannot tell the two apart from the result.
     */
    public Bitmap getImage(String key) {
        return images.get(key);
    }

    /**
     * Clearing drops this object's references to the bitmaps but does not recycle them.
     */
    public void destroy() {
        images.clear();
        // With the map set to null, any later getImage call throws NullPointerException, so
        // destroy must be the last call on this object.
        images = null;
    }
}
