/*
 * Builds the cache directory paths for the menu JSON and its images, both under the app cache
 * directory.
 */
package jp.co.bravazo.android.zutsu.hamburger;

import android.content.Context;

import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

/**
 * ハンバーガーメニューに関するユーティリティ
 */
public class HamburgerUtility {

    /**
     * Private so that the class is used only through its static methods.
     */
    private HamburgerUtility() {

    }

    /**
     * ハンバーガーメニューのキャッシュパスを取得する
     * @return ハンバーガーメニューのキャッシュパス
     */
    public static String getHamburgerCacheDirString(Context context) {
        String dir = StringUtility.append(context.getCacheDir(), "/hamburger");
        DebugLogger.d("dir = ", dir);
        return dir;
    }

    /**
     * 画像保存ディレクトリのパスを取得する
     * @return 画像保存ディレクトリのパス
     */
    public static String getHamburgerImageDirString(Context context) {
        // Derived from the menu cache path, giving <cache>/hamburger/images.
        String dir = getHamburgerCacheDirString(context).concat("/images");
        DebugLogger.d("dir = ", dir);
        return dir;
    }
}
