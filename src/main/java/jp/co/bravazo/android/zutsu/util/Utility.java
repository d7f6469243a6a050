/*
 * Static helpers used across the app. They save and share screenshots, turn JSON text into maps,
 * format weekdays and truncate calendars, convert between screen units, read and write private
 * files, and build web-view and landing-page URLs. They also answer yes/no questions from
 * preferences, the SIM operator and permissions. The static field save_img_tmp is shared state:
 * savePicture writes it and shareImgEasy reads it, so an image must be saved before it is shared
 * for the shared file to be the one just written. Most of the JSON parsers swallow any exception
 * and return whatever they had built when it occurred.
 */
package jp.co.bravazo.android.zutsu.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.connect.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utility {

    public static boolean versionCheckResult;

    /**
     * Base name, without the ".png" suffix, of the last image savePicture was asked to write.
     * shareImgEasy rebuilds the same path from it, so the two methods must agree on both the
     * directory and the suffix.
     */
    public static String save_img_tmp = "";

    /**
     * Share modes passed to saveShareScreen and shareImgEasy. SHARE_MODE_PAIN_CHECK only picks a
     * file name when saving; shareImgEasy adds no subject or text for it, so only the image is
     * sent.
     */
    public static final int SHARE_MODE_GRAPH = 1;
    public static final int SHARE_MODE_MAP = 2;
    public static final int SHARE_MODE_PAIN_CHECK = 3;
    public static final int SHARE_MODE_AI_REPORT = 4;
    /**
     * Ids matched with Objects.equals in getShareImageDirString to choose a cache subdirectory;
     * getShareImage also uses the id itself as the file name inside that directory.
     */
    public static final String SHARE_BITMAP_ID_WEATHER_FORECAST = "1";
    public static final String SHARE_BITMAP_ID_AI_REPORT = "2";

    /**
     * Sends the image last written by savePicture through the system chooser, adding a subject and
     * hashtag text that depend on shareMode. If no installed activity accepts the intent, it shows
     * a toast instead.
     */
    public static void shareImgEasy(Activity activity, int shareMode) {

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The receiving app gets a content URI, not a file path, so it needs this read grant to
        // open the stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (shareMode == SHARE_MODE_GRAPH) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "【頭痛ーる】　気圧予報グラフ");
            intent.putExtra(Intent.EXTRA_TEXT, "\nhttps://share.example\n" +
                    "#頭痛ーる #気圧グラフ\n");
        } else if (shareMode == SHARE_MODE_MAP) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "【頭痛ーる】　全国マップ");
            intent.putExtra(Intent.EXTRA_TEXT, "\nhttps://share.example\n" +
                    "#頭痛ーる #全国マップ\n");
        } else if(shareMode == SHARE_MODE_AI_REPORT){
            intent.putExtra(Intent.EXTRA_SUBJECT, "【頭痛ーる】おしえてAIの分析結果じゃ");
            intent.putExtra(Intent.EXTRA_TEXT, "あなたの頭痛タイプはこちら！\n" +
                    "アプリのDLはここから\n" +
                    "https://share.example/r/r.html\n" +
                    "#頭痛ーる #おしえてAI\n");
        }

        // This path must match the one savePicture writes to: the app's external files directory
        // plus save_img_tmp and ".png". If it differs, the chooser is handed a URI to a missing
        // file.
        File path = activity.getApplicationContext().getExternalFilesDir(null);
        File saveFile = new File(path, save_img_tmp + ".png");
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with the
        // authority packageName + ".provider" is configured to cover this directory.
        Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getApplicationContext().getPackageName() + ".provider", saveFile);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);


        PackageManager manager = activity.getPackageManager();
        // Checks that at least one activity can handle the intent before opening the chooser, so
        // the user gets a toast rather than an empty chooser.
        List<ResolveInfo> info = manager.queryIntentActivities(intent, 0);

        if (info.size() > 0) {
            activity.startActivity(Intent.createChooser(intent, "シェア"));
        } else {
            Toast.makeText(activity, R.string.no_applications_to_share, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * シェア種別に応じたファイル名で画像を保存する。
     */
    public static void saveShareScreen(int type, Bitmap saveImg, Activity activity) throws IOException {

        // This local variable hides the static field of the same name; the static field is only
        // updated inside savePicture.
        String save_img_tmp = "";
        if (type == SHARE_MODE_MAP) {
            save_img_tmp = "share_map";
        } else if (type == SHARE_MODE_GRAPH) {
            save_img_tmp = "share_graph";
        } else if (type == SHARE_MODE_PAIN_CHECK) {
            save_img_tmp = "share_pain_check";
        } else if (type == SHARE_MODE_AI_REPORT) {
            save_img_tmp = "share_ai_report";
        } else {
            // An unknown type returns without saving, and the static save_img_tmp keeps the name
            // from the previous save.
            return;
        }

        savePicture(save_img_tmp, saveImg, activity);
    }

    /**
     * saveImgTmp名のファイルにpictureをPNGに圧縮して保存する。
     */
    public static void savePicture(String saveImgTmp, Bitmap picture, Activity activity) throws IOException {
        if (StringUtility.isNullOrEmpty(saveImgTmp)) {
            return;
        }

        // The field is updated before the null-bitmap check. A null picture therefore still points
        // later shares at this name, even though no file is written.
        save_img_tmp = saveImgTmp;

        if (picture == null) {
            return;
        }

        File path = activity.getApplicationContext().getExternalFilesDir(null);
        File file = new File(path, save_img_tmp + ".png");

        // Creates the file or overwrites an existing one. PNG is lossless, so the quality value
        // 100 is ignored by compress.
        FileOutputStream fos = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
    }

    /**
     * Parses a JSON object string into a map that keeps the key order from JSONObject.keys().
     * getString turns numbers and booleans into their text and nested objects into their JSON
     * text. Null or malformed input gives an empty map; a failure part-way returns the entries
     * read before it.
     */
    public static LinkedHashMap<String, String> jsonString2HashMap(String obj) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        try {
            JSONObject json = new JSONObject(obj);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json.getString(key);
                hashMap.put(key, value);
            }
        } catch (Exception e) {
            // 何もしない
        }
        return hashMap;
    }

    /**
     * Like jsonString2HashMap, but drops entries whose text is empty or "null". optString renders
     * a JSON null as "null", so a JSON null and the literal string "null" are both skipped.
     */
    public static LinkedHashMap<String, String> jsonString2HashMapIgnoreNull(String obj) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        try {
            JSONObject json = new JSONObject(obj);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json.optString(key, "");
                if (value.equals("null") || value.isEmpty()) {
                    continue;
                }
                hashMap.put(key, value);
            }
        } catch (Exception e) {
            // 何もしない
        }
        return hashMap;
    }

    /**
     * Copies each entry through JsonUtility.putValue. An exception stops the loop, keeping the
     * keys already copied; a null map gives an empty object.
     */
    public static JSONObject hashMap2JsonObj(HashMap<String, String> map) {
        JSONObject obj = new JSONObject();

        try {
            for (String key : map.keySet()) {
                JsonUtility.putValue(obj, key, map.get(key));
            }
        } catch (Exception e) {
            // 何もしない
        }

        return obj;
    }


    //	JSONBArrayに変換
    public static List<HashMap<String, String>> jsonString2HashMap4JsonArray(String obj) {
        // Each array element must be an object. A non-object element throws, which ends the loop
        // and returns only the items parsed before it. HashMap does not keep the JSON key order.
        List<HashMap<String, String>> hashMapArray = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray array = new JSONArray(obj);

            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                JSONObject json = array.getJSONObject(i);
                for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
                    Object key = iterator.next();
                    String value = json.getString(key.toString());
                    item.put(key.toString(), value);
                }
                hashMapArray.add(item);
            }
        } catch (Exception e) {
            // 何もしない
        }
        return hashMapArray;
    }

    /**
     * Builds a map keyed by the item's hour as a "yyyyMMddHH" string. These fixed-width digit keys
     * sort lexicographically in time order, so the TreeMap iterates chronologically. For
     * "weather", the item's "hour" field holds epoch seconds. For "comment", "hour" holds a JSON
     * object whose "sec" field holds the seconds. Any other type, or a null type, gives an empty
     * map.
     */
    public static TreeMap<String, HashMap<String, String>> jsonString2TreeMap(String obj, String type) {

        TreeMap<String, HashMap<String, String>> hashMapArray = new TreeMap<String, HashMap<String, String>>();

        SimpleDateFormat format = createDateFormat("yyyyMMddHH");

        try {
            JSONArray array = new JSONArray(obj);

            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                JSONObject json = array.getJSONObject(i);
                for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
                    Object key = iterator.next();
                    String value = json.getString(key.toString());
                    item.put(key.toString(), value);
                }

                if (type.equals("weather")) {
                    // Seconds are multiplied by 1000 to get milliseconds and formatted in the
                    // default time zone. For example, 3600 becomes 3600000 ms, which is
                    // "1970010101" in UTC. A later item with the same hour replaces an earlier
                    // one.
                    hashMapArray.put(format.format(Long.parseLong(item.get("hour")) * 1000), item);
                } else if (type.equals("comment")) {
                    final HashMap<String, String> hashMap = jsonString2HashMap(item.get("hour"));
                    String secStr = hashMap.get("sec");
                    hashMapArray.put(format.format(Long.parseLong(secStr) * 1000), item);
                }
            }
        } catch (Exception e) {
            // 何もしない
        }
        return hashMapArray;
    }

    /**
     * Unlike the other parsers, this returns null rather than an empty result when the text is not
     * a JSON array, so callers must check for null.
     */
    public static JSONArray jsonString2JsonArray(String obj) {
        JSONArray array = null;
        try {
            array = new JSONArray(obj);
        } catch (Exception e) {
            // 何もしない
        }
        return array;
    }

    //	JSONBArrayに変換
    public static List<TreeMap<String, String>> jsonString2TreeMap4JsonArray(String obj) {
        // Same as jsonString2HashMap4JsonArray, except each item is a TreeMap, so its keys iterate
        // in sorted order.
        List<TreeMap<String, String>> hashMapArray = new ArrayList<TreeMap<String, String>>();
        try {
            JSONArray array = new JSONArray(obj);

            for (int i = 0; i < array.length(); i++) {
                TreeMap<String, String> item = new TreeMap<String, String>();
                JSONObject json = array.getJSONObject(i);
                for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
                    Object key = iterator.next();
                    String value = json.getString(key.toString());
                    item.put(key.toString(), value);
                }
                hashMapArray.add(item);
            }
        } catch (Exception e) {
            // 何もしない
        }
        return hashMapArray;
    }

    // 今日が
    // 「何曜日かを引数に渡すとTextを返してくれるメソッド」
    public static String getWeekText(Calendar targetCalendar) {
        // Returns a one-character weekday name; any DAY_OF_WEEK value outside the seven constants
        // gives the "unknown" text.
        String weekText = "";
        switch (targetCalendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekText = "月";
                break;
            case Calendar.TUESDAY:
                weekText = "火";
                break;
            case Calendar.WEDNESDAY:
                weekText = "水";
                break;
            case Calendar.THURSDAY:
                weekText = "木";
                break;
            case Calendar.FRIDAY:
                weekText = "金";
                break;
            case Calendar.SATURDAY:
                weekText = "土";
                break;
            case Calendar.SUNDAY:
                weekText = "日";
                break;
            default:
                weekText = "不明";
        }
        return weekText;
    }

    // 未読のお知らせがあるかどうかを返すメソッド
    public static boolean hasNotice() {
        // Filters out notices whose read flag is set in the "zutsu_pref" preferences, under the
        // key "key_notice_read_flag_" plus the notice id. It stores the filtered list back in
        // SystemConfig and reports whether any unread notice remains. Calling it therefore also
        // changes the stored notice list.
        boolean result = false;

        List<TreeMap<String, String>> list = SystemConfig.getNoticeList();

        for (int i = 0; i < list.size(); i++) {
            TreeMap<String, String> data = list.get(i);
            String id = data.get("id");
            final boolean aBoolean = MainApplication.Companion.getInstance().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
                    .getBoolean("key_notice_read_flag_" + id, false);
            if (aBoolean) {
                // お知らせ済みの場合、表示しない
                list.remove(i);
                // Stepping back keeps the index on the element that shifted into the removed slot.
                // For ids [a, b, c] with b read: at i=1, b is removed, i drops to 0, the loop
                // raises it to 1 again, and c is checked.
                i--;
            }
        }

        SystemConfig.setNoticeList(list);

        if (list.size() > 0) {
            result = true;
        }

        return result;
    }

    // 日付から曜日を返してくれるメソッド
    public static String getWeek(Calendar day) {
        // Same mapping as getWeekText, but the name is wrapped in parentheses. With no default
        // branch, an unexpected value gives an empty string.
        String weekText = "";
        switch (day.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekText = "(月)";
                break;
            case Calendar.TUESDAY:
                weekText = "(火)";
                break;
            case Calendar.WEDNESDAY:
                weekText = "(水)";
                break;
            case Calendar.THURSDAY:
                weekText = "(木)";
                break;
            case Calendar.FRIDAY:
                weekText = "(金)";
                break;
            case Calendar.SATURDAY:
                weekText = "(土)";
                break;
            case Calendar.SUNDAY:
                weekText = "(日)";
                break;
        }
        return weekText;
    }

    //アニメーション画像をセットするメソッド
    public static AnimationDrawable createAnimation(ImageView targetImgView, AnimationType animationType) {
        // Sets one of four frame-animation resources as the view's background and returns that
        // background cast to AnimationDrawable. The cast throws ClassCastException if the resource
        // is not an animation list. If the type matches no case, the newly created drawable is
        // returned.
        AnimationDrawable animationDrwabls = new AnimationDrawable();

        Matrix matrix = new Matrix();

        matrix.postScale(1.5f, 1.5f);
        final int displayType = MainApplication.displayType();

        // Only when MainApplication.displayType() returns 2 is the 1.5x scale matrix applied to
        // the view.
        if (displayType == 2) {
            targetImgView.setImageMatrix(matrix);
        }

        // ループ再生する
        animationDrwabls.setOneShot(false);
        targetImgView.setScaleType(ImageView.ScaleType.FIT_XY);

        switch (animationType) {
            case RELOAD:
                targetImgView.setBackgroundResource(R.drawable.reload_frame);
                animationDrwabls = (AnimationDrawable) targetImgView.getBackground();
                break;
            case PAIN:
                targetImgView.setBackgroundResource(R.drawable.pain_frame);
                animationDrwabls = (AnimationDrawable) targetImgView.getBackground();
                break;
            case SETTING:
                targetImgView.setBackgroundResource(R.drawable.setting_frame);
                animationDrwabls = (AnimationDrawable) targetImgView.getBackground();
                break;
            case SHARE:
                targetImgView.setBackgroundResource(R.drawable.share_frame);
                animationDrwabls = (AnimationDrawable) targetImgView.getBackground();
                break;
        }
        return animationDrwabls;
    }

    /**
     * Returns 0 for null or text that is not a number, and the parsed value otherwise. For
     * example, "1.5" gives 1.5f and "abc" gives 0f.
     */
    public static float checkParseFloat(String floatStr) {
        try {
            return Float.parseFloat(floatStr);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 日付のフォーマットパターンに従ってSimplDateFormatを取得するメソッド。
     * Localは日本用を使います。
     *
     * @param formatPattern DateFormatのフォーマットパターン
     * @return SimpleDateFormat(フォーマットパターン)
     */
    public static SimpleDateFormat createDateFormat(String formatPattern) {
        // Locale.JAPAN fixes month and weekday names and digits; the time zone is still the device
        // default. Each call returns a new instance, so no formatter is shared between threads.
        return new SimpleDateFormat(formatPattern, Locale.JAPAN);
    }

    /**
     * 日本用のフォーマットを適用するメソッド
     * Stringオブジェクトを返します。
     */
    public static String createFormat(Object object, String str) {
        // The first argument is the value and the second is the pattern; for example,
        // createFormat(3.14159f, "%.1f") returns "3.1".
        return String.format(Locale.JAPAN,
                str, object);
    }

    /**
     * 展開済み画像(SystemConfigの画像マップ)のファイルパスを返す。未登録ならnull
     */
    public static String imgPath(String imageName) {
        return SystemConfig.getImageMap().get(imageName);
    }

    /**
     * 端末の位置情報設定がオンかオフかを取得する。
     *
     * @return true:オン false:オフ
     */
    public static boolean isLocationEnabled() {
        // Any exception while reaching the location service is logged and reported as location
        // being off.
        try {
            final Context appContext = MainApplication.getAppContext();
            final LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            return LocationManagerCompat.isLocationEnabled(locationManager);
        } catch (Exception e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
            return false;
        }
    }

    /**
     * px2dpに数値を変換するメソッド
     */
    public static int getDpFromPx(int fromPx) {
        // Divides by density and adds 0.5 before truncating, so the result is rounded. With
        // density 2.0, 101 px gives 50.5 + 0.5, which is 51.
        final float scale = MainApplication.getResource().getDisplayMetrics().density;
        return (int) ((fromPx / scale) + 0.5f);
    }

    /**
     * dp2pxに数値を変換するメソッド
     */
    public static int getPxFromDp(int fromDp) {
        final float scale = MainApplication.getResource().getDisplayMetrics().density;
        // Rounds the same way: with density 1.5, 10 dp gives 15 + 0.5 = 15.5, which truncates to
        // 15.
        return (int) ((fromDp * scale) + 0.5f);
    }

    /**
     * px2spに数値を変換するメソッド
     * フォントの大きさなどはspでの単位指定となるので、px2dpでの変换では対応できない。
     */
    public static int getSpFromPx(int fromPx) {
        // Uses scaledDensity, which includes the user's font scale, and truncates without
        // rounding. With scaledDensity 2.0, 15 px gives 7.
        final float scale = MainApplication.getResource().getDisplayMetrics().scaledDensity;
        return (int) ((fromPx / scale));
    }

    /**
     * sp2pxに数値を変換するメソッド
     * フォントの大きさなどはspでの単位指定なので、dp2pxでの変换では対応できない。
     */
    public static int getPxFromSp(int fromSp) {
        // Truncates without rounding: with scaledDensity 2.5, 5 sp gives 12.
        final float scale = MainApplication.getResource().getDisplayMetrics().scaledDensity;
        return (int) ((fromSp * scale));
    }

    /**
     * sp2dpに変換するメソッド。
     */
    public static float getDpFromSp(Activity activity, float fromSp) {
        // Converts sp to dp by taking the scaledDensity of the activity's display and the density
        // of the application resources. The result is rounded to a whole number, returned as a
        // float. With scaledDensity 3.3 and density 3.0, 10 sp gives 11.0 + 0.5, which truncates
        // to 11.
        final DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float scaledDensity = dm.scaledDensity;

        final float density = MainApplication.getResource().getDisplayMetrics().density;

        return (int) (fromSp * scaledDensity / (density) + 0.5);
    }

    /**
     * Float値をXMLから取り出すときに使うメソッド。
     */
    public static float getFloat(Resources r, int id) {
        final TypedValue value = new TypedValue();
        // Passing true makes getValue follow resource references to the final value. getFloat only
        // gives a meaningful result when that value is a float.
        r.getValue(id, value, true);
        return value.getFloat();
    }

    /**
     * ローカルにデータを追加するときに使うメソッド
     */
    public static void appendLocalData(final String data, final String fileName) {
        // MODE_APPEND creates the private file if needed and adds data at its end, with no
        // separator between calls. Every failure is silently ignored.
        try {
            final Context appContext = MainApplication.getAppContext();
            final FileOutputStream outputStream = appContext.openFileOutput(fileName, Context.MODE_APPEND);
            final PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.append(data);
            writer.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * ローカルにデータを保存する時に使うメソッド
     */
    public static boolean saveLocalData(final String data, final String fileName) {
        try {
            final Context appContext = MainApplication.getAppContext();
            // MODE_PRIVATE truncates the file. The try-with-resources block closes and flushes the
            // writer after the return value is computed. If closing throws, the outer catch turns
            // the result into false, so true means the data was fully written.
            try (final FileOutputStream outputStream = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                 final PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8))) {
                writer.write(data);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ローカルデータを読み込むときに使うメソッド
     */
    public static String loadLocalData(Context context, String fileName) {
        // Reads a private file as UTF-8 and joins its lines with no separator, because readLine
        // strips line breaks: "a\nb" comes back as "ab". A missing file raises
        // FileNotFoundException, which is logged, and the method returns an empty string.
        final StringBuilder sb = new StringBuilder();

        FileInputStream fileInputStream;
        try {
            fileInputStream = context.openFileInput(fileName);
            try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(fileInputStream, StandardCharsets.UTF_8))) {

                String lineBuffer;

                while ((lineBuffer = bufferedReader.readLine()) != null) {
                    sb.append(lineBuffer);
                }
            }
        } catch (IOException e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
            return "";
        }

        return sb.toString();
    }

    /**
     * カレンダークラスのインスタンスを丸ごとログ表示するメソッド。
     */
    public static void calendarLog(Calendar calendar) {
        String resultCalDateText = "";
        resultCalDateText += calendar.get(Calendar.YEAR) + "年";
        // Calendar.MONTH counts from 0, so 1 is added to show the usual month number.
        resultCalDateText += Integer.toString(calendar.get(Calendar.MONTH) + 1) + "月";
        resultCalDateText += calendar.get(Calendar.DATE) + "日";
        resultCalDateText += calendar.get(Calendar.HOUR_OF_DAY) + "時";
        resultCalDateText += calendar.get(Calendar.MINUTE) + "分";
        resultCalDateText += calendar.get(Calendar.SECOND) + "秒";
        FootprintKt.footprint(new Object[]{"[" + resultCalDateText + "]"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * HTMLの書式を含む文字列をSpannedに変換するメソッド。
     */
    public static Spanned fromHtml(String description) {
        // 改行コードを含め、文字列に反映・合成するメソッド
        return Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * 今日の日付にdays日加えた日付をlongで返すメソッド
     */
    public static long addLongTimeForDays(int days) {
        // Keeps the current time of day. A negative number of days moves back in time.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, days);
        return tomorrow.getTimeInMillis();
    }

    /**
     * 今日の日付にmonthか月加えた日付をlongで返すメソッド
     */
    public static long addLongTimeForMonth(int month) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add clamps the day to the target month's length, so January 31 plus one month
        // gives the last day of February.
        tomorrow.add(Calendar.MONTH, month);
        return tomorrow.getTimeInMillis();
    }

    /**
     * longから任意の日+月+年のみのCalendarを返すメソッド
     */
    public static Calendar parseDayFromMs(long datetime) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datetime);
        // Zeroes the hour, minute and second fields, keeping the local date of the given instant.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0);
        return (Calendar) calendar.clone();
    }

    /**
     * longから、分以下を0にリセットしたCalendarを返すメソッド。
     */
    public static Calendar parseTimeFromMs(long datetime) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datetime);
        // Keeps the date and hour of the instant and zeroes the minute and second fields.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                0,
                0);
        return (Calendar) calendar.clone();
    }

    /**
     * Calendarを時間以下までを有効な状態にして返すメソッド。
     */
    public static Calendar getDaysForHour(Calendar calendar) {

        // Works on a clone, so the caller's calendar is not modified.
        final Calendar daysForHour = (Calendar) calendar.clone();
        daysForHour.set(daysForHour.get(Calendar.YEAR),
                daysForHour.get(Calendar.MONTH),
                daysForHour.get(Calendar.DAY_OF_MONTH),
                daysForHour.get(Calendar.HOUR_OF_DAY),
                0,
                0);
        return (Calendar) daysForHour.clone();
    }

    /**
     * 現在時刻から、分以下を切り捨てた状態の秒を返すメソッド。
     */
    public static long getNowSec() {
        final Calendar calendar = Calendar.getInstance();
        // Truncates to the start of the current local hour; 14:37:12 becomes 14:00:00. Dividing by
        // 1000 turns the milliseconds into whole epoch seconds.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                0,
                0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 現在時刻から、時以下を切り捨てた状態の秒を返す
     */
    public static long getNowDay() {
        final Calendar instance = Calendar.getInstance();
        // Truncates to local midnight of today, then returns epoch seconds.
        instance.set(instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0);
        return (instance.getTimeInMillis()) / 1000;
    }

    public static float getRandomFloat(float max) {
        // Returns a value from 0 inclusive up to max exclusive, using a new Random on each call.
        Random random = new Random();
        return random.nextFloat() * max;
    }

    public static int getRandomInt(int max) {
        Random random = new Random();
        // nextInt throws IllegalArgumentException when max is 0 or negative; otherwise the result
        // is in the range 0 to max - 1.
        return random.nextInt(max);
    }

    /**
     * assetsディレクトリからファイルを取得し、文字列へ変換するメソッド。
     *
     * @return 読み込んだ文字列
     */
    public static String getStrFromAssets(String filePath) {
        // Reads with the platform default charset and drops line breaks, like loadLocalData. Any
        // failure returns whatever was read before it, which may be an empty string.
        final StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = MainApplication.getAppContext().getAssets().open(filePath);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));

            String lineBuffer;

            while ((lineBuffer = bufferedReader.readLine()) != null) {
                builder.append(lineBuffer);
            }

        } catch (Exception ignore) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }

            } catch (Exception ignore) {
            }
        }
        return builder.toString();
    }

    public static String getCustomWebViewUrl(int webType) throws EncryptedPreferenceUtility.EncryptedPreferenceException {
        // Passing nulls makes the full overload fall back to the stored user id and token.
        return getCustomWebViewUrl(webType, null, null);
    }

    public static String getCustomWebViewUrl(int webType, String userId, String userToken) throws EncryptedPreferenceUtility.EncryptedPreferenceException {
        final Context appContext = MainApplication.getAppContext();

        String url = "";

        // webType 1 to 11 each append a different path resource to the custom web-view host. Any
        // other value leaves the URL empty, but the credential check below still runs.
        switch (webType) {
            case 1:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.note_profile_menstrual_date);
                break;
            case 2:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.note_profile_menstrual_date_list);
                break;
            case 3:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.note_list);
                break;
            case 4:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.note_calendar);
                break;
            case 5:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.weather_forecast);
                break;
            case 6:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.note_report);
                break;
            case 7:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.note_profile_fitbit_info);
                break;
            case 8:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.report_fitbit_info);
                break;
            case 9:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.ai_report_result);
                break;
            case 10:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.notice_list);
                break;
            case 11:
                url = appContext.getString(R.string.zutool_custom_web_view_host) + appContext.getString(R.string.pet_forecast);
                break;
            default:
                break;
        }

        // Only null falls back to the stored value. An empty string passed in explicitly is kept
        // and then rejected by the check below.
        if (userId == null) {
            userId = new EncryptedPreferenceUtility().getUserId();
        }
        if (userToken == null) {
            userToken = new EncryptedPreferenceUtility().getUserToken();
        }

        if (StringUtility.isNullOrEmpty(userId) || StringUtility.isNullOrEmpty(userToken)) {
            throw new EncryptedPreferenceUtility.EncryptedPreferenceException("userId or userToken is null or empty.");
        }

        // String.replace substitutes every occurrence of each placeholder, not just the first.
        url = url.replace("#user_id#", userId).replace("#user_token#", userToken);

        return url;
    }

    public static String getLpUrl(final Define.LpEnum lpEnum) {
        final String lpCode = lpEnum.getLpCode();

        if (StringUtility.isNullOrEmpty(lpCode)) {
            FootprintKt.footprint(new Object[]{"[NOT Match] lpCode = " + lpCode}, LogPriority.DEBUG, "Footprint");
            return "";
        }

        final String lpUrl = "https://" + MainApplication.getAppContext().getString(R.string.server_host) + "/lp?param=" + lpCode + "&device=android";

        FootprintKt.footprint(new Object[]{"[Match] lpCode = " + lpCode + ", lpUrl = [" + lpUrl + "]"}, LogPriority.DEBUG, "Footprint");

        return lpUrl;
    }

    /**
     * Returns false whenever "privacy_setting_is_show" is true, which is also the default when
     * that key is absent. Otherwise it returns the stored flag for the given key, defaulting to
     * true.
     */
    public static boolean enablePrivacyMode(String key) {
        PreferenceUtility preferenceUtility = new PreferenceUtility();
        if (preferenceUtility.getBoolean("privacy_setting_is_show", true)) {
            return false;
        } else {
            return preferenceUtility.getBoolean(key, true);
        }
    }

    /**
     * 保存されているアプリバージョンが最新のものより古いかどうかをチェックするメソッド
     *
     * @return 古い、または保存されていなければ true それ以外は false
     */
    public static boolean isNewerVersion() {
        boolean isNewVersion = false;

        // Having no stored version counts as out of date.
        if (!new PreferenceUtility().hasKey("zutsu_app_version_info")) {
            return true;
        }

        try {
            //現在のバージョン(バージョン名)を取得
            String version_str = new PreferenceUtility().getString("zutsu_app_version_info", "2.2.5");
            // . で文字列を分割する
            String[] version = version_str.split(Pattern.quote("."));

            String[] latestVersion = "2.6.2".split(Pattern.quote("."));

            // 第一要素が古い場合
            if (IntegerUtility.parseInt(version[0]) < IntegerUtility.parseInt(latestVersion[0])) {
                isNewVersion = true;
            }

            // 第二要素が古い場合
            if (IntegerUtility.parseInt(version[1]) < IntegerUtility.parseInt(latestVersion[1])) {
                isNewVersion = true;
            }

            // 第三要素で古い場合
            if (IntegerUtility.parseInt(version[2]) < IntegerUtility.parseInt(latestVersion[2])) {
                isNewVersion = true;
            }
        } catch (Exception ignore) {
        }
        return isNewVersion;
    }

    /**
     * IDに対応するシェア画像をキャッシュディレクトリから取得する。
     *
     * @param shareImageId 画像取得のためのID
     */
    public static Bitmap getShareImage(final String shareImageId) {
        // The share id is also the file name. For an unknown id the directory is null, which the
        // concatenation turns into the text "null". No file is found there, and decodeFile returns
        // null.
        final Context appContext = MainApplication.getAppContext();

        String dir = getShareImageDirString(appContext, shareImageId);

        return getImageWithoutCache(dir, shareImageId);
    }

    /**
     * シェアAPIの画像保存先のディレクトリ文字列を取得する。
     *
     * @param context           コンテキスト
     * @param shareImageId 画像取得のためのID
     */
    public static String getShareImageDirString(final Context context, final String shareImageId) {
        // Maps the two known share ids to cache subdirectories under the app cache directory,
        // ending in "/images". Any other id returns null.
        String fileDir = null;
        String dir = null;

        if (Objects.equals(shareImageId, SHARE_BITMAP_ID_WEATHER_FORECAST)) {
            fileDir = UtilityWithCoroutine.CacheDirType.WEATHER.get();
        } else if (Objects.equals(shareImageId, SHARE_BITMAP_ID_AI_REPORT)) {
            fileDir = UtilityWithCoroutine.CacheDirType.AI_REPORT.get();
        } else {
            return dir;
        }

        dir = StringUtility.append(context.getCacheDir(), fileDir, "/images");
        FootprintKt.footprint(new Object[]{"dir = ", dir}, LogPriority.DEBUG, "Footprint");
        return dir;
    }

    /**
     * キャッシュ有でBitmapファイルを取得する。
     *
     * @return Bitmap
     */
    private static Bitmap getImageWithCache(final String dir, final String fileName) {
        // 画像キャッシュオブジェクトの作成
        ImageCache imageCache = ImageCache.getInstance();

        // キャッシュから画像ファイルを取得
        Bitmap bitmap = imageCache.getImageCache(fileName);

        // On a cache miss, the bitmap is decoded from disk and stored under the file name alone.
        // The directory is not part of the key, so equal names in different directories map to one
        // entry.
        if (bitmap == null) {
            // キャッシュに画像ファイルが無い場合は新たに取得
            bitmap = BitmapFactory.decodeFile(dir + "/" + fileName);

            // 取得したBitmapファイルをキャッシュに登録
            imageCache.setImageCache(fileName, bitmap);
        }
        return bitmap;
    }

    /**
     * キャッシュ無しでBitmapファイルを取得する。
     *
     * @return Bitmap
     */
    private static Bitmap getImageWithoutCache(final String dir, final String fileName) {
        // Decodes from disk on every call, so each call returns a freshly decoded bitmap.
        return BitmapFactory.decodeFile(dir + "/" + fileName);
    }

    /**
     * au端末かのチェックを行う。
     *
     * @return true:au端末
     */
    public static boolean isAuUser() {
        // getSimOperator gives the SIM's operator code. Define.carrierCode maps that code to a
        // carrier key, and the result is true only when the key equals the literal checked here. A
        // null TelephonyManager or an unmapped code gives false.
        boolean result = false;

        // au(kddi)
        TelephonyManager tm = MainApplication.getTelephonyManager();
        if (tm == null) {
            return false;
        }

        String ope = tm.getSimOperator();

        if ("kddi".equals(Define.carrierCode.get(ope))) {
            result = true;
        }

        return result;
    }

    /**
     * docomo端末かのチェックを行う。
     *
     * @return true:docomo端末
     */
    public static boolean isDocomoUser() {
        // Same lookup as isAuUser, comparing the mapped carrier key with a different literal.
        boolean result = false;

        // docomo
        TelephonyManager tm = MainApplication.getTelephonyManager();
        if (tm == null) {
            return false;
        }

        String ope = tm.getSimOperator();

        if ("docomo".equals(Define.carrierCode.get(ope))) {
            result = true;
        }

        return result;
    }

    /**
     * SoftBank端末かのチェックを行う
     *
     * @return SoftBank端末であればtrue
     */
    public static boolean isSoftbankUser() {
        // Same lookup as the other two carrier checks, with a third carrier key.
        boolean result = false;

        // softbank
        TelephonyManager tm = MainApplication.getTelephonyManager();
        if (tm == null) {
            return false;
        }

        String ope = tm.getSimOperator();
        if ("softbank".equals(Define.carrierCode.get(ope))) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true when the stored version code is below 390; a missing value reads as 0, so a
     * fresh install returns true. It then stores code 390 and name "2.6.2", so later calls return
     * false. Only the first call after an update sees true.
     */
    public static boolean isUpdateApp() {
        final int appVersionCode = new PreferenceUtility().getInt("app_version_code", 0);

        boolean result = appVersionCode < 390;

        new PreferenceUtility().putString("app_version_name", "2.6.2");
        new PreferenceUtility().putInt("app_version_code", 390);

        return result;
    }

    public static void trackFirebaseEvent(final String category, final String action, final String label, final int value) {
        // Both tracking helpers pass their arguments straight to the FirebaseManager singleton.
        FirebaseManager.getInstance().trackEvent(category, action, label, value);
    }

    public static void trackFirebaseScreenView(final String activityName, FragmentActivity activity) {
        FirebaseManager.getInstance().trackScreenView(activityName, activity);
    }

    /**
     * SDK26以上判定
     */
    public static boolean isNewerOreo() {
        // True on API level 26 or higher.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * 通知権限の確認を行う。
     *
     * @return 権限の許可判定
     */
    public static boolean enabledNotificationPermission() {
        final Context appContext = MainApplication.getAppContext();
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so posting is treated as
        // allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // SDK33未満は通知権限の確認が不要
            return true;
        }
        final int permission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the stored user id and token to the server on a new background thread, so the network
     * call stays off the caller's thread. It returns at once and gives no result. An HTTP 503 from
     * the server opens the maintenance screen; other failures are only logged.
     */
    public static void sendNotificationId() {
        Thread thread = new Thread(() -> {
            try {
                final EncryptedPreferenceUtility encryptedPreferenceUtility = new EncryptedPreferenceUtility();
                final String userId = encryptedPreferenceUtility.getUserId();
                final String userToken = encryptedPreferenceUtility.getUserToken();

                HashMap<String, String> param = new HashMap<>();
                param.put("user_id", userId);
                param.put("user_token", userToken);

                User.accessUser(2, param);

            } catch (ZutsuServerException e) {
                FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");

                if(e.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE){
                    ActivityStarter.INSTANCE.startMaintenanceActivity();
                    return;
                }

            } catch (Exception e) {
                FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
            }
        });
        thread.start();
    }

    /**
     * 広告非表示にしているかを判断する。
     *
     * @return true:広告非表示にしている false:広告を表示している
     */
    public static boolean isAdHidden() {
        // With no stored date, ads are shown. Otherwise ads stay hidden until the stored
        // epoch-millisecond instant has passed.
        if (!new PreferenceUtility().hasKey("show_next_reward_date")) {
            return false;
        }

        final long showNextRewardDate = new PreferenceUtility().getLong("show_next_reward_date");

        return showNextRewardDate > Calendar.getInstance().getTimeInMillis();
    }

    /**
     * プレミアムサービスのご案内のダイアログを作成して表示する。
     */
    public static void getPremiumIntroDialogBuilder(final FragmentActivity context,
                                                    final DialogInterface.OnClickListener okListener,
                                                    final DialogInterface.OnClickListener ngListener) {
        // Builds the dialog and shows it immediately. The caller's listeners handle the two
        // buttons, and the title is rendered in bold through fromHtml.
        new AlertDialog.Builder(context)
                .setTitle(fromHtml("<b>プレミアムサービスのご案内</b>"))
                .setMessage("こちらの機能はプレミアムサービスでのご提供となり、ご利用いただくためには月額課金登録が必要です。\n\n" +
                        "プレミアムサービスについての詳細を確認しますか？")
                .setPositiveButton("確認する", okListener)
                .setNegativeButton("確認しない", ngListener)
                .show();
    }

    /**
     * 広告視聴の対価として未来を見れるようにするかを判断する
     */
    public static boolean enabledViewFutureFromAd() {
        // Works like isAdHidden with a different key: future view is allowed only while the stored
        // epoch-millisecond instant is still ahead of now.
        final PreferenceUtility pref = new PreferenceUtility();
        if (!pref.hasKey("future_reward_date")) {
            return false;
        }

        final long futureRewardDate = pref.getLong("future_reward_date", -1L);

        return futureRewardDate > Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 薬名を名前部分と括弧以降の補足（規格・区分など）に分ける。括弧がない場合はnull
     */
    public static kotlin.Pair<String, String> splitDrugName(final String drugName) {
        // Half-width '(' is turned into full-width before searching, so either bracket is found.
        // Replacing one char with one char keeps the index valid for the original string, whose
        // bracket is kept in the second part. For "ABC(10mg)" the result is ("ABC", "(10mg)"). An
        // index of 0 (a leading bracket) or -1 (no bracket) gives null.
        final int index = drugName.replace('(', '（').indexOf('（');
        if (index <= 0) {
            return null;
        }
        return new kotlin.Pair<>(drugName.substring(0, index), drugName.substring(index));
    }
}
