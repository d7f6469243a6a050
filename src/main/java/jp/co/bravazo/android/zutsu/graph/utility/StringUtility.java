/*
 * Static string helpers: concatenation that skips nulls, readable debug dumps of an Intent, a
 * FragmentManager and a Bitmap, a name with a timestamp suffix, and parsing of URL query
 * parameters into a map. bitmapToString builds its text with append. No state is kept between
 * calls.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StringUtility {





  /**
   * 文字列nullか空かチェック.
   */
  public static boolean isNullOrEmpty(String text) {
    // Only a zero length counts as empty; a string of spaces returns false.
    return text == null || text.length() == 0;
  }


  /**
   * Adds each non-null argument's string form to the given builder; null arguments are skipped
   * instead of appearing as "null".
   */
  public static void append(StringBuilder builder, Object... strings) {

    for(Object obj : strings) {
      if(obj != null) {
        builder.append(obj);
      }
    }
  }


  /**
   * Same rule, but with a new builder: append("a", null, 1) gives "a1", and no arguments give "".
   */
  public static String append(Object... strings) {

    final StringBuilder builder = new StringBuilder();

    for(Object obj : strings) {
      if(obj != null) {
        builder.append(obj);
      }
    }

    return builder.toString();
  }

  /**
   * インテントのデバッグ用文字列を作成.
   * @param intent インテント
   * @return デバッグ文字列
   */
  public static String intentToString(Intent intent) {

    if(intent == null) {
      return "intent is null";
    }

    StringBuilder stringBuilder = new StringBuilder();

    stringBuilder.append("action: ");
    stringBuilder.append(intent.getAction());
    stringBuilder.append(" data: ");
    stringBuilder.append(intent.getDataString());
    stringBuilder.append(" extras: ");
    stringBuilder.append("component  = ");
    stringBuilder.append(intent.getComponent());
    stringBuilder.append("\n");

    if(intent.getExtras() == null) {
      stringBuilder.append("Extras is null");
    } else {

      // Each extra goes on its own line as key=value.
      for (String key : intent.getExtras().keySet()) {
        stringBuilder.append(key).append("=").append(intent.getExtras().get(key)).append(" \n");
      }

    }

    return stringBuilder.toString();

  }


  /**
   * フラグメントマネージャーのデバッグ文字列を作成.
   * @param fragmentManager フラグメントマネージャー
   * @return デバッグ文字列
   */
  public static String fragmentManagerToString(FragmentManager fragmentManager) {

    StringBuilder stringBuilder = new StringBuilder("FragmentManager = \n");

    stringBuilder.append("BackStackEntryCount = ").append(fragmentManager.getBackStackEntryCount()).append("\n");
    stringBuilder.append("BackStackEntries");
    stringBuilder.append("[\n");

    // Back stack entries are listed by index, starting from 0, the oldest entry.
    for(int index = 0; index < fragmentManager.getBackStackEntryCount(); index++) {

      FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(index);
      stringBuilder.append("index ").append(index)
                   .append(" = ").append("{")
                   .append("id = ").append(backStackEntry.getId()).append(", ")
                   .append("name = ").append(backStackEntry.getName())
                   .append("}\n");
    }

    stringBuilder.append("]\n");
    stringBuilder.append("Fragments");
    stringBuilder.append("[\n");

    if(fragmentManager.getFragments() != null) {

      int count = 0;
      for (Fragment fragment : fragmentManager.getFragments()) {

        // Null fragments are skipped, and count increases only for fragments that are printed, so
        // the printed indices have no gaps.
        if (fragment == null) {
          continue;
        }

        stringBuilder.append("index ").append(count++)
                     .append(" = ")
                     .append(fragment.toString())
                     .append("\n");

      }

    }

    stringBuilder.append("]\n");

    return stringBuilder.toString();
  }



  /** 一意な文字列を取得.
   *
   * @param firstString デフォルトの文字列
   * @return ユニークな文字列
   */
  public static String getUniqueString(String firstString) {

    StringBuilder sb = new StringBuilder();

    // Wrapping firstString in single quotes makes SimpleDateFormat print it literally; "img" gives
    // "img_" followed by year, month, day, hour, minute, second and millisecond joined by
    // underscores, in the default time zone.
    sb.append("'").append(firstString).append("'");
    sb.append("_");
    sb.append("yyyy_MM_dd_HH_mm_ss_SSS");

    SimpleDateFormat df = new SimpleDateFormat(sb.toString());

    return df.format(new Date(System.currentTimeMillis()));

  }


  /**
   * Bitmapの文字列を取得.
   * @param bitmap ビットマップ
   * @return 文字列
   */
  public static String bitmapToString(Bitmap bitmap) {

    // Null and recycled bitmaps are reported before any size or config is read.
    if(bitmap == null) {
      return "Bitmap is null";
    }

    if(bitmap.isRecycled()) {
      return "Bitmap is Recycled";
    }

    return StringUtility.append("bitmap{width = ", bitmap.getWidth(),
            " , height = ", bitmap.getHeight(),
            " , Density = ", bitmap.getDensity(),
            " , RowByte = ", bitmap.getRowBytes(),
            " , config = ", bitmap.getConfig());
  }



  /**
   * get parameter取得.
   * @param urlPath url
   * @return get param
   */
  public static Map<String, String> getGetParameterToMap(String urlPath) {


    Map<String, String> map = new HashMap<>();

    try {

      // Without '?', indexOf gives -1, so substring(0) parses the whole string; "page?x=1&y=2"
      // gives x→1 and y→2.
      String[] str = urlPath.substring(urlPath.indexOf("?") + 1).split("&");

      for(String st : str) {
        // A pair without '=' is skipped. With "a=b=c", only "b" is stored. Duplicate keys keep the
        // last value, and values are not URL-decoded.
        String[] st2 = st.split("=");
        if (st2.length < 2) {
          continue;
        }
        map.put(st2[0], st2[1]);
      }

    } catch(Exception e) {
      // A null urlPath throws here, which is logged, and an empty map is returned.
      FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
    }

    return map;
  }


}
