/*
 * Holds Bundle key strings, each equal to its constant's name, for a city code, a provider flag
 * and a caller activity's class name; the private constructor blocks instances.
 */
package jp.co.bravazo.android.zutsu.constants;

public class BundleKeyConstants {
    /**
     * コンストラクタ
     */
    private BundleKeyConstants() {
    }

    /** 都道府県市区町村コード */
    public static final String CITY_CODE = "CITY_CODE";

    /** 投稿グループ */
    public static final String IS_PROVIDER = "IS_PROVIDER";

    /** 呼び出し元のアクティビティ */
    public static final String CALLER_ACTIVITY_CLASS_NAME = "CALLER_ACTIVITY_CLASS_NAME";



}
