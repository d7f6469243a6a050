/*
 * Integer codes for forecast categories and forecast days, kept as constants in a class that
 * cannot be instantiated; NONE is -1, categories run 1 to 5 and days 10 to 12.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category;

/**
 * 選択されたカテゴリー情報
 *
 */
public class CategoryConstants {

    private CategoryConstants() {}

    /** 表示しない */
    public static final int NONE = -1;

    /** 気圧 */
    public static final int PRESSURE = 1;
    /** 天気 */
    public static final int WEATHER = 2;
    /** 気温 */
    public static final int TEMPERATURE = 3;
    /** 風 */
    public static final int WIND = 4;
    /** 湿度 */
    public static final int HUMIDITY = 5;
    /** 今日 */
    public static final int TODAY = 10;
    /** 明日 */
    public static final int TOMORROW = 11;
    /** 明後日 */
    public static final int DAY_AFTER_TOMORROW = 12;

}
