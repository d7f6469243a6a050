/*
 * Checked exception that carries an int error code alongside its message. The code is fixed at
 * construction and read back through getErrorCode.
 */
package jp.co.bravazo.android.zutsu.graph.task;

/**
 * 天気情報取得タスクの例外
 */

public class GetWeatherTaskException extends Exception {

  /** エラーコード */
  private int errorCode;

  /**
   * コンストラクタ
   * @param detailMessage 詳細エラーメッセージ
   * @param errorCode エラーコード
   */
  public GetWeatherTaskException(String detailMessage, int errorCode) {
    super(detailMessage);
    this.errorCode = errorCode;
  }

  /**
   * @return errorCode
   */
  public int getErrorCode() { return errorCode; }
}
