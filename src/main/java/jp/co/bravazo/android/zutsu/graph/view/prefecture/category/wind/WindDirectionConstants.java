/*
 * Assigns sixteen wind directions the int codes 1 to 16 in declaration order, starting at
 * north-northeast, so north comes last as 16 and no direction uses 0. The class only holds these
 * constants and cannot be instantiated.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind;

/**
 * 風向のコンスタントクラスです。
 * 
 */
public class WindDirectionConstants
{
    /**
     * 北北東
     */
    public static final int WIND_DIRECTION_CODE_NORTH_NORTHEAST = 1;
    /**
     * 北東
     */
    public static final int WIND_DIRECTION_CODE_NORTHEAST = 2;
    /**
     * 北東諸島
     */
    public static final int WIND_DIRECTION_CODE_NORTHEAST_ISLAND = 3;
    /**
     * 真東
     */
    public static final int WIND_DIRECTION_CODE_EAST = 4;
    /**
     * 東南東
     */
    public static final int WIND_DIRECTION_CODE_EAST_SOUTHEAST = 5;
    /**
     * 東南
     */
    public static final int WIND_DIRECTION_CODE_SOUTHEAST = 6;
    /**
     * 南南東
     */
    public static final int WIND_DIRECTION_CODE_SOUTH_SOUTHEAST = 7;
    /**
     * 真南
     */
    public static final int WIND_DIRECTION_CODE_SOUTH = 8;
    /**
     * 南南西
     */
    public static final int WIND_DIRECTION_CODE_SOUTH_SOUTHWEST = 9;
    /**
     * 南西
     */
    public static final int WIND_DIRECTION_CODE_SOUTHWEST = 10;
    /**
     * 西南西
     */
    public static final int WIND_DIRECTION_CODE_WEST_SOUTHWEST = 11;
    /**
     * 真西
     */
    public static final int WIND_DIRECTION_CODE_WEST = 12;
    /**
     * 西北西
     */
    public static final int WIND_DIRECTION_CODE_WEST_NORTHWEST = 13;
    /**
     * 北西
     */
    public static final int WIND_DIRECTION_CODE_NORTHWEST = 14;
    /**
     * 北北西
     */
    public static final int WIND_DIRECTION_CODE_NORTH_NORTHWEST = 15;
    /**
     * 真北
     */
    public static final int WIND_DIRECTION_CODE_NORTH = 16;

    
    /**
     * Private and empty so no instance can be made from outside; the constants are read
     * statically, e.g. WIND_DIRECTION_CODE_SOUTH gives 8.
     */
    private WindDirectionConstants()
    {
        
    }
}
