package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind;

/**
 * 風速カテゴリを表すビーンクラスです。
 * 
 */
public class WindCategoryBean
{
    /** 風速 */
    private double windSpeed;
    /** 単位 */
    private String unit;
    /** 方向 */
    private DirectionBean direction;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // The direction is printed through its own toString, or as null when unset.
        return "WindCategoryBean [windSpeed=" + windSpeed + ", unit=" + unit + ", direction=" + direction + "]";
    }

    /**
     * 風向を返します。
     * @return 風向
     */
    public DirectionBean getDirection()
    {
        // Returns null until setDirection has been called.
        return direction;
    }

    /**
     * 単位を返します
     * @return 単位
     */
    public String getUnit()
    {
        return unit;
    }

    /**
     * 風速を返します。
     * @return 風速
     */
    public double getWindSpeed()
    {
        return windSpeed;
    }

    /**
     * 風向を設定します。
     * @param direction 風向
     */
    public void setDirection(final DirectionBean direction)
    {
        this.direction = direction;
    }

    /**
     * 単位を設定します。
     * @param unit 単位
     */
    public void setUnit(final String unit)
    {
        this.unit = unit;
    }

    /**
     * 風速を設定します。
     * @param windSpeed 風速
     */
    public void setWindSpeed(final double windSpeed)
    {
        // Stored as given. The unit is a separate string and is never applied to the speed. The
        // speed stays 0.0 until set.
        this.windSpeed = windSpeed;
    }
}
