/*
 * Mutable holder that pairs an int pressure level with its display name. Both are filled through
 * setters after the default constructor, so until they are set, level is 0 and name is null.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.pressure;

/**
 * 気圧のカテゴリを表すビーンクラスです。
 * 
 */
public class PressureCategoryBean
{
    /** 気圧レベル */
    private int level;
    /** 気圧表示名称 */
    private String name;

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // A name that was never set prints as null, as in "PressureCategoryBean [level=0,
        // name=null]".
        return "PressureCategoryBean [level=" + level + ", name=" + name + "]";
    }

    /**
     * 気圧レベルを返します。
     * @return 気圧レベル
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * 気圧表示名称を返します。
     * @return 気圧表示名称
     */
    public String getName()
    {
        return name;
    }

    /**
     * 気圧レベルを設定します。
     * @param level 気圧レベル
     */
    public void setLevel(final int level)
    {
        this.level = level;
    }

    /**
     * 気圧表示名称を設定します。
     * @param name 気圧表示名称
     */
    public void setName(final String name)
    {
        this.name = name;
    }
}
