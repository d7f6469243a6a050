/*
 * Holds the app's shared constants: preference key names, numeric codes for screens, popups, GPS
 * states, errors and statuses, fixed lookup tables, and enums that turn stored ints or strings
 * back into typed values. Most fields are compile-time String or int constants, which callers
 * inline, so reading them never runs this class's static initializer. Touching any other static
 * field, such as an array, map or text span, initializes the whole class, and that step builds the
 * spans from the application instance. The first such access must therefore come after the
 * application object exists. The enum lookups fall back to a default constant or to null when
 * nothing matches, and callers must handle that result.
 */
package jp.co.bravazo.android.zutsu.util;

import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;

/**
 * Every field is static and every nested type only groups constants or lookups, so the class acts
 * as a namespace; nested classes declared without static, such as UserBillingInfo, still expose
 * their constants as Define.UserBillingInfo.START_DATE without any instance.
 */
public class Define {
    // ログタグ
    public static final String LOG_TAG_FOOTPRINT = "Footprint";

    // 画面種別
    public static final int DISPLAY_TYPE_PHONE = 1;
    /**
     * Phone and tablet codes 1 and 2 overlap the screen codes below (DISPLAY_PRESS_GRAPH is also
     * 2), so a bare int must be read with knowledge of which group it came from.
     */
    public static final int DISPLAY_TYPE_TABLET = 2;

    /**
     * Screen codes are neither contiguous nor in declaration order (DISPLAY_NOTE is 7,
     * DISPLAY_COLUMN 8); a new code must avoid 2, 3, 4, 5, 7, 8, 9 and 14 so that each value still
     * names one screen.
     */
    public static final int DISPLAY_PRESS_GRAPH = 2;
    public static final int DISPLAY_NATIONWIDE_MAP = 3;
    public static final int DISPLAY_WEATHER_FORECAST = 4;
    public static final int DISPLAY_SETTINGS = 5;
    public static final int DISPLAY_COLUMN = 8;
    public static final int DISPLAY_NOTE = 7;
    public static final int DISPLAY_PASSCODE = 9;
    public static final int DISPLAY_PROFILE_TUTORIAL = 14;

    // 課金ページ関連
    public static final int POPUP_LAUNCH = 1;// 起動
    /**
     * Popup origin codes skip 4 to 6; each origin needs its own value, since only the int tells
     * them apart.
     */
    public static final int POPUP_MENU = 2;// メニュータップ
    public static final int POPUP_AD_OFF = 3;// 広告除去ポップアップ
    public static final int POPUP_FINISH_MOVIE = 7;// 動画終了直後

    // GPS状態
    public static final int GPS_FIXED = 1;
    /**
     * Three GPS states numbered 1 to 3; none is 0, so a zero-initialised int matches no state.
     */
    public static final int GPS_NOT_FIXED = 2;
    public static final int GPS_OFF = 3;

    // ひろし
    public static final int HIROSHI_NORMAL = 1;
    /**
     * The first character group uses 1 to 9 and the MARO_* group uses 10 to 15, so one int can
     * name any member of either group without collision.
     */
    public static final int HIROSHI_LV2 = 2;
    public static final int HIROSHI_LV3 = 3;
    public static final int HIROSHI_LV4 = 4;
    public static final int HIROSHI_TALK1 = 5;
    public static final int HIROSHI_TALK2 = 6;
    public static final int HIROSHI_BTN = 7;
    public static final int HIROSHI_ACTION1 = 8;
    public static final int HIROSHI_ACTION2 = 9;

    // マロ
    public static final int MARO_NORMAL = 12;
    /**
     * Values are out of order relative to their names (ACTION1 is 10, NORMAL is 12, BTN is 13);
     * match on the constant, never on relative order or arithmetic between them.
     */
    public static final int MARO_TALK1 = 14;
    public static final int MARO_TALK2 = 15;
    public static final int MARO_BTN = 13;
    public static final int MARO_ACTION1 = 10;
    public static final int MARO_ACTION2 = 11;

    // エラー
    public static final int ERROR_CODE_FAILURE = 4000;
    /**
     * Codes 4000 and 4001 are general failures, while the weather JSON errors form their own 41xx
     * block: 4100, 4101 and 4102.
     */
    public static final int ERROR_CODE_BAD_JSON = 4001;
    public static final int ERROR_CODE_BAD_WEATHER_JSON_FAILED_PARSE = 4100;
    public static final int ERROR_CODE_BAD_WEATHER_JSON_RESULT_ERROR = 4101;
    public static final int ERROR_CODE_BAD_WEATHER_JSON_FAILED_LOCATION = 4102;

    // アプリ情報
    public static final String PREF_FILE = "zutsu_pref"; // PREFファイル名
    /**
     * Each string below is a key inside the preference file named by PREF_FILE; renaming a value
     * orphans data already saved under the old key, so the string values must stay fixed even if a
     * constant is renamed.
     */
    public static final String PREF_C2DM_REGISTRATION_ID = "c2dm_registration_id"; // プッシュ通知のレジストレーションID
    public static final String PREF_C2DM_ENABLE = "c2dm_enable"; // プッシュ通知設定
    public static final String PREF_NOTIFICATION_MSG = "notification_msg"; // 最後に通知された情報
    public static final String PREF_NOTIFICATION_MSG_SAVED_DATE = "notification_msg_saved_date"; // 最後に通知された情報の保存日
    public static final String PREF_SHOW_MAP_BADGE_DATE = "show_map_badge_date";
    public static final String VERSION_INFO = "zutsu_app_version_info";
    public static final String IS_NEW_USER = "is_new_user"; // 新規ユーザーか
    public static final String IS_FIRST_LOADING = "is_first_loading";
    public static final String IS_ENCRYPTED_PREFERENCES = "is_encrypted_preference";
    public static final String SHOW_CP_SURVEY = "show_cp_survey"; // CPアンケートを表示するか
    public static final String CUSTOMER_ID = "customer_id";
    public static final String SHOW_PREMIUM_OPEN = "show_premium_open"; // プレミアム開放する
    public static final String LAUNCH_DATE = "launch_date"; // 最終起動日
    public static final String LAUNCH_DATE_FOR_TALK = "launch_date_for_talk"; // 最終起動日(ひろしトーク用)
    public static final String USER_ATTRIBUTE_CODE = "user_attribute_code";
    public static final String DRUGLIST_VERSION = "druglist_version"; // 薬リストバージョン
    public static final String DRUGLIST = "druglist";
    public static final String SHOW_NEXT_REWARD_DATE = "show_next_reward_date"; // 次回お得情報
    public static final String SHOW_REWARD_DATE = "show_reward_date"; // お得情報
    public static final String IS_SHOW_REWARD = "is_show_reward"; // お得情報を表示
    public static final String LAST_DIALOG_SHOW_TIME = "last_dialog_show_time";// 最終Dialog表示時間
    public static final String IS_ENABLED_BBMANAGER_MONITORING = "is_enabled_bbmanager_monitoring";// BBManagerの監視をするかしないか
    public static final String IS_EMITTED_PURCHASE_FOR_RESTORE = "is_emitted_purchase_for_restore";// 復旧用イベントを発火済み
    public static final String IS_ADJUSTMENT_NOTIFICATION_SETTINGS_NEEDED = "is_adjustment_notification_settings_needed";// 通知設定の調整が必要か
    public static final String ANDROID_AD_ID = "android_ad_id";// AdvertisingID
    public static final String IS_RENEWAL_VER21 = "is_renewal_ver21";//v2.1を初めて起動した
    public static final String IS_RENEWAL_VER220 = "is_renewal_ver220"; // v2.2.0リニューアルアップデートをしたか
    public static final String IS_RENEWAL_VER2218 = "is_renewal_ver2218"; // v2.2.18リニューアルアップデートをしたか
    public static final String IS_RENEWAL_VER2220 = "is_renewal_ver2220";// v2.2.20リニューアルアップデートをしたか
    public static final String IS_RENEWAL_VER2129 = "is_renewal_ver2129";// v2.1.29リニューアルアップデートをしたか
    public static final String IS_RENEWAL_VER241 = "is_renewal_ver241"; // v2.4.1リニューアルアップデートをしたか
    public static final String IS_UPDATE_GPS_FREE = "is_update_gps_free";// 無料アップデート(GPS実装)をしたか
    public static final String IS_RENEWAL_VER240 = "is_renewal_ver240";// v2.4.0リニューアルアップデートをしたか
    public static final String IS_SHOW_GPS_NOTICE = "is_show_gps_notice";// GPS利用についてのお知らせを表示する
    public static final String IS_SHOW_FITBIT_INFO_V250 = "is_show_fitbit_info_v250";// v2.5.0、Fitbitお知らせを表示する
    public static final String IS_SHOW_FITBIT_INFO_V251 = "is_show_fitbit_info_v251";// v2.5.1、Fitbitお知らせを表示する
    public static final String FITBIT_FETCH_INITIAL_DATA = "fitbit_fetch_initial_data";// Fitbit、初回データ取得
    public static final String IS_JUDGE_ENQUETE_FOR_EXISTING_PREMIUM_USER = "is_judge_enquete_for_existing_premium_user";// 既存プレミアム会員へアンケートを発動させるか
    public static final String IS_SHOW_INITIAL_PREMIUM = "is_show_initial_premium";// 初回プレミアムを表示するか
    public static final String APP_INITIAL_PREMIUM_LAUNCH_COUNT = "app_initial_premium_count";
    public static final String IS_USE_ROOM_DATA_V257 = "is_use_room_data_v257"; // v2.5.7、ROOMのデータに切り替えたか
    public static final String IS_SHOW_GPS_INFO_V260 = "is_show_gps_info_v260";//v2.6.0、GPSについてのお知らせを表示する
    public static final String IS_SHOW_INDIVIDUAL_CONSENT = "is_show_individual_consent";// 個別同意のお知らせを表示する
    public static final String IS_SHOW_WELCOME_TO_FAMILY_CARE_INFO = "is_show_welcome_to_family_care_info";// ファミリーケアのお知らせを表示する

    public static final String IS_SHOW_PREMIUM_RECOMMEND_TO_TRIAL = "is_show_premium_recommend_to_trial";// トライアルのプレミアム課金を勧める
    public static final String FUTURE_REWARD_DATE = "future_reward_date";
    public static final String PREMIUM_RECOMMEND_NEVER = "premium_recommend_never";// プレミアム課金の推奨を「今後表示しない」
    public static final String LAST_MODIFIED_DATE = "last_modified_date";// 最終編集日（Modified日付)
    public static final String AI_REPORT_RESULT_LIST = "ai_report_result_list";// AIレポート結果リスト
    public static final String FIRST_CHECK_FINISHED_LIST = "first_check_finished_list";
    public static final String CAMPAIGN_INFO = "campaign_info";
    public static final String POINT_REGISTRATION = "point_registration";// ポイント登録
    public static final String TO = "to";
    public static final String FROM = "from";
    public static final String TERM = "term";
    public static final String TIMESTAMP = "timestamp";
    /**
     * Constant name and stored string differ ("has_billing_start_date"); search by the value when
     * tracing saved data.
     */
    public static final String BILLING_START_DATE = "has_billing_start_date";
    public static final String LEAVING_APP_FOR_AUTH= "leaving_app_for_auth";// 認証のためアプリ外に出た
    public static final String KEY_IS_SHOW_ANDROID_NOUGAT_NOTIFICATION = "key_android_nougat_notification";// Android Nougatのお知らせを表示
    public static final String SAVED_RECEIPT = "saved_receipt";// 保存したレシート
    public static final String WEATHER_HEADACHE_FORECAST_DATE = "weather_headache_forecast_date";

    /*** AppLink関連 ***/
    public static final String IS_APP_LINK = "is_app_link";
    public static final String APP_LINK_MSG = "app_link_msg";
    public static final String APP_LINK_PACKAGE = "app_link_package";
    public static final String APP_LINK_START_DATE = "app_link_start_date";
    public static final String APP_LINK_END_DATE = "app_link_end_date";

    // お知らせ表示用
    public static final String APP_NOTICE_NO_FOR_DISPLAY = "app_notice_no_for_display";
    public static final String APP_NOTICE_NO_FOR_LAUNCH = "app_notice_no_for_launch";

    // feed/noticeのKey
    public static final String KEY_IS_TYPE_CHANGE = "is_type_change";
    /**
     * These three keys end with an underscore, unlike their neighbours; keep each value exactly as
     * written, since stored entries are found only by an exact key match.
     */
    public static final String KEY_TALK_READ_FLAG = "key_tark_read_flag_";
    public static final String KEY_TALK_READ_DATE = "key_tark_read_date_";
    public static final String KEY_NOTICE_LONG_SILENCE_DATE = "key_notice_long_silence_date";
    public static final String KEY_NOTICE_REQUEST_DATE = "key_notice_request_date";
    public static final String KEY_NOTICE_READ_FLAG = "key_notice_read_flag_";
    public static final String KEY_NOTICE_BOMB_HAS_PASSED_DATE = "key_notice_bomb_has_passed_date";
    public static final String KEY_PAIN_TYPE = "pain_type";
    public static final String KEY_AUTO_LOCATION_MODE = "key_auto_location_mode";
    public static final String KEY_GPS_STATUS = "key_gps_status";
    public static final String KEY_RECORD_COUNT = "record_count";
    public static final String KEY_BRACELET_NOTIFICATION = "key_bracelet_notification";
    public static final String KEY_EARPLUG_NOTIFICATION = "key_earplug_notification";
    public static final String KEY_BRACELET_NOTIFICATION_MIDNIGHT_INVALID = "key_bracelet_notification_midnight_invalid";
    public static final String KEY_EARPLUG_NOTIFICATION_MIDNIGHT_INVALID = "key_earplug_notification_midnight_invalid";
    public static final String KEY_MY_NOTIFICATION_TIME_ZONE = "key_my_notification_time_zone";
    public static final String KEY_SHOW_BLUETOOTH_PERMISSION = "key_show_bluetooth_permissiion";
    public static final String KEY_HAS_DISPLAYED_AI_REPORT_30_RECORD = "has_displayed_ai_report_30_record";

    public static final String KEY_KISYUHEN_CODE = "key_kisyuhen_code";
    public static final String KEY_KISYUHEN_EXPIRATION_DATE = "key_kisyuhen_expiration_date";

    public static final String KEY_USER_STATUS = "key_user_status";

    // FitBit
    public static final String FITBIT_DIALOG_SHOW = "fitbit_dialog_show";

    /**** プロフィール ****/
    // 登録画面
    public static final String PROFILE_TYPE = "profile_type";
    public static final String PROFILE_NAME = "profile_name";
    public static final String PROFILE_TYPE_NAME = "profile_type_name";

    /**
     * Kept deprecated next to BIRTHDAY_STRING; the two use different key strings, so data saved
     * under one is not visible through the other.
     */
    @Deprecated
    public static final String PROFILE_BIRTHDAY = "profile_birthday";
    public static final String BIRTHDAY_STRING = "birthday";

    /**
     * Stores under "profile_sex", so the key value, not the constant name, identifies the saved
     * entry.
     */
    public static final String PROFILE_GENDER = "profile_sex";
    public static final String PROFILE_ICON_ID = "profile_icon_id";
    public static final String PROFILE_ICON_IMAGE = "profile_icon_image";
    public static final String PROFILE_BREED_ID = "profile_breed_id";
    public static final String PROFILE_DISEASE = "profile_disease";
    public static final String PROFILE_MIGRAINE = "profile_migraine";

    // プロフィール
    @Deprecated
    public static final String USER_ID = "user_id";
    @Deprecated
    public static final String USER_TOKEN = "user_token";
    /**
     * Same strings as the deprecated USER_ID and USER_TOKEN above, so old and new constants read
     * and write the same stored entries.
     */
    public static final String PROFILE_USER_ID = "user_id";
    public static final String PROFILE_USER_TOKEN = "user_token";
    public static final String PROFILE_IS_MAIN_ACCOUNT = "profile_is_main_account";
    public static final String PROFILE_IS_MAIN_ACCOUNT_LOCAL = "profile_is_main_account_local";// ローカルに保持するMainAccount
    public static final String PROFILE_CHECK = "profile_check";
    public static final String ONE_TIME_PASSWORD = "one_time_password";
    public static final String BILLING_CODE = "billing_code"; // 課金種別ID
    public static final String USER_REGISTRATION_DATE = "user_registration_date";// ユーザ登録日
    public static final String CITY_CODE = "city_code";

    // パスコード
    @Deprecated
    public static final String INPUT_PASSCODE_VALUE = "input_passcode_value";

    // 薬セット
    public static final String DRUG_SET_ID = "drugset_id";
    public static final String DRUG_SET_NAME = "drugset_name";
    public static final String DRUG_SET_MEDICINES = "medicines";

    // 過去記録
    public static final String DRUG_HISTORY_KIND = "drug";
    public static final String DRUG_HISTORY_ID = "drughistory_id";
    public static final String DRUG_HISTORY_NAME = "drughistory_name";
    /**
     * DRUG_SET_MEDICINES and DRUG_HISTORY_MEDICINES are both "medicines", so they name the same
     * key wherever both are used.
     */
    public static final String DRUG_HISTORY_MEDICINES = "medicines";

    // 広告の表示指定に関した情報をShared Preferenceに格納するためのKey
    public static final String ADG_ADWIPE_IS_SHOW = "adg_is_show";

    // 既読のハンバーガーメニュー
    public static final String READ_HAMBURGER_MENU_IDS = "read_hamburger_menu_ids";

    public static final String RECOMMEND_DATE = "recommend_date";

    public static final String FAMILY_USER_ID = "family_user_id";
    public static final String FAMILY_USER_IDS = "family_user_ids";
    // メニュー画面
    public static final String APPSFLYER_ID = "appsflyer_id";
    public static final String VER2_ACTIVATE_CNT = "ver2_activate_cnt"; // 起動回数カウント
    public static final String SHOW_COLUMN_INTRO = "show_column_intro"; // コラム紹介が表示されたか
    public static final String SHOW_COLUMN_NEW_BADGE = "show_column_new_badge";       // コラムの新着バッジを表示するか
    public static final String SHOW_HINT_BADGE = "show_hint_badge";       // ヒントバッジを表示したか
    public static final String SHARE_APP_PACKAGE = "share_app_package";
    // 日付フォーマット
    public static final String CUSTOM_DATE_FORMAT_TO_DAY = "yyyyMMdd";// 日単位の共通化したDateFormat
    public static final String CUSTOM_DATE_FORMAT_TO_TIME = "yyyyMMddHH";// 時単位の共通化したDateFormat

    public static final String RISE_WARNING_FLG = "rise_warning_flg"; // 上昇警告フラグ

    public static final String FIRST_LAUNCH_DATE = "first_launch_date"; // 初回起動日
    public static final String APP_LAUNCH_COUNT = "app_launch_count"; // 起動回数
    public static final String RECORD_SUBMIT_CNT = "record_submit_cnt"; // 記録投稿回数

    /**
     * Five slots where only index 4 carries data and indexes 0 to 3 hold items built from empty
     * strings; reading the first four gives an empty item, not null. The fifth item's third
     * argument is the string "7", built by Integer.toString.
     */
    public static final PathMenuItem[] mPathMenuHiroshiItem = {
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("btn_fuki_log_1", "FRAGMENT", Integer.toString(7), "KIROKU")
    };

    /**
     * Same five-slot layout as mPathMenuHiroshiItem: only the last slot is filled, here with the
     * third argument built as the string "5".
     */
    public static final PathMenuItem[] mPathMenuMaroItem = {
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("", "", "", ""),
            new PathMenuItem("btn_fuki_share_1", "OTHER", Integer.toString(5), "SHARE")
    };

    /**
     * Inner class used only as a namespace; its two String constants are reachable without
     * creating any instance.
     */
    public class UserBillingInfo {
        public final static String START_DATE = "user_billing_info_start_date";
        public final static String EXPIRE_DATE = "user_billing_info_expire_date";
    }

    public class EnqueteTiming {
        public final static int AFTER_PURCHASE = 0;
        public final static int LAUNCH_FOR_EXISTING_PREMIUM_USER = 1; // 既存のプレミアム会員が起動
    }

    /**
     * Status codes 0 to 2; NORMAL_USER is 0, so an int field never assigned reads as the plain
     * user.
     */
    public class UserStatus {
        public final static int NORMAL_USER = 0;  // 通常ユーザー
        public final static int NORMAL_PREMIUM = 1; // 通常プレミアムユーザー
        public final static int CP_PREMIUM = 2;   // CPつきプレミアムユーザー
    }

    /**
     * UNKNOWN is 0, so an unset int field reads as UNKNOWN rather than as any named carrier.
     */
    public class BannerTargetCarrier {
        public final static int UNKNOWN = 0;
        public final static int AU = 1;
        public final static int DOCOMO = 2;
        public final static int SOFTBANK = 3;
    }

    /**
     * Mixes two kinds of constant: three "ni_"-prefixed string keys and int category codes 0 to 2,
     * where 0 is NONE.
     */
    public class NotificationInfo {
        public final static String NOTIFICATION_FOR_LAUNCH = "ni_notification_for_launch";          // key
        public final static String LAUNCH_CATEGORY = "ni_launch_category";
        public final static String PAGE_INFO = "ni_page_info";

        public final static int LAUNCH_CATEGORY_NONE = 0;
        public final static int LAUNCH_CATEGORY_WEB = 1;
        public final static int LAUNCH_CATEGORY_ACTIVITY = 2;
    }

    public class CampaignAttribute {
        public static final String PAIN_NOW = "pain_now";
    }

    /**
     * Pairs the stored ints 0 and 1 with the two drug kinds; getKind() gives the int back for
     * saving.
     */
    public enum DrugKindEnum {
        OTC(0),
        PRE(1);

        private final int kind;

        DrugKindEnum(int drugKindNum) {
            kind = drugKindNum;
        }

        /**
         * Streams over values() and returns the first constant whose kind equals num; any other
         * number, such as 5 or -1, falls back to OTC rather than null, so isPrescription() is
         * false for a bad stored value.
         */
        public static DrugKindEnum getDrugKindEnum(int num) {
            return Arrays.stream(DrugKindEnum.values()).filter(dke -> dke.getKind() == num).findFirst().orElse(OTC);
        }

        public int getKind() {
            return this.kind;
        }

        /**
         * Only PRE passes, so the OTC fallback from getDrugKindEnum reports false.
         */
        public boolean isPrescription() {
            return this == PRE;
        }
    }

    /**
     * Nine labels for eight 3-hour steps, 0 through 21 and then 0 again, so the first and last
     * labels mark the two ends of one day; only the 0 and 12 labels carry the 時 suffix.
     */
    public static final String[] rulerTimePartList = {"0時", "3", "6", "9", "12時", "15", "18", "21", "0時"};

    /**
     * Each constant carries a four-digit, zero-padded code string; the codes are not contiguous,
     * so compare by getLpCode() rather than by ordinal or position in values().
     */
    public enum LpEnum {
        LAUNCH_POPUP("0001"),
        UPDATE_LAUNCH_POPUP("0002"),
        AFTER_10RECORDS("0005"),
        PREMIUM_BANNER_ON_HAMBURGER("0006"),
        SET_NOTIFICATION_TIME_ON_HAMBURGER("0008"),
        NATIONAL_MAP("0010"),
        PAIN_NOTE_CALENDAR("0011"),
        PAIN_NOTE_REPORT("0012"),
        STANDARD("0015"),
        TURN_OFF_AD("0016"),
        TURN_OFF_AD_ON_HAMBURGER("0017"),
        AFTER_WIPE_AD("0019"),
        UPDATE_LAUNCH_POPUP_FOR_PREMIUM("0022"),
        WEATHER_FORECAST("0026"),
        FUTURE_REWARD("0028"),
        PREMIUM_OPEN_CP("0029"),
        MANAGE_FAMILY_ON_HAMBURGER_FOR_NORMAL("0031"),
        MANAGE_FAMILY_ON_HAMBURGER_FOR_PREMIUM("0032");

        private final String lpCode;

        public String getLpCode() {
            return this.lpCode;
        }

        /**
         * Enum constructors are implicitly private, so lpCode is set only here and stays fixed for
         * each constant.
         */
        LpEnum(String lpCode) {
            this.lpCode = lpCode;
        }
    }

    /**
     * UNSET is -1 rather than 0, so an unset field must be initialised to -1 explicitly; a 0
     * matches none of these values.
     */
    public static class ProfileGender {
        public final static int UNSET = -1;
        public final static int MALE = 1;
        public final static int FEMALE = 2;
        public final static int UNANSWERED = 3;
    }

    /**
     * Uses the same -1 sentinel as ProfileGender; YES and NO are 1 and 2, so 0 again matches
     * nothing.
     */
    public static class ProfileMigraine {
        public final static int UNSET = -1;
        public final static int YES = 1;
        public final static int NO = 2;
    }

    /**
     * 痛みアイコン(Lサイズ)
     */

    public final static String[] commentLargeIconResIdList = new String[]{
            "inp_icon_pain1_3.png",
            "inp_icon_pain2_3.png",
            "inp_icon_pain3_3.png",
            "inp_icon_pain4_3.png"
    };

    public final static String OTHER_DRUG_NAME = "その他のくすり";

    /**
     * Three icon file names with valid indexes 0 to 2; like commentLargeIconResIdList above, these
     * are file-name strings despite the ResId in the name, not resource ids.
     */
    public final static String[] drugLargeIconResIdList = new String[]{
            "inp_icon_drug_nein_3.png",
            "inp_icon_drug_otc_3.png",
            "inp_icon_drug_pre_3.png"
    };

    /**
     * Four tab labels at indexes 0 to 3; an index outside that range throws.
     */
    public final static String[] myDataTab = new String[]{
            "プロフィール",
            "リスト",
            "カレンダー",
            "レポート"
    };

    /**
     * Built with double-brace initialisation, which creates an anonymous SparseArray subclass and
     * fills it once during class initialisation. All keys are multiples of 5 between 880 and 1080,
     * and SparseArray keeps them sorted whatever the insertion order. get matches only an exact
     * key, so get(1012) returns null; a caller must look up a value that is itself a listed key.
     */
    public static final SparseArray<Integer> graphVerticalColor = new SparseArray<Integer>() {{
        // Every colour shares the alpha byte 0xcc, 204 of 255, and every key from 1035 up maps to
        // the same colour.
        put(1080, 0xcc7fa6ff);
        put(1075, 0xcc7fa6ff);
        put(1070, 0xcc7fa6ff);
        put(1065, 0xcc7fa6ff);
        put(1060, 0xcc7fa6ff);
        put(1055, 0xcc7fa6ff);
        put(1050, 0xcc7fa6ff);
        put(1045, 0xcc7fa6ff);
        put(1040, 0xcc7fa6ff);
        put(1035, 0xcc7fa6ff);
        // Keys 1030 down to 1000 each get their own colour, forming the band between the two flat
        // ends of the table.
        put(1030, 0xcc7faaf9);
        put(1025, 0xcc7fbae0);
        put(1020, 0xcc82c6d5);
        put(1015, 0xcceaeaea);
        put(1010, 0xcce7dcb0);
        put(1005, 0xccf6a37f);
        put(1000, 0xccfe837f);
        // From 995 down, every key maps to one colour, so all listed values at or below 995 render
        // alike.
        put(995, 0xccff7f7f);
        put(990, 0xccff7f7f);
        put(985,0xccff7f7f);
        put(980,0xccff7f7f);
        put(975,0xccff7f7f);
        put(970,0xccff7f7f);
        put(965,0xccff7f7f);
        put(960,0xccff7f7f);
        put(955,0xccff7f7f);
        put(950,0xccff7f7f);
        put(945,0xccff7f7f);
        put(940,0xccff7f7f);
        put(935,0xccff7f7f);
        put(930,0xccff7f7f);
        put(925,0xccff7f7f);
        put(920,0xccff7f7f);
        put(915,0xccff7f7f);
        put(910,0xccff7f7f);
        put(900,0xccff7f7f);
        put(895,0xccff7f7f);
        put(890,0xccff7f7f);
        put(885,0xccff7f7f);
        put(880,0xccff7f7f);
    }};

    /**
     * Three items, each built from a title, a body text and a drawable resource id, kept in array
     * order.
     */
    public static final PremiumIntroItem[] mPremiumIntroItem = {
            new PremiumIntroItem(
                    "全国マップが都道府県ごとの予報に拡大",
                    "全国主要11地点の予報から各都道府県の予報に拡大します。地方別に表示しますので、周辺の都道府県の予報も一目で確認できます。",
                    R.drawable.pre_touroku_02
            ),
            new PremiumIntroItem(
                    "記録をカレンダー表示でわかりやすく",
                    "痛み記録を付けた日が一目でわかり、記録内容もすぐに閲覧できます。また、毎日の気圧の低下状況も確認でき、自分の記録と比較できます。",
                    R.drawable.pre_touroku_03
            ),
            new PremiumIntroItem(
                    "長期的な体調の変化を月別レポートで確認",
                    "月毎に集計した痛み回数や薬の服用回数が一目で確認できます。また、痛みが出た時間や薬を服用した時間の傾向がグラフで把握できます。",
                    R.drawable.pre_touroku_04
            )
    };

    /**
     * Page-name strings, not resource ids; this list holds three names and mTutorialUpdate two.
     */
    public static final String[] mTutorialNewbie = new String[]{
            "tutorial01_1",
            "tutorial_upd_04",
            "gps_terms"
    };
    public static final String[] mTutorialUpdate = new String[]{
            "tutorial_upd_08",
            "tutorial_upd_09"
    };
    public static final String COMMENT_LOCAL_FILE_NAME = "local_comment.txt";

    /**
     * Two entries, each with a numeric id (100 and 101), a title and a string resource id from
     * R.string.
     */
    public static final NotificationSettingsItem[] mNotificationSettingsList = {
            new NotificationSettingsItem(100, "天気痛ブレス装着プッシュ通知設定", R.string.notification_info_bracelet),
            new NotificationSettingsItem(101, "Weather Relief X装着プッシュ通知設定", R.string.notification_info_earplug)
    };

    public static final String[] mSettingValues = {
            "AD_OFF_SERVICE_RECOMMEND_INTERVAL_DAYS",
            "PREMIUM_SERVICE_RECOMMEND_INTERVAL_DAYS"
    };

    /**
     * Inner class of int thresholds, used only as a namespace; MAX_PAIN_CHECK_POINT (30) is three
     * times PAIN_CHECK_POINT (10).
     */
    public class AiReportConstants {
        public static final int MAX_PAIN_CHECK_POINT = 30;
        public static final int PAIN_CHECK_POINT = 10;
        public static final int SKIP_AD_FREQUENCY = 50;
    }

    /**
     * All four keys share the review_appeal_setting_ prefix, which keeps them distinct from other
     * keys in the same store.
     */
    public class ReviewAppealSetting {
        public final static String IS_SHOW_FIRST_BILLING = "review_appeal_setting_is_show_first_billing";
        public final static String IS_SHOW = "review_appeal_setting_is_show";
        public final static String RECORD_COUNT = "review_appeal_setting_record_count";
        public final static String STATUS = "review_appeal_setting_status";
    }

    /**
     * Keys share the privacy_setting_ prefix; the ITEM_ keys each hold one per-item setting
     * alongside the two display flags.
     */
    public static class PrivacySetting {
        public final static String IS_SHOW_FIRST_NOTICE = "privacy_setting_is_show_first_notice"; // 初回ユーザーに表示したか
        public final static String IS_SHOW = "privacy_setting_is_show";                           // プライバシー項目を表示するか
        public final static String ITEM_PLACE = "privacy_setting_item_place";   // 場所の設定
        public final static String ITEM_RECORD_PAIN = "privacy_setting_item_record_pain";
        public final static String ITEM_RECORD_MEMO = "privacy_setting_item_record_memo";
        public final static String ITEM_RECORD_DRUG = "privacy_setting_item_record_drug";
        public final static String ITEM_MENSTRUAL_PERIOD = "privacy_setting_item_menstrual_period";
    }

    /*
     生理周期の設定
     */
    public static class MenstrualPeriodRecordSetting {
        public final static String IS_ACTIVE = "menstrual_period_record_setting_is_active";
        public final static String HAS_FIRST_RECORD = "menstrual_period_record_setting_has_first_record";

        public static final String ITEM_CYCLE = "menstrual_period_record_setting_cycle";
        /**
         * MAX_CYCLE and MAX_MENSTRUAL_PERIOD are plain static ints, not final, so they are read at
         * run time instead of being inlined like the String keys beside them.
         */
        public static int MAX_CYCLE = 999;

        public final static String ITEM_LENGTH = "menstrual_period_record_setting_length";
        public static int MAX_MENSTRUAL_PERIOD = 30;
    }

    /**
     * Codes 1 to 11, each used once; WEATHER_FORECAST (5) is declared out of numeric order, so
     * check the whole list before adding a code.
     */
    public static class CustomWebViewUrl {
        public static final int NOTE_PROFILE_MENSTRUAL_DATE = 1;
        public static final int NOTE_PROFILE_MENSTRUAL_DATE_LIST =2 ;
        public static final int NOTE_LIST = 3;
        public static final int NOTE_CALENDAR = 4;
        public static final int NOTE_REPORT = 6;
        public static final int WEATHER_FORECAST = 5;
        public static final int FITBIT_PROFILE = 7;
        public static final int FITBIT_REPORT = 8;
        public static final int AI_REPORT_RESULT = 9;
        public static final int NOTICE_LIST = 10;
        public static final int PET_FORECAST = 11;
    }

    /**
     * Upper-case nested class holding a CODE and NAME key pair; USER_PREMIUM_STATUS below follows
     * the same shape with its own prefix.
     */
    public static class ZUTSU_APP_INFO {
        public static final String CODE = "app_version_code";
        public static final String NAME = "app_version_name";
    }

    public static class USER_PREMIUM_STATUS {
        public static final String CODE = "premium_status_code";
        public static final String NAME = "premium_status_name";
    }

    /**
     * Declaration order differs from id order (MENIERE is id 3 but declared sixth), so ordinal()
     * and positions in values() do not match getId(); SONOTA uses 99, outside the 1 to 12 run.
     */
    public enum DiseaseEnum {
        ZUTSU(1, "頭痛"),
        ZENSOKU(2, "ぜんそく"),
        SHINKEITSU(4, "神経痛"),
        KANSETSUTSU(5, "関節痛(リウマチ)"),
        YOUTSU(6, "腰痛"),
        MENIERE(3, "メニエール病"),
        SENNI_KINTSU_SHO(7, "線維筋痛症"),
        UTSUBYO(8, "うつ病(抑うつ含む)"),
        TEIKETSUATSU(10, "低血圧"),
        JIRITSU_SHINKEI_SICCHOSHO(9, "自律神経失調症(起立性調整障害含む)"),
        SHINKEKKAN_SHIKKAN(11, "心血管疾患"),
        JUTSUGOTSU(12, "術後痛(古傷痛)"),
        SONOTA(99, "その他"),
        ;

        private final int diseaseId;
        private final String diseaseName;

        /**
         * Evaluated during enum initialisation after all constants exist, so it counts all
         * thirteen.
         */
        public static final int size = values().length;

        DiseaseEnum(int diseaseId, String diseaseName) {
            this.diseaseId = diseaseId;
            this.diseaseName = diseaseName;
        }

        public int getId() {
            return this.diseaseId;
        }

        public String getName() {
            return this.diseaseName;
        }

        // 該当なしの場合はnullを返すので、使う方で判断
        public static String getName(final int id) {
            // Linear scan over the constants; for an id such as 0 or 13 the loop finds nothing and
            // falls through.
            for (DiseaseEnum de : DiseaseEnum.values()) {
                if (de.getId() == id) return de.getName();
            }
            return null;
        }
    }

    /**
     * Ids are -1, 1 to 8 and 99; UNSET doubles as the fallback result of fromId.
     */
    public enum TypeEnum {
        UNSET(-1),
        HUMAN(1),
        DOG(2),
        CAT(3),
        RABBIT(4),
        BIRD(5),
        HAMSTER(6),
        FISH(7),
        TURTLE(8),
        OTHER(99);

        private final int typeId;

        TypeEnum(int typeId) {
            this.typeId = typeId;
        }

        public int getId() {
            return this.typeId;
        }

        /**
         * A static field in an enum body is initialised after the constants, so UNSET and HUMAN
         * already exist when the set is built.
         */
        private static final EnumSet<TypeEnum> unsetOrHuman = EnumSet.of(UNSET, HUMAN);

        /**
         * Resolves the id to a constant first, so an unknown id returns false even though fromId
         * would turn it into UNSET. Example: isUnsetOrHuman(-1) is true, isUnsetOrHuman(0) is
         * false, while fromId(0) gives UNSET.
         */
        public static boolean isUnsetOrHuman(int id) {
            for (TypeEnum te : TypeEnum.values()) {
                if (te.getId() == id) {
                    return unsetOrHuman.contains(te);
                }
            }
            return false;
        }

        /**
         * Unknown ids, such as 0 or 9, return UNSET, never null.
         */
        public static TypeEnum fromId(int id) {
            for (TypeEnum te : TypeEnum.values()) {
                if (te.getId() == id) {
                    return te;
                }
            }
            return UNSET;
        }
    }
    public static final int FAMILY_ACCOUNT_COUNT_MAX = 3;// 最大家族アカウント数

    /**
     * Three categories, -1, 1 and 2; PET covers every TypeEnum value other than HUMAN and UNSET.
     */
    public enum AccountCategoryEnum {
        UNSET(-1),
        HUMAN(1),
        PET(2);

        private int accountCategory;

        AccountCategoryEnum(int accountCategory) {
            this.accountCategory = accountCategory;
        }

        public int getId() {
            return this.accountCategory;
        }

        public boolean isHuman() {
            return this == HUMAN;
        }
        public boolean isPet() {
            return this == PET;
        }
        /**
         * Goes through TypeEnum.fromId, so an unknown typeId becomes TypeEnum.UNSET and lands in
         * default. Examples: 1 gives HUMAN, 2 (DOG) or 99 (OTHER) gives PET, -1 or 0 gives UNSET.
         * A constant added to TypeEnum also falls to UNSET until a case is written for it.
         */
        public static AccountCategoryEnum fromTypeId(int typeId) {
            TypeEnum te = TypeEnum.fromId(typeId);
            switch (te) {
                case HUMAN:
                    return HUMAN;
                case DOG:
                case CAT:
                case RABBIT:
                case BIRD:
                case HAMSTER:
                case FISH:
                case TURTLE:
                case OTHER:
                    return PET;
                default:
                    return UNSET;
            }
        }
    }

    // 時間軸タイプ：① 過去、② 現在、③ 未来
    public enum TenseEnum {
        PAST,
        NOW,
        FUTURE;
        /**
         * NOW is in both sets, so isPastNow and isNowFuture are both true for NOW; PAST and FUTURE
         * each pass only one test.
         */
        private static final EnumSet<TenseEnum> pastNow = EnumSet.of(PAST, NOW);
        public boolean isPastNow() {
            return pastNow.contains(this);
        }
        private static final EnumSet<TenseEnum> nowFuture = EnumSet.of(NOW, FUTURE);
        public boolean isNowFuture() {
            return nowFuture.contains(this);
        }
        public boolean isFuture() {
            return (FUTURE == this);
        }
    }

    /**
     * Codes are the strings "0", "1" and "2", compared as strings, so "01" or " 1" match nothing.
     */
    public enum BillingCodeEnum {
        //    0:無料ユーザー
        //    1:契約ユーザー
        FREE("0"),
        PREMIUM("1"),
        FAMILY_CARE("2");

        private final String code;

        BillingCodeEnum(String code) {
            this.code = code;
        }

        /**
         * Calls equals on each constant's own code, so a null argument finds no match and returns
         * null instead of throwing; direct callers must check for null.
         */
        public static BillingCodeEnum fromCode(String code) {
            for (BillingCodeEnum bce: BillingCodeEnum.values()) {
                if (bce.getCode().equals(code)) return bce;
            }
            return null;
        }

        /**
         * All three helpers go through fromCode, so null or unknown codes give false. Example: "2"
         * passes isPremiumOrFamilyCare and isFamilyCare but not isPremium, while "1" passes
         * isPremiumOrFamilyCare and isPremium.
         */
        public static boolean isPremiumOrFamilyCare(String code) {
            BillingCodeEnum bce = BillingCodeEnum.fromCode(code);
            return (bce == PREMIUM || bce == FAMILY_CARE);
        }

        public static boolean isFamilyCare(String code) {
            BillingCodeEnum bce = BillingCodeEnum.fromCode(code);
            return (bce == FAMILY_CARE);
        }

        public static boolean isPremium(String code) {
            BillingCodeEnum bce = BillingCodeEnum.fromCode(code);
            return (bce == PREMIUM);
        }

        public String getCode() {
            return this.code;
        }
    }

    /**
     * Each product id maps to a billing code; only the family-care id gives "2", all others give
     * "1". It reads BillingCodeEnum's private code field directly, which Java allows because both
     * enums are nested in Define.
     */
    public enum PurchaseIds {
        ZUTOOL_PREMIUM_SERVICE_FAMILYCARE("zutool_premium_service_familycare", BillingCodeEnum.FAMILY_CARE.code),
        ZUTOOL_PREMIUM_SERVICE1MONTHFREE("zutool_premium_service_1monthfree", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE7DAYFREE("zutool_premium_service_7dayfree", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE("zutool_premium_service", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE1MONTHFREE_CPN("zutool_premium_service_1monthfree_cpn", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE_YEAR("zutool_premium_service_year", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE2WEEKFREE("zutool_premium_service_2weekfree", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE60DAYSFREE("zutool_premium_service_60daysfree", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PREMIUM_SERVICE_YEAR1800("zutool_premium_service_year_1800", BillingCodeEnum.PREMIUM.code),
        ZUTOOL_PLUS0200("zutool_plus_0200", BillingCodeEnum.PREMIUM.code),
        ;

        final String id;
        final String code;

        PurchaseIds(String id, String code) {
            this.id = id;
            this.code = code;
        }

        /**
         * Builds a new list on each call, in declaration order, with one id per constant, ten in
         * all.
         */
        public static List<String> getAllIds() {
            List<String> list = new ArrayList<>();
            for (PurchaseIds ids : PurchaseIds.values()) list.add(ids.id);
            return list;
        }

        /**
         * Exact, case-sensitive match on id; a null or unknown id returns null, and passing that
         * to the BillingCodeEnum helpers yields false.
         */
        public static String getCodeById(String id) {
            for (PurchaseIds ids : PurchaseIds.values()) {
                if (ids.id.equals(id)) return ids.code;
            }
            return null;
        }
    }

    /**
     * Each span is created once, during Define's static initialisation, from the application
     * context, so the first touch of a non-constant Define field must come after MainApplication's
     * instance is set. The six spans are shared objects; setting one instance twice on the same
     * Spannable moves it instead of adding a second range.
     */
    public static final TextAppearanceSpan largeTextSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.GraphHeaderLargeStyle);
    public static final TextAppearanceSpan mediumTextSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.GraphHeaderMediumStyle);
    public static final TextAppearanceSpan smallTextSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.GraphHeaderSmallStyle);
    public static final TextAppearanceSpan smallestTextSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.GraphHeaderSmallestStyle);
    public static final TextAppearanceSpan deltaPlusTextSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.GraphHeaderDeltaPlusStyle);
    public static final TextAppearanceSpan deltaMinusTextSpan = new TextAppearanceSpan(MainApplication.Companion.getInstance().getApplicationContext(), R.style.GraphHeaderDeltaMinusStyle);

    /**
     * Maps code strings to lower-case name strings using double-brace initialisation; several keys
     * share one name, and a code that is not listed gives null from get. Matching is by exact
     * string, so a code must be passed as text with no padding or separators.
     */
    public static final HashMap<String, String> carrierCode = new HashMap<String, String>() {
        {
            put("44000", "softbank");
            put("44001", "kddi");
            put("44002", "hce");
            put("44003", "iij");
            put("44004", "jrc");
            put("44005", "wcp");
            put("44006", "sakura");
            put("44007", "closip");
            put("44008", "panasonic");
            put("44009", "marubeni");
            put("44010", "docomo");
            put("44011", "rakuten");
            put("44012", "wainet");
            put("44013", "ntt");
            put("44014", "grapeone");
            put("44015", "bbbackbone");
            put("44016", "nij");
            put("44017", "ogbc");
            put("44018", "kcn");
            put("44019", "nesic");
            put("44020", "softbank");
            put("44021", "softbank");
            put("44022", "jtower");
            put("44023", "fujitsu");
            put("44050", "kddi");
            put("44051", "kddi");
            put("44052", "kddi");
            put("44053", "kddi");
            put("44054", "kddi");
            put("44070", "kddi");
            put("44071", "kddi");
            put("44072", "kddi");
            put("44073", "kddi");
            put("44074", "kddi");
            put("44075", "kddi");
            put("44076", "kddi");
            put("44078", "kddi");
            // Six-digit keys are distinct strings from the five-digit ones, so lookup needs the
            // code at its full length; a longer code never falls back to a shorter entry.
            put("441000", "wcp");
            put("441001", "wcp");
            put("441002", "wcp");
            put("441003", "wcp");
            put("441004", "wcp");
            put("441005", "wcp");
            put("441006", "wcp");
            put("441007", "wcp");
            put("441008", "wcp");
            put("441009", "wcp");
            put("441010", "softbank");
            put("441011", "softbank");
            put("441012", "softbank");
            put("441013", "softbank");
            put("441014", "softbank");
            put("441015", "softbank");
            put("441016", "softbank");
            put("441017", "softbank");
            put("441018", "softbank");
            put("441019", "softbank");
            put("441200", "soracom");
            put("441201", "olens");
            put("441202", "sonywc");
            put("441203", "gujo");
            put("441204", "ycom");
            put("441205", "katch");
            put("441206", "mitsubishielectric");
            put("441207", "mki");
            put("441208", "chudenko");
            put("441209", "ctt");
            put("441210", "ntt-east");
        }
    };
}
