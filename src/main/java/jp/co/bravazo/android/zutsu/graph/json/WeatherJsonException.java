package jp.co.bravazo.android.zutsu.graph.json;

/**
 * 天気情報JSONに関する例外
 */

public class WeatherJsonException extends Exception {

  /** エラーコード */
  private int errorCode;

  /**
   * コンストラクタ
   * @param detailMessage 詳細エラーメッセージ
   * @param errorCode エラーコード
   */
  public WeatherJsonException(String detailMessage, int errorCode) {
    // The error code is kept apart from the message. GetWeatherTask copies it into its own
    // exception, so the parser's codes reach the listener.
    super(detailMessage);
    this.errorCode = errorCode;
  }

  /**
   * コンストラクタ
   * @param detailMessage 詳細エラーメッセージ
   * @param errorCode エラーコード
   * @param cause 例外Cause
   */
  public WeatherJsonException(String detailMessage, int errorCode,
      Throwable cause) {
    // The cause is kept so the original parse failure is still logged with its stack trace.
    super(detailMessage, cause);
    this.errorCode = errorCode;
  }

  /**
   * @return errorCode
   */
  public int getErrorCode() { return errorCode; }
}
