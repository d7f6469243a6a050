/*
 * Debounces clicks and touch-ups across the app with static timestamps shared by all callers: a
 * click is accepted only 1000 ms after the last accepted click, and a touch-up 500 ms after the
 * last accepted touch-up.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

public class ViewUtility {


  private static final long TOUCHE_UP_DELAY = 500L;
  private static final long CLICK_DELAY = 1000L;
  private static long mOldClickTime;
  private static long mOldTouchUpTime;



  /**
   * クリックイベントが発生しているかどうか.
   * @return 正常のクリックイベント発生かどうか
   */
  public static boolean isClickEvent() {

    long time = System.currentTimeMillis();

    // A rejected call does not update the time, so the window is measured from the last accepted
    // event: accepted at t, rejected at t+400, accepted at t+1000.
    if (time - mOldClickTime < CLICK_DELAY) {
      return false;
    }

    mOldClickTime = time;

    return true;

  }


  /**
   * タッチアップイベントが発生しているかどうか.
   * @return 正常のタッチアップイベント発生かどうか
   */
  public static boolean isToucheUpEvent() {

    long time = System.currentTimeMillis();

    if (time - mOldTouchUpTime < TOUCHE_UP_DELAY) {
      return false;
    }

    mOldTouchUpTime = time;

    return true;

  }



}
