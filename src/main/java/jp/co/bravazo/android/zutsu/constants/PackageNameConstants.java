package jp.co.bravazo.android.zutsu.constants;

/**
 * Android パッケージ名定数
 */
public class PackageNameConstants {

    /**
     * コンストラクタ
     */
    private PackageNameConstants() {
    }

    /** TWITTER */
    public static final String TWITTER = "com.twitter.android";

    /** FaceBook */
    public static final String FACE_BOOK = "com.facebook.katana";

    /** HATENA_BOOKMARK */
    public static final String HATENA_BOOKMARK = "com.hatena.android.bookmark";

    /** LINE */
    public static final String LINE = "jp.naver.line.android";
}
