/*
 * Reads a whole stream or file into a String. convertFileToString opens the file and passes the
 * stream to convertInputStreamToString, which reads it in 1024-char chunks with the platform
 * default charset. The file version logs any failure and returns null, while the stream version
 * throws IOException.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtility {


  /**
   * インスタンス化禁止.
   */
  private IOUtility(){}



  /**
   * ストリーム → 文字列 変換.
   */
  public static String convertInputStreamToString(InputStream stream) throws IOException {

    final StringBuilder builder = new StringBuilder();
    final char[] buffer = new char[1024];
    int numRead;

    // Closing the reader also closes the stream that was passed in, so the caller cannot read it
    // again afterwards.
    try(BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {

      while ((numRead = reader.read(buffer)) >= 0) {
        builder.append(buffer, 0, numRead);
      }

    }

    return builder.toString();
  }


  /**
   * ファイル → 文字列 変換.
   */
  public static String convertFileToString(File file) {

    try(FileInputStream fileInputStream = new FileInputStream(file)) {

      return IOUtility.convertInputStreamToString(fileInputStream);

    } catch(Exception e) {
      FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
    }

    // Reached only after an exception has been caught and logged.
    return null;

  }

}
