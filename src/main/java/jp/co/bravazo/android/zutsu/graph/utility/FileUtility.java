/*
 * Static helpers for files: checking whether an app-private file exists, writing text or a Bitmap
 * to disk, copying, listing and recursively deleting directory trees, and asking the media scanner
 * to index new files. stringToFile and fileSave both create missing parent directories and the
 * file before writing. stringToFile then hands the path to MediaScannerConnection, as scanFile
 * does for any set of files. Most failures become a false return or a log entry through the
 * footprint logger rather than an exception. No state is kept between calls.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtility {


  /**
   * インスタンス化禁止
   */
  private FileUtility() {}



  /**
   * ローカルファイルの存在確認.
   */
  public static boolean existLocalFile(Context context, String path) {

    // openFileInput resolves path inside the app's private files directory, so a missing file
    // shows up as FileNotFoundException and becomes false.
    try {

      FileInputStream getLocalFIS = context.openFileInput(path);

    } catch (FileNotFoundException e) {
      return false;
    }

    return true;

  }


  /** アプリケーションルート直下のディレクトリパスを取得する.
   *
   * @param context コンテキスト
   * @return アプリケーションルート直下のパス
   */
  private static File getApplicationRootPath(Context context) {

    // The parent of getFilesDir is the app's own data directory, one level above "files".
    return context.getFilesDir().getParentFile();
  }



  /**
   * 指定ディレクトリ以下の全ファイルのリストを取得する.
   * @param file ファイル
   * @return 指定ファイル以下の全ファイル
   */
  private static List<File> getFileList(File file) {

    // A null or non-directory argument gives null, not an empty list, so callers must check for
    // null.
    if(file == null || !file.isDirectory()) {
      return null;
    }

    List<File> fileList = new ArrayList<>();
    // The result holds only regular files; directories are descended into but never added
    // themselves.
    searchFile(file.listFiles(), fileList);

    return fileList;

  }


  /** 引数のファイルから再帰的に探索する.
   *
   * @param files 再帰的に探索するファイルの配列
   * @param list 全てのファイルを格納するリスト
   */
  private static void searchFile(File[] files, List<File> list) {

    // Depth-first walk, so the order of the result follows the order listFiles returns at each
    // level.
    for(File file : files) {

      if(file.isDirectory()) {
        searchFile(file.listFiles(), list);
      } else {
        list.add(file);
      }

    }

  }



  /**
   * ファイルコピー.
   * @param src コピー元
   * @param dist コピー先
   */
  private static boolean fileCopy(File src, File dist) {
    FootprintKt.footprint(new Object[]{"inputFile = ", src}, LogPriority.INFO, "Footprint");
    FootprintKt.footprint(new Object[]{"outputFile = ", dist}, LogPriority.INFO, "Footprint");

    FileChannel inChannel = null;
    FileChannel outChannel = null;

    try {
      inChannel = new FileInputStream(src).getChannel();
      // FileOutputStream truncates an existing destination, so dist is overwritten rather than
      // appended to.
      outChannel = new FileOutputStream(dist).getChannel();
      // One transferTo call copies from position 0 to the current size of the source.
      inChannel.transferTo(0, inChannel.size(), outChannel);
      return true;
    } catch (FileNotFoundException e) {
      return false;
    } catch (IOException e) {
      return false;
    } finally {
      // Both channels are closed in finally so they are released on success and on failure; close
      // errors are ignored because the result is already decided.
      if (inChannel != null) {
        try {
          inChannel.close();
        } catch (IOException e) {
        }
      }

      if (outChannel != null) {
        try {
          outChannel.close();
        } catch (IOException e) {
        }
      }
    }

  }


  /**
   * テキストファイル保存.
   * @param context コンテキスト
   * @param text テキスト
   * @param path パス
   * @param fileName ファイル名
   * @param isAppend 追記するか
   * @return 保存に成功したか
   */
  public static boolean stringToFile(Context context,
                                     String text,
                                     String path,
                                     String fileName,
                                     boolean isAppend) {
    FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
    FootprintKt.footprint(new Object[]{"dir = ".concat(path)}, LogPriority.INFO, "Footprint");
    FootprintKt.footprint(new Object[]{"fileName = ".concat(fileName)}, LogPriority.INFO, "Footprint");

    // Example: path "/data/out" and fileName "log.txt" give "/data/out/log.txt".
    File targetFile = new File(path.concat(File.separator).concat(fileName));

    // Missing parent directories are created; if mkdirs fails, the failure shows up later as an
    // IOException and the method returns false.
    if (!targetFile.getParentFile().exists()) {
      targetFile.getParentFile().mkdirs();
    }

    boolean isSuccess = false;
    try {

      if (!targetFile.exists()) {
        targetFile.createNewFile();
      }

      // isAppend true adds text after the existing content; false replaces it.
      FileWriter fileWriter = new FileWriter(targetFile, isAppend);
      fileWriter.write(text);
      fileWriter.close();

      // The scan runs asynchronously and the listener only logs, so the method returns before the
      // scan completes.
      MediaScannerConnection.scanFile(context,
                                      new String[]{targetFile.toString()},
                                      null,
                                      new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                          FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
                                          FootprintKt.footprint(new Object[]{"path = " + path}, LogPriority.INFO, "Footprint");
                                          FootprintKt.footprint(new Object[]{"uri = " + (uri != null ? uri.toString() : "")}, LogPriority.INFO, "Footprint");
                                          FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
                                        }
                                      });

      // true means the text was written; it says nothing about the result of the media scan.
      isSuccess = true;

    } catch (IOException e) {
      FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
    }

    FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    return isSuccess;

  }


  /**
   * 画像保存後に即ギャラリーが反映される様にする.
   * @param context コンテキスト
   * @param files ファイル
   */
  public static void scanFile(Context context, final File... files) {
    FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

    try {

      String[] pathArray = new String[files.length];

      for(int index = 0; index < pathArray.length; index++) {
        // pathArray keeps the same order as files, one path per file.
        pathArray[index] = files[index].toString();
      }

      // Any exception while building the paths or starting the scan is swallowed, and the caller
      // gets no signal.
      MediaScannerConnection.scanFile(context,
                                      pathArray,
                                      null,
                                      new MediaScannerConnection.OnScanCompletedListener()
      {
        public void onScanCompleted(String path, Uri uri) {
          FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
          FootprintKt.footprint(new Object[]{"path = " + path}, LogPriority.INFO, "Footprint");
          FootprintKt.footprint(new Object[]{"uri = " + (uri != null ? uri.toString() : "")}, LogPriority.INFO, "Footprint");
          FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
        }

      });
    } catch (Exception e) {
    }

    FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
  }


  /**
   * Writes data to file, replacing any content, creates missing parents, and returns false on
   * IOException.
   */
  public static boolean fileSave(File file, String data) {

    // getParentFile is null for a bare file name, so directory creation is skipped in that case.
    if (file.getParentFile() != null && !file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }

    FileWriter fileWriter = null;

    try {

      if (!file.exists()) {
        file.createNewFile();
      }

      fileWriter = new FileWriter(file, false);
      fileWriter.write(data);
      fileWriter.close();

      // 成功
      return true;

    } catch (IOException e) {
      // もろもろエラー
      return false;
    } finally {
      // Covers an exception thrown after the writer opened; calling close again after a normal
      // close has no further effect on a Writer.
      if (fileWriter != null) {
        try {
          fileWriter.close();
        } catch (IOException e) {

        }
      }
    }
  }

  /**
   * Bitmapをpngで保存する.
   * @param saveFile ファイル
   * @param pic ビットマップ
   */
  public static void savePngImage(File saveFile, Bitmap pic) {

    // try-with-resources closes the stream even when compress fails; PNG is lossless, so the
    // quality value 100 has no effect.
    try (FileOutputStream out = new FileOutputStream(saveFile)) {
      pic.compress(Bitmap.CompressFormat.PNG, 100, out);
      FootprintKt.footprint(new Object[]{"保存したファイル = ", saveFile}, LogPriority.INFO, "Footprint");
    } catch (IOException e) {
      FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
    }
  }


  /**
   * 指定ディレクトリを丸ごと削除する.
   * @param directoryPath ディレクトリ
   */
  public static void deleteDirectory(final String directoryPath) {
    // A path that names a plain file is deleted as well, because recursiveDeleteFile handles files
    // and directories alike.
    recursiveDeleteFile(new File(directoryPath));
  }


  /**
   * 再帰的にファイルを削除する.
   * @param file ファイル
   */
  public static void recursiveDeleteFile(final File file) {

    // A missing path means there is nothing to delete.
    if (!file.exists()) {
      return;
    }

    if (file.isDirectory()) {
      // Children are removed first because File.delete removes only empty directories.
      for (File child : file.listFiles()) {
        recursiveDeleteFile(child);
      }
    }

    FootprintKt.footprint(new Object[]{file, " を削除します"}, LogPriority.DEBUG, "Footprint");
    // The boolean result of delete is not checked, so a file that cannot be deleted stays in place
    // without any error.
    file.delete();
  }


}
