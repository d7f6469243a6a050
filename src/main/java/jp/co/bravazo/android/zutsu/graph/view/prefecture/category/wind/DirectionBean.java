/*
 * Mutable holder for an int wind direction code and its display name. The two are set by separate
 * setters, so nothing keeps them consistent.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.wind;

/**
 * 風向を表すビーンクラスです。
 * 
 */
public class DirectionBean
{
    /** 風向コード */
    private int code;
    /** 風向表示名称 */
    private String name;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Fields that were never set print as code=0 and name=null.
        return "DirectionBean [code=" + code + ", name=" + name + "]";
    }

    /**
     * 風向コードを返します。
     * @return 風向コード
     */
    public int getCode()
    {
        return code;
    }

    /**
     * 風向コードを設定します。
     * @param code 風向コード
     */
    public void setCode(final int code)
    {
        this.code = code;
    }

    /**
     * 風向表示名称を設定します。
     * @param name 風向表示名称
     */
    public void setName(final String name)
    {
        this.name = name;
    }
}
