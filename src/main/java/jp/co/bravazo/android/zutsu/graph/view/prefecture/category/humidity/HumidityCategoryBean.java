package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.humidity;

/**
 * 湿度のカテゴリを表すビーンクラスです。
 * 
 */
public class HumidityCategoryBean
{
    /** 湿度の閾値 */
    private double min;
    /** 単位 */
    private String unit;
    /** 快適度 */
    private boolean isKaiteki;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // The threshold is printed under the field's own name min, not as humidityPar.
        return "HumidityCategoryBean [unit=" + unit + ", min=" + min + ", isKaiteki=" + isKaiteki + "]";
    }

    /**
     * 湿度の閾値を返します
     * @return 湿度の閾値
     */
    public double getHumidityPar()
    {
        return min;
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
     * 快適度かを返します。
     * @return 快適度ならtrue
     */
    public boolean isKaiteki()
    {
        return isKaiteki;
    }
    
    /**
     * 湿度の閾値を設定します
     * @param humidityPar 湿度の閾値
     */
    public void setHumidityPar(final double humidityPar)
    {
        // Stored in the field min. Until set, the threshold is 0.0, the unit null and the flag
        // false.
        this.min = humidityPar;
    }
    
    /**
     * 快適度を設定します。
     * @param kaiteki 快適度
     */
    public void setKaiteki(final boolean kaiteki)
    {
        this.isKaiteki = kaiteki;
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
