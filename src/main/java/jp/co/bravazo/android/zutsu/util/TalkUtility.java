/*
 * Loads the character talk lines and chooses which one to show. getTalkData fills SystemConfig's
 * talk list from the server, then from the last saved download, then from a bundled asset;
 * hasTalkData turns the JSON into TalkItem objects. createConditions samples hourly weather
 * pressure levels, sets static bomb flags, and then calls createTalkForGraphStop to build the
 * weighted candidateTalkList that getTalkItem draws from. checkTalkActivate picks a single line by
 * birthday, date option, passed bomb or time of day. State is shared through static fields and the
 * "zutsu_pref" preferences, so the flags count only after getPastComment and createConditions have
 * run.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;

public class TalkUtility
{
    /**
     * Name of the local file that keeps the server's talk response; checkTalkFromHttp passes it to
     * Utility.appendLocalData and checkTalkFromLocal reads it back.
     */
    private static final String TALK_SAVED_DATA_FILE_NAME = "talk.json";

    /**
     * Public, non-final message codes; TIMEOUT_MESSAGE and INTERVAL both hold 1.
     */
    public static int TIMEOUT_MESSAGE = 1;
    public static int INTERVAL = 1;
    public static int START_MESSAGE = 2;
    public static int CLEAR_MESSAGE = 3;

    /**
     * Set by getPastComment: true only when the newest record is later than one month before now;
     * it starts false.
     */
    private static boolean hasPastComment = false;
    /**
     * Result of the run check on the past pressure samples, set by createConditions.
     */
    private static boolean hasChainPastBomb = false;
    /**
     * Result of the run check on the current and future pressure samples.
     */
    private static boolean hasChainFutureBomb = false;
    /**
     * True when the current and future samples hold at least MORE_BOMB_NUM flags in total, whether
     * or not they are adjacent.
     */
    private static boolean hasMoreFutureBomb = false;
    /**
     * Written only by the non-run, future call of checkBomb; a value of 0 makes
     * createTalkForGraphStop add the "flat" key.
     */
    private static int hasFutureBombNum = 0;

    /**
     * Total number of flagged samples needed for hasMoreFutureBomb.
     */
    private static final int MORE_BOMB_NUM = 3;
    /**
     * Length of an unbroken run of flagged samples needed for the chain flags.
     */
    private static final int CHAIN_BOMB_NUM = 3;

    /**
     * Weighted pool: setRatioPriority adds an item once for each unit of its ratio, so
     * getTalkItem's uniform pick favours items with more copies. Each createTalkForGraphStop call
     * replaces the list.
     */
    public static List<TalkItem> candidateTalkList = new ArrayList<TalkItem>();

    /**
     * A ZutsuServerException from the HTTP step returns false at once, so neither the saved file
     * nor the asset is tried. Any other HTTP failure falls through to the local file and then to
     * the asset.
     */
    public static boolean getTalkData()
    {
        // 1.サーバーからDL
        // 2.DLできない場合はローカルから取得
        // 3.ローカルからも取得できない場合はassetsから取得

        boolean isGetData = false;
        try {
            if (checkTalkFromHttp()) {
                FootprintKt.footprint(new Object[]{"[httpから取得した]"}, LogPriority.DEBUG, "Footprint");
                return true;
            }
        } catch (ZutsuServerException zutsuServerException) {
            // A server error ends the whole load here and leaves SystemConfig's list as it was.
            return false;
        }
        FootprintKt.footprint(new Object[]{"[httpから取得できなかった]"}, LogPriority.DEBUG, "Footprint");

        if (checkTalkFromLocal()) {
            FootprintKt.footprint(new Object[]{"[最後に取得したデータを取得した]"}, LogPriority.DEBUG, "Footprint");
            return true;
        }
        FootprintKt.footprint(new Object[]{"[最後に取得したデータがない]"}, LogPriority.DEBUG, "Footprint");

        getTalkFromAssets();
        // Set to true without checking the result, because getTalkFromAssets swallows its own
        // errors and returns nothing.
        isGetData = true;
        FootprintKt.footprint(new Object[]{"[assetsから取得した]"}, LogPriority.DEBUG, "Footprint");

        return isGetData;

    }

    /**
     * Posts the stored user id and token. The result is true only when the response parses into at
     * least one TalkItem, which also replaces SystemConfig's list.
     */
    private static boolean checkTalkFromHttp()
            throws ZutsuServerException
    {
        boolean returnVal = false;

        try {
            String user_id = new EncryptedPreferenceUtility().getUserId();
            String user_token = new EncryptedPreferenceUtility().getUserToken();

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("user_id", user_id);
            postData.put("user_token", user_token);

            String data = Other.accessRecord(33, postData);
            // データをローカルに保存
            Utility.appendLocalData(data, TALK_SAVED_DATA_FILE_NAME);
            // The raw response goes to Utility.appendLocalData before it is parsed, so it is
            // stored even when hasTalkData then finds no items.
            returnVal = hasTalkData(data);
        } catch (ZutsuServerException e) {
            // Rethrown so that getTalkData can tell server errors apart from other failures, such
            // as a parse error, which become false.
            throw e;
        } catch (Exception e) {
            // Excaption発生時は処理終了
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Reads the bundled JSON asset into one string, adding a newline after each line, and then
     * parses it. Any exception ends the method quietly.
     */
    private static void getTalkFromAssets()
    {
        InputStream input = null;
        BufferedReader reader = null;
        String dataStr = "";
        try {
            try {
                // 会話データ
                input = MainApplication.Companion.getInstance().getApplicationContext()
                                                 .getAssets().open("zutool_talk_data.json");
                reader = new BufferedReader(new InputStreamReader(input));
                String str = "";
                while ((str = reader.readLine()) != null) {
                    dataStr += str + "\n";
                }
            } finally {
                // Both are closed in the finally block, so the asset handle is released even when
                // a read fails.
                if (input != null) {
                    input.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }

            // The return value is ignored. If the asset yields no items, hasTalkData leaves
            // SystemConfig's list unchanged.
            hasTalkData(dataStr);
        } catch (Exception e) {
            // Exception発生時は処理終了
        }
    }

    /**
     * Returns the value's string form, or a default when the key is absent: "0" for numeric fields
     * so parseInt succeeds, "" otherwise. For example, a missing "priority" gives "0", which later
     * maps to a ratio of 1.
     */
    private static String checkNull(Map json, String key, boolean default0)
    {
        String st = "";
        if (json.containsKey(key)) {
            st = json.get(key).toString();
        } else {
            if (default0) {
                st = "0";
            } else {
                st = "";
            }
        }
        return st;
    }

    /**
     * Fetches one record (offset 0, limit 1) and sets hasPastComment from its time. Every failure
     * path sets the flag false, and a 503 response also opens the maintenance screen.
     */
    public static void getPastComment()
    {

        try {
            String user_id = MainApplication.getCurrentAccountUserId();
            String user_token = MainApplication.getCurrentAccountUserToken();

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("offset", Integer.toString(0));
            postData.put("limit", Integer.toString(1));
            postData.put("user_id", user_id);
            postData.put("user_token", user_token);

            PreferenceUtility preUtil = new PreferenceUtility();
            // Defaults to true, so include_rise_warning=1 is sent unless the preference was turned
            // off.
            boolean includeRiseWarning = preUtil.getBoolean("rise_warning_flg", true);
            if (includeRiseWarning) {
                postData.put("include_rise_warning", "1");
            }

            String response = Record.accessRecord(17, postData);

            List<HashMap<String, String>> dataList = Utility.jsonString2HashMap4JsonArray(response);
            // With no records there is no recent comment.
            if (dataList.size() < 1) {
                hasPastComment = false;
            } else {
                Map hour = Utility.jsonString2HashMap(dataList.get(0).get("hour"));
                String sec = (String) hour.get("sec");
                // The record's "hour" object holds epoch seconds, which are converted to
                // milliseconds for Calendar.
                long mSec = Long.parseLong(sec) * 1000;
                Calendar commentDate = Calendar.getInstance();
                commentDate.setTimeInMillis(mSec);
                Calendar oneMonthAgo = Calendar.getInstance();
                // Uses a calendar-month offset rather than a fixed 30 days, and after() is strict,
                // so a comment exactly one month old does not count.
                oneMonthAgo.add(Calendar.MONTH, -1);
                // 1か月以内のコメントがあるか
                hasPastComment = commentDate.after(oneMonthAgo);

            }
        } catch (ZutsuServerException e) {
            hasPastComment = false;
            if (e.getResponseCode() == 503) {
                ActivityStarter.INSTANCE.startMaintenanceActivity();
            }
        } catch (Exception e) {
            hasPastComment = false;
        }

    }

    /**
     * Walks the weather map in insertion order, starting 24 hours back. It collects pressure flags
     * for past hours, moves them to prevPressureList when it reaches the current hour, then
     * collects flags for the following hours. If the current hour never matches, isReadyPast stays
     * false, prevPressureList stays empty and every sample lands in the future list. It ends by
     * rebuilding the candidate pool.
     */
    public static void createConditions()
    {
        LinkedHashMap<Long, HashMap<String, String>> dataMap = MainApplication.getWeatherData();

        Calendar endCalender = Calendar.getInstance();

        Calendar startCalender = Calendar.getInstance();
        startCalender.add(Calendar.HOUR, -24);

        // 気圧配列
        List<Boolean> prevPressureList = new ArrayList<Boolean>();
        List<Boolean> nowPressureList = new ArrayList<Boolean>();
        List<Boolean> futurePressureList = new ArrayList<Boolean>();

        int count = 1;
        boolean isFirst = true;
        boolean isReadyPast = false;
        // mapからデータを取得
        for (Map.Entry<Long, HashMap<String, String>> e : dataMap.entrySet()) {

            long doubleDate = e.getKey();
            // Only a key equal to the expected hour (in seconds) is processed. Only a processed
            // entry advances startCalender, so matches must appear in ascending, unbroken hour
            // order.
            if (doubleDate != Utility.getDaysForHour(startCalender).getTimeInMillis() / 1000) {
                continue;
            }

            // 現在の時刻に達した場合
            if (doubleDate == Utility.getDaysForHour(endCalender).getTimeInMillis() / 1000) {
                isReadyPast = true;
                isFirst = true;
                count = 1;

                prevPressureList = new ArrayList<>(nowPressureList);
                nowPressureList = new ArrayList<>();
            }

            long dd = doubleDate * 1000;
            Calendar cal = Utility.parseDayFromMs(dd);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // The first entry of each phase is always sampled, then only the 3, 9, 15 and 21
            // o'clock hours. For example, a start at 14:00 samples 14, 15, 21, 3, 9 and so on.
            if (isFirst) {
                checkDeltaPress(e.getValue(), nowPressureList);
                isFirst = false;
            } else {
                if (hour == 3 || hour == 9 || hour == 15 || hour == 21) {
                    checkDeltaPress(e.getValue(), nowPressureList);
                }
            }

            // 現在以降
            if (isReadyPast) {
                // 72時間分に達した場合
                if (++count >= 72) {
                    break;
                }
            }
            // 1時間追加
            startCalender.add(Calendar.HOUR, 1);
        }
        futurePressureList = new ArrayList<Boolean>(nowPressureList);

        // Past samples are checked only for runs. Future samples are checked for runs and for the
        // total count, and the total-count call also records hasFutureBombNum.
        hasChainPastBomb = checkBomb(prevPressureList, true, false);
        hasChainFutureBomb = checkBomb(futurePressureList, true, true);
        hasMoreFutureBomb = checkBomb(futurePressureList, false, true);

        // 会話データ作成
        createTalkForGraphStop();

    }

    /**
     * Parses a yyyyMMddHH string. On a parse failure it returns the current time instead.
     */
    private static Calendar getTargetDate(String targetHourSt)
    {

        Calendar targetDateCal = Calendar.getInstance();

        try {
            Date d = Utility.createDateFormat("yyyyMMddHH").parse(targetHourSt);
            targetDateCal.setTime(d);

        } catch (Exception e) {
        }

        return targetDateCal;
    }

    /**
     * With con true, it returns true once CHAIN_BOMB_NUM adjacent flags are seen: [T,F,T,T,T]
     * gives true and [T,T,F,T] gives false. With con false, it counts all flags and stores the
     * count when future is set: [T,F,T,F,T] counts 3 and gives true. An empty list gives false,
     * and a count of 0 in the future case.
     */
    private static boolean checkBomb(List<Boolean> pressList, boolean con,
                                     boolean future)
    {
        boolean returnVal = false;
        if (con) {
            // 連続
            int bombNum = 0;
            for (int m = 0; m < pressList.size(); m++) {
                if (pressList.get(m)) {
                    // 1つ以上の場合
                    bombNum++;
                    if (bombNum >= CHAIN_BOMB_NUM) {
                        return true;
                    }
                } else {
                    if (bombNum >= CHAIN_BOMB_NUM) {
                        return true;
                    }
                    bombNum = 0;
                }
            }
        } else {
            int bombNum = 0;
            for (int m = 0; m < pressList.size(); m++) {
                if (pressList.get(m)) {
                    // 1つ以上の場合
                    bombNum++;
                }
            }
            if (future) {
                hasFutureBombNum = bombNum;
            }

            if (bombNum >= MORE_BOMB_NUM) {
                return true;
            }
        }
        return returnVal;
    }

    /**
     * Appends exactly one flag per sampled entry, which is true only when pressure_level parses to
     * 4. A missing or non-numeric value makes parseInt throw NumberFormatException and appends
     * false.
     */
    private static void checkDeltaPress(HashMap<String, String> map,
                                        List<Boolean> nowPressureList)
    {

        try {
            int pressLevel = Integer.parseInt(map.get("pressure_level"));
            if (pressLevel == 4) {
                nowPressureList.add(true);
            } else {
                nowPressureList.add(false);
            }
        } catch (NumberFormatException e) {
            nowPressureList.add(false);
        }

    }

    // 既読フラグがあるか
    private static boolean isTalkRead(TalkItem talkItem)
    {
        // Only the presence of the key matters, not the boolean stored under it. talkFlagOn writes
        // the key and nothing here removes it.
        SharedPreferences prefs = MainApplication.Companion.getInstance().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);
        String key = "key_tark_read_flag_" + talkItem.getItemNo();
        if (prefs.contains(key)) {
            // 存在する
            return true;
        } else {
            return false;
        }
    }

    private static void talkFlagOn(TalkItem talkAct)
    {
        // Marks the item permanently read; apply() writes asynchronously.
        SharedPreferences prefs = MainApplication.Companion.getInstance().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("key_tark_read_flag_" + talkAct.getItemNo(), true)
            .apply();
    }

    // 現在の時間帯
    private static String nowTimezone()
    {
        // Hours 0–4 give midnight, 5–10 morning, 11–16 daytime and 17–23 night; for example, 16:59
        // is daytime. These ranges cover all 24 hours.
        String timezone = "";
        Calendar nowCal = Calendar.getInstance();

        if (nowCal.get(Calendar.HOUR_OF_DAY) >= 0 && nowCal.get(Calendar.HOUR_OF_DAY) <= 4) {
            timezone = "midnight";
        } else if (5 <= nowCal.get(Calendar.HOUR_OF_DAY)
                   && nowCal.get(Calendar.HOUR_OF_DAY) <= 10) {
            timezone = "morning";
        } else if (11 <= nowCal.get(Calendar.HOUR_OF_DAY)
                   && nowCal.get(Calendar.HOUR_OF_DAY) <= 16) {
            timezone = "daytime";
        } else if (17 <= nowCal.get(Calendar.HOUR_OF_DAY)
                   && nowCal.get(Calendar.HOUR_OF_DAY) <= 23) {
            timezone = "night";
        }
        return timezone;
    }

    public static void talkTaped(TalkItem talkAct)
    {

        // Today's date as yyyyMMdd is stored per item number, for checkTalk to compare against.
        Calendar nowCal = Calendar.getInstance();
        String nowDate = Utility.createDateFormat("yyyyMMdd")
                                .format(nowCal.getTime());

        SharedPreferences prefs = MainApplication.Companion.getInstance().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("key_tark_read_date_" + talkAct.getItemNo(), nowDate)
              .apply();
    }

    public static boolean checkTalk(TalkItem talkItem)
    {
        // True only when the stored date equals today. A date saved on an earlier day, or no date
        // at all, gives false.
        SharedPreferences prefs = MainApplication.Companion.getInstance().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);
        String key = "key_tark_read_date_" + talkItem.getItemNo();

        String readDate = prefs.getString(key, "");
        if (readDate.equals("")) {
            return false;
        }
        Calendar nowCal = Calendar.getInstance();
        String nowDate = Utility.createDateFormat("yyyyMMdd")
                                .format(nowCal.getTime());
        if (readDate.equals(nowDate)) {
            return true;
        }
        return false;
    }

    /**
     * Tries in order: a birthday line when the stored birthday's month and day match today, which
     * is also marked read; any line whose option is today as "M_D"; the bomb_has_passed line; then
     * a random alltime or current-timezone line. It returns null when none apply.
     */
    public static TalkItem checkTalkActivate()
    {

        TalkItem activationTalk = null;

        List<TalkItem> birthTalkList = new ArrayList<TalkItem>();
        SharedPreferences prefs = MainApplication.Companion.getInstance().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);
        // 誕生日
        for (int m = 0; m < SystemConfig.getTalkDataList().size(); m++) {
            if (SystemConfig.getTalkDataList().get(m).getItemDetail()
                            .equals("birthday")) {
                birthTalkList.add(SystemConfig.getTalkDataList().get(m));
            }
        }

        // 今日の月日取得
        Calendar today = Calendar.getInstance();
        String birthDate = "";
        if (birthTalkList.size() > 0) {
            try {
                // 誕生日チェック
                birthDate = new EncryptedPreferenceUtility().getBirthday();
                // The birthday is read as yyyyMMdd by fixed offsets, and only month and day are
                // compared, so the year plays no part.
                if (!birthDate.equals("")) {
                    Calendar birthCalendar = Calendar.getInstance();
                    birthCalendar.set(Integer.parseInt(birthDate.substring(0, 4)),
                                      Integer.parseInt(birthDate.substring(4, 6)) - 1,
                                      Integer.parseInt(birthDate.substring(6, 8)));
                    // 誕生日が今日の場合
                    if (Utility.createDateFormat("MMdd")
                               .format(today.getTime()).equals(
                            Utility.createDateFormat("MMdd")
                                   .format(birthCalendar.getTime()))) {
                        activationTalk = birthTalkList.get(new Random().nextInt(birthTalkList.size()));
                        talkFlagOn(activationTalk);
                        return activationTalk;
                    }
                }
            } catch (Exception e) {
                FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
                // On failure birthDate is cleared, which lets the bomb_has_passed branch below
                // still apply.
                birthDate = "";
            }
        }

        List<TalkItem> todayTalkList = new ArrayList<TalkItem>();
        for (int m = 0; m < SystemConfig.getTalkDataList().size(); m++) {

            // 今日がオプションマッチした場合
            if (SystemConfig.getTalkDataList()
                            .get(m)
                            .getItemOption()
                            .equals(Integer.toString(today.get(Calendar.MONTH) + 1) + "_"
                                    + Integer.toString(today.get(Calendar.DATE)))) {
                todayTalkList.add(SystemConfig.getTalkDataList().get(m));
            }
        }

        if (todayTalkList.size() > 0) {
            return todayTalkList.get(new Random().nextInt(todayTalkList.size()));
        }

        // 爆弾通過後
        TalkItem chainItem = null;
        for (int m = 0; m < SystemConfig.getTalkDataList().size(); m++) {
            // The last matching item in the list wins. If none matches, chainItem stays null.
            if (SystemConfig.getTalkDataList().get(m).getItemDetail()
                            .equals("bomb_has_passed")) {
                chainItem = SystemConfig.getTalkDataList().get(m);
            }
        }
        // birthDate is non-empty only if birthday lines exist and the birthday was read, so a
        // stored birthday without birthday lines still passes this check.
        if (hasChainPastBomb && hasPastComment && birthDate.equals("")) {
            // 連続
            if (!isTalkRead(chainItem)) {
                // まだ未表示
                String dateStr = prefs.getString(
                        "key_notice_bomb_has_passed_date", "");
                if (dateStr.equals("")) {
                    return chainItem;
                } else {
                    // A stored notice date allows the line again only once isDisplayDelta sees at
                    // least 30 days' difference.
                    if (isDisplayDelta(dateStr)) {
                        // 表示可能
                        return chainItem;
                    }
                }
            }
        }

        // 時間帯の会話
        String nowTimezone = nowTimezone();
        List<TalkItem> timezoneTalkList = new ArrayList<TalkItem>();
        for (int p = 0; p < SystemConfig.getTalkDataList().size(); p++) {
            if (SystemConfig.getTalkDataList().get(p).getItemDetail()
                            .equals("alltime")
                || SystemConfig.getTalkDataList().get(p).getItemDetail()
                               .equals(nowTimezone)) {
                timezoneTalkList.add(SystemConfig.getTalkDataList().get(p));
            }
        }
        if (timezoneTalkList.size() > 0) {
            return timezoneTalkList.get(new Random().nextInt(timezoneTalkList.size()));
        }
        // activationTalk is set only in the birthday branch, which returns early, so this returns
        // null.
        return activationTalk;
    }

    public static TalkItem getTalkItem()
    {
        // Uniform pick over the weighted pool; it is null while the pool is empty, for example
        // when launch_date_for_talk is absent.
        TalkItem talkAct = null;
        if (candidateTalkList.size() > 0) {
            talkAct = candidateTalkList.get(new Random().nextInt(candidateTalkList.size()));
        }
        return talkAct;
    }

    public static void createTalkForGraphStop()
    {
        // 会話データから候補を作成(candidateTalkListに優先度分追加していく）
        List<TalkItem> talkDataList = SystemConfig.getTalkDataList();

        // Cleared before the launch-date check, so a missing launch date leaves the pool empty
        // rather than stale.
        candidateTalkList = new ArrayList<TalkItem>();
        List<String> purposeKeyList = new ArrayList<String>();
        SharedPreferences prefs = MainApplication.Companion.getInstance().getSharedPreferences(
                "zutsu_pref", Context.MODE_PRIVATE);

        String birthday_str = "";
        try {
            birthday_str = new EncryptedPreferenceUtility().getBirthday();
        } catch (Exception e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        }

        String launch_date = prefs.getString("launch_date_for_talk", "");
        if (launch_date.equals("")) {
            return;
        }

        try {
            Date d = Utility.createDateFormat("yyyyMMddHH").parse(launch_date);
            Calendar launchCal = Calendar.getInstance(); // カレンダークラスのオブジェクト
            launchCal.setTime(d);
            Date laD = d;

            Calendar nowCal = Calendar.getInstance();
            Date nowDate = nowCal.getTime();
            // Whole days since launch by integer division: 31 days passes the check, exactly 30
            // does not.
            long between = (nowDate.getTime() - laD.getTime());
            long sec = (between / 1000);
            // 経過日数
            long sair = sec / 60 / 60 / 24;
            if (sair > 30) {
                // "request" is considered only while no birthday is stored, and after that only
                // every 30 days if a notice date exists.
                if (birthday_str.equals("")) {
                    String dateStr = prefs.getString(
                            "key_notice_request_date", "");
                    if (dateStr.equals("")) {
                        purposeKeyList.add("request");
                    } else if (isDisplayDelta(dateStr)) {
                        // 表示可能
                        purposeKeyList.add("request");
                    }
                }
            }

            if (hasChainFutureBomb) {
                purposeKeyList.add("extreme");
            }
            // "unstable" takes precedence; "flat" is added only when the last createConditions
            // found no future flag at all.
            if (hasMoreFutureBomb) {
                purposeKeyList.add("unstable");
            } else if (hasFutureBombNum == 0) {
                purposeKeyList.add("flat");
            }

            // k_tutorialのチェック（候補には追加しない）
            for (int m = 0; m < talkDataList.size(); m++) {
                TalkItem talkItem = talkDataList.get(m);
                if (talkItem.getItemDetail().contains("k_tutorial") && !isTalkRead(talkItem)) {
                    prefs.getInt("ver2_activate_cnt", 0);
                    if (!talkItem.getItemDetail().equals("k_tutorial1")
                        && !talkItem.getItemDetail().equals("k_tutorial2")) {
                        talkItem.getItemDetail().equals("k_tutorial3");
                    }
                }
            }

            // "long_silence" needs both a stored birthday and a comment within the last month.
            if (!birthday_str.equals("") && hasPastComment) {
                String dateStr = prefs.getString(
                        "key_notice_long_silence_date", "");
                if (dateStr.equals("")) {
                    purposeKeyList.add("long_silence");
                } else if (isDisplayDelta(dateStr)) {
                    // 表示可能
                    purposeKeyList.add("long_silence");
                }
            }

            HashMap<String, String> postData = new HashMap<String, String>();
            try {
                String user_id = new EncryptedPreferenceUtility().getUserId();
                String user_token = new EncryptedPreferenceUtility().getUserToken();
                postData.put("user_id", user_id);
                postData.put("user_token", user_token);
                // 会話の追加条件を取得
                String data = Other.accessRecord(9, postData);
                String[] conditionArray = null;
                // The response is handled as array text: the outer brackets are dropped, quotes
                // removed and the rest split on commas. For example, ["12","99999","7"] gives 12,
                // 99999 and 7. A response of two characters or fewer, such as "[]", yields no
                // conditions.
                if (data.length() > 2) {
                    data = data.substring(1, data.length() - 1);
                    data = data.replace("\"", "");
                    conditionArray = data.split(",");
                }
                if (conditionArray != null && conditionArray.length > 0) {
                    for (String condition : conditionArray) {
                        // Codes after "99999" are ignored, so in the example above 7 is never
                        // used.
                        if (condition.equals("99999")) {
                            break;
                        }
                        for (int k = 0; k < talkDataList.size(); k++) {
                            TalkItem talkItem = talkDataList.get(k);
                            // Each matching option adds the item's full ratio again, on top of any
                            // copies added by the purpose keys below.
                            if (talkItem.getItemOption().equals(condition)) {
                                setRatioPriority(talkItem);
                            }
                        }
                    }
                }
            } catch (ZutsuServerException e) {
                if (e.getResponseCode() == 503) {
                    ActivityStarter.INSTANCE.startMaintenanceActivity();
                }
                // Any failure to get conditions adds the "_weather" key, so items whose detail
                // contains it join the pool.
                purposeKeyList.add("_weather");
            } catch (Exception e) {
                purposeKeyList.add("_weather");
            }

            for (int k = 0; k < talkDataList.size(); k++) {
                TalkItem talkItem = talkDataList.get(k);
                for (int p = 0; p < purposeKeyList.size(); p++) {
                    // The match is by substring, and an item matching two keys is added twice,
                    // which doubles its weight.
                    if (talkItem.getItemDetail().contains(purposeKeyList.get(p))) {
                        setRatioPriority(talkItem);
                    }
                }
            }
        } catch (Exception e) {
            // 処理なし

        }
    }

    /**
     * True when the stored yyyyMMddHH time is at least 30 whole days away in either direction. An
     * unparseable string gives false.
     */
    private static boolean isDisplayDelta(String dateStr)
    {
        Date lastDate = null;
        boolean returnVal = false;
        try {
            lastDate = Utility.createDateFormat("yyyyMMddHH").parse(dateStr);
            Date nowDate = new Date();
            long between = (nowDate.getTime() - lastDate.getTime());
            long sec = (between / 1000);
            long sair = sec / 60 / 60 / 24;
            if (Math.abs(sair) >= 30) {
                // 30日以上たったからOK
                returnVal = true;
            }
        } catch (Exception e) {
        }
        return returnVal;
    }

    /**
     * Priorities 1–5 give 10, 12, 14, 15 and 17 copies; any other value, including 0 from a
     * missing key, gives 1. For example, one priority-3 item beside one priority-0 item is picked
     * 14 times out of 15.
     */
    public static void setRatioPriority(TalkItem talkItem)
    {
        int ratio = 1;
        switch (talkItem.getItemPriority()) {
            case 1:
                ratio = 10;
                break;
            case 2:
                ratio = 12;
                break;
            case 3:
                ratio = 14;
                break;
            case 4:
                ratio = 15;
                break;
            case 5:
                ratio = 17;
                break;
        }
        for (int p = 0; p < ratio; p++) {
            candidateTalkList.add(talkItem);
        }
    }

    /**
     * Missing "no" or "priority" becomes 0, while a non-numeric value makes parseInt throw out of
     * this method. SystemConfig's list is replaced only when at least one item parsed, so an empty
     * array keeps the previous list.
     */
    private static boolean hasTalkData(String data)
    {
        // 会話データを解析
        List<TalkItem> talkDataList = new ArrayList<TalkItem>();
        List<TreeMap<String, String>> resultList = Utility.jsonString2TreeMap4JsonArray(data);
        for (int n = 0; n < resultList.size(); n++) {
            TreeMap<String, String> json = resultList.get(n);

            TalkItem talkItem = new TalkItem();

            talkItem.setItemNo(Integer.parseInt(checkNull(json, "no", true)));
            talkItem.setItemCategory(checkNull(json, "category", false));
            talkItem.setItemDetail(checkNull(json, "detail", false));
            talkItem.setItemWords(checkNull(json, "words", false));
            talkItem.setItemCharacter(checkNull(json, "character", false));
            talkItem.setItemAction(checkNull(json, "action", false));
            talkItem.setItemFeel(checkNull(json, "feel", false));
            talkItem.setItemPriority(Integer.parseInt(checkNull(json, "priority", true)));
            talkItem.setItemOption(checkNull(json, "option", false));

            talkDataList.add(talkItem);
        }
        if (talkDataList.size() == 0) {
            return false;
        }
        SystemConfig.setTalkDataList(talkDataList);

        return true;
    }

    private static boolean checkTalkFromLocal()
    {
        // DLしなかった時
        String data = Utility.loadLocalData(MainApplication.getAppContext(), TALK_SAVED_DATA_FILE_NAME);
        // Parses whatever was last stored under TALK_SAVED_DATA_FILE_NAME; it returns false when
        // that holds no items.
        return hasTalkData(data);
    }
}
