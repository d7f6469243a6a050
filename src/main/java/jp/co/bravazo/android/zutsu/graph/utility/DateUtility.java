package jp.co.bravazo.android.zutsu.graph.utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.bravazo.android.zutsu.util.Utility;

public class DateUtility {


  /**
   * インスタンス化禁止.
   */
  private DateUtility(){}


  /**
   * 日付の差を計算する.
   * @param date1 時間
   * @param date2 時間
   * @return 差
   */
  public static int diffDays(long date1, long date2)
  {
    // Counts whole 86,400,000 ms spans, with integer division truncating toward zero. For example,
    // 47 hours gives 1 and -36 hours gives -1.
    int diff = (int)((date2 - date1) / (24 * 60 * 60 * 1000));
    return diff;
  }



  /**
   * 日付の文字列変換.
   * @param time 時間
   * @param format 変換フォーマット
   * @return 日付の文字列
   */
  public static String convertDateToString(long time, String format) {
    SimpleDateFormat dataFormat = Utility.createDateFormat(format);
    return dataFormat.format(time);
  }

  /**
   * 日付の文字列変化.
   * @param data 日時
   * @return 変換結果(yyyyMMdd_HHmmss_SSS)
   */
  public static String convertDateToString(long data) {

    return convertDateToString(data, "yyyyMMdd_HHmmss_SSS");
  }


  /**
   * 日付の文字列リストを取得する.
   * @param date1 時間
   * @param size サイズ(その日以降のsize分)
   * @return その日以降の文字列リスト
   */
  public static List<String> getDateStrings(long date1, int size) {

    // size must not be negative, or the ArrayList constructor throws. A size of 0 returns an empty
    // list.
    final List<String> list = new ArrayList<>(size);
    final Calendar calender1 = Calendar.getInstance();

    // Starts from local midnight of date1. Adding DAY_OF_MONTH rolls over month and year ends, so
    // Jan 31 is followed by Feb 1.
    calender1.setTimeInMillis(date1);
    calender1.set(Calendar.HOUR_OF_DAY, 0);
    calender1.set(Calendar.MINUTE, 0);
    calender1.set(Calendar.SECOND, 0);
    calender1.set(Calendar.MILLISECOND, 0);

    SimpleDateFormat simpleDateFormat = Utility.createDateFormat("yyyyMMdd");

    for(int index = 0; index < size; index++){

      list.add(simpleDateFormat.format(calender1.getTime()));
      calender1.add(Calendar.DAY_OF_MONTH, 1);

    }

    return list;

  }

}
