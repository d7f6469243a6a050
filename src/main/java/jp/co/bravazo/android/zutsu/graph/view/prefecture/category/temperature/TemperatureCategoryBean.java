/*
 * Mutable holder for an int maximum and minimum temperature plus a unit string, all filled through
 * setters. Nothing checks that min stays at or below max, so setting max 10 and min 15 keeps both
 * values as given.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.temperature;

/**
 * 気温のカテゴリを表すビーンクラスです。
 * 
 */
public class TemperatureCategoryBean
{
    /** 最高気温 */
    private int max;
    /** 最低気温 */
    private int min;
    /** 単位 */
    private String unit;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // A bean with nothing set prints as "TemperatureCategoryBean [max=0, min=0, unit=null]".
        return "TemperatureCategoryBean [max=" + max + ", min=" + min + ", unit=" + unit + "]";
    }

    /**
     * 最高気温を返します。
     * @return 最高気温
     */
    public int getMax()
    {
        return max;
    }

    /**
     * 最低気温を返します。
     * @return 最低気温
     */
    public int getMin()
    {
        return min;
    }

    /**
     * 最高気温を設定します。
     * @param max 最高気温
     */
    public void setMax(final int max)
    {
        this.max = max;
    }

    /**
     * 最低気温を設定します。
     * @param min 最低気温
     */
    public void setMin(final int min)
    {
        this.min = min;
    }

    /**
     * 単位を設定します。
     * @param unit 単位
     */
    public void setUnit(final String unit)
    {
        this.unit = unit;
    }
}
