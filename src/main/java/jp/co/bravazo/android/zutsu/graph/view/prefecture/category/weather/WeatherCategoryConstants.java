/*
 * Gathers weather-code int constants and a three-value weather grouping (FINE 1, CLOUDY 2, RAIN 3)
 * in a class that cannot be instantiated. Each code constant's value equals the number in its
 * name, and the codes are declared in four blocks by hundreds: 100s, 200s, 300s and 400s.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.weather;

/**
 * 天気のコンスタントクラスです。
 * 
 */
public class WeatherCategoryConstants
{
    /**
     * These are compile-time constants, so any comparison against them has the number inlined into
     * the calling code; changing a value means recompiling its users.
     */
    public static final int WEATHER_CODE_100 = 100;
    public static final int WEATHER_CODE_101 = 101;
    public static final int WEATHER_CODE_102 = 102;
    public static final int WEATHER_CODE_103 = 103;
    public static final int WEATHER_CODE_104 = 104;
    public static final int WEATHER_CODE_105 = 105;
    public static final int WEATHER_CODE_114 = 114;
    public static final int WEATHER_CODE_111 = 111;
    public static final int WEATHER_CODE_117 = 117;

    public static final int WEATHER_CODE_200 = 200;
    public static final int WEATHER_CODE_201 = 201;
    public static final int WEATHER_CODE_202 = 202;
    public static final int WEATHER_CODE_203 = 203;
    public static final int WEATHER_CODE_204 = 204;
    public static final int WEATHER_CODE_205 = 205;
    public static final int WEATHER_CODE_214 = 214;
    public static final int WEATHER_CODE_211 = 211;
    public static final int WEATHER_CODE_217 = 217;

    public static final int WEATHER_CODE_300 = 300;
    public static final int WEATHER_CODE_301 = 301;
    public static final int WEATHER_CODE_302 = 302;
    public static final int WEATHER_CODE_303 = 303;
    public static final int WEATHER_CODE_309 = 309;
    public static final int WEATHER_CODE_311 = 311;
    public static final int WEATHER_CODE_313 = 313;
    public static final int WEATHER_CODE_315 = 315;

    /**
     * As in the 100s and 200s blocks, which list 114 before 111 and 214 before 211, this block
     * lists 414 before 413; declaration order has no effect on any value.
     */
    public static final int WEATHER_CODE_400 = 400;
    public static final int WEATHER_CODE_401 = 401;
    public static final int WEATHER_CODE_402 = 402;
    public static final int WEATHER_CODE_403 = 403;
    public static final int WEATHER_CODE_409 = 409;
    public static final int WEATHER_CODE_411 = 411;
    public static final int WEATHER_CODE_414 = 414;
    public static final int WEATHER_CODE_413 = 413;

    /**
     * 快適な天気
     */
    public static final int FINE = 1;
    /**
     * 悪天候
     */
    public static final int CLOUDY = 2;
    /**
     * 雨
     */
    public static final int RAIN = 3;

    
    /**
     * 生成しない
     */
    private WeatherCategoryConstants()
    {
    }

}
