package jp.co.bravazo.android.zutsu.graph.view.prefecture.category.pressure;

/**
 * 気圧レベルのコンスタントクラスです。
 * 
 */
public class PressureLevelConstants
{
    /**
     * 問題なし
     */
    public static final int NORMAL = 1;
    /**
     * ちょっと注意
     */
    public static final int LITTLE_CAUTION = 2;
    /**
     * 注意
     */
    public static final int CAUTION = 3;
    /**
     * 警戒
     */
    public static final int WARNING = 4;
    /**
     * 特別警戒
     */
    public static final int SUPER_WARNING = 5;

    /**
     * 生成しない
     */
    private PressureLevelConstants()
    {
    }

}
