package com.socdm.d.adgeneration.mediation.admob;

import android.content.Context;

public class Utility {
    /**
     * dpをpx単位に変換する<br>
     *
     * @param context コンテキスト
     * @param dp      変換するdp値
     * @return 変換後のpx値（変換できない場合は0）
     */
    public static int convertToPixelsFromDp(Context context, int dp) {

        int pixels = 0;
        float scale = 0;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest: 5dp at density 1.5 is 7.5, which
            // gives 8px. A null context gives 0.
            pixels = (int) (dp * scale + 0.5f);
        } catch (NullPointerException e) {
            pixels = 0;
        }

        return pixels;
    }

    /**
     * 文字列の末尾を切り捨て '...' で省略する
     *
     * @param text      処理対象の文字列
     * @param maxLength 最大文字数
     * @return 処理後の文字列
     */
    public static String shortenTextTail(String text, int maxLength) {
        // text must not be null. The result can be three chars longer than maxLength: "abcdef"
        // with 3 gives "abc...".
        return (text.length() > maxLength) ? text.substring(0, maxLength) + "..." : text;
    }
}
