/*
 * Stores the downloaded menu JSON as a file in the app cache and reads it back into a parsed bean.
 * saveHamburgerJson writes the text, parses it, then wipes the image directory and downloads each
 * record's image, saving it as a PNG named after the record id. The constructor reads that same
 * file, so it throws ZutsuHamburgerException until a save has succeeded. Both paths get their
 * directories from HamburgerUtility, so the cache layout is shared with it.
 */
package jp.co.bravazo.android.zutsu.hamburger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import jp.co.bravazo.android.zutsu.graph.utility.FileUtility;
import jp.co.bravazo.android.zutsu.graph.utility.IOUtility;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

/**
 * ハンバーガーメニューの情報を取り扱うクラス
 */
public class HamburgerMenuInfo {
    /** ハンバーガーメニューのJson */
    private static final String FILE_NAME_HAMBURGER_JSON = "hamburger.json";

    /** ハンバーガーメニューのBean */
    private HamburgerJsonBean hamburgerJsonBean;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public HamburgerMenuInfo(Context context) throws ZutsuHamburgerException {
        loadHamburgerMenu(context);
    }

    /**
     * ハンバーガーメニューのBeanを取得する
     * @return ハンバーガーメニューのBean
     */
    public HamburgerJsonBean getHamburgerJsonBean() {
        return this.hamburgerJsonBean;
    }

    /**
     * ハンバーガーメニューのJsonを読み込みBeanを生成する
     */
    private void loadHamburgerMenu(Context context) throws ZutsuHamburgerException {
        File savedFile = new File(HamburgerUtility.getHamburgerCacheDirString(context)
                .concat("/")
                .concat(FILE_NAME_HAMBURGER_JSON));

        String json = IOUtility.convertFileToString(savedFile);
        // A null text means the file could not be read; it is turned into the checked exception
        // rather than passed to the bean parser.
        if (json == null) {
            throw new ZutsuHamburgerException("メニュー情報の読み込みに失敗しました");
        }
        hamburgerJsonBean = new HamburgerJsonBean(json);
    }

    /**
     * ハンバーガーメニューのJsonを保存する
     */
    public static void saveHamburgerJson(Context context, String json) throws ZutsuHamburgerException {
        // The text is written before it is parsed, so JSON that fails to parse has already been
        // written to the file by the time the exception is thrown.
        boolean isSuccess = FileUtility
                .stringToFile(context,
                             json,
                             HamburgerUtility.getHamburgerCacheDirString(context),
                             FILE_NAME_HAMBURGER_JSON,
                             false);
        if (!isSuccess) {
            throw new ZutsuHamburgerException("メニュー情報の保存に失敗しました");
        }
        // メニュー画像のキャッシュ
        HamburgerJsonBean bean = new HamburgerJsonBean(json);
        saveHamburgerImage(context, bean);
    }

    /**
     * メニュー画像をキャッシュする
     */
    private static void saveHamburgerImage(Context context, HamburgerJsonBean bean) {
        // 画像キャッシュをクリアする
        clearImages(context);

        // The old images are gone at this point, so only records with a non-empty image URL get a
        // file, keyed by their id.
        List<HamburgerRecordBean> beanList = bean.getRecords();
        for (int i = 0, size = beanList.size(); i < size; i++) {
            HamburgerRecordBean recordBean = beanList.get(i);
            if (!StringUtility.isNullOrEmpty(recordBean.getImage())) {
                Bitmap bitmap = loadImage(recordBean.getImage());
                File savedFile = saveHamburgerImageCacheDir(recordBean.getId(), bitmap, context);
                DebugLogger.i("保存したファイル = ", savedFile);
            }
        }
    }

    /**
     * メニューの画像をクリアする
     * @param context コンテキスト
     */
    private static void clearImages(Context context) {
        final String dirString = HamburgerUtility.getHamburgerImageDirString(context);
        // Any failure while deleting is ignored so that downloading still goes ahead; the
        // directory is recreated later when a file is saved.
        try {
            FileUtility.deleteDirectory(dirString);
        } catch (Exception e) {
        }
    }

    /**
     * 画像を読み込む
     * @param url 画像のURL
     * @return 読み込んだ画像。失敗した場合はnull
     */
    private static Bitmap loadImage(final String url) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // Reads the image from the URL through a plain URLConnection and decodes the stream;
            // I/O failures return null without logging, and other exceptions are logged and also
            // return null.
            URL urlimg = new URL(url);
            URLConnection conn = urlimg.openConnection();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            DebugLogger.ex(e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // 無視
                }
            }
        }
    }

    /**
     * ハンバーガーメニューの画像をキャッシュする
     */
    private static final File saveHamburgerImageCacheDir(
            final String id, final Bitmap bitmap, Context context) {
        String fileName = new String(id);
        File imageDir = new File(StringUtility.append(HamburgerUtility.getHamburgerImageDirString(context)));
        // The record id is used as the file name, so an id containing a path separator places the
        // image in a subdirectory.
        File saveFile = new File(imageDir, fileName);
        // Rejects ids that resolve outside the image directory or to the directory itself, such as
        // "../x" or "."; the caller then logs a null file.
        if (!isInsideDirectory(imageDir, saveFile)) {
            return null;
        }

        // The parent is created when missing, which covers the image directory after clearImages
        // deleted it and any subdirectory taken from the id.
        File makeDir;
        // 生成元の親が無ければ生成
        if (!saveFile.getParentFile().exists()) {
            makeDir = saveFile.getParentFile();
            makeDir.mkdirs();
        }

        // ファイルを保存
        FileUtility.savePngImage(saveFile, bitmap);

        return saveFile;
    }

    /**
     * ファイルがディレクトリ配下にあるか判定する
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Compares canonical paths with a trailing separator. For the directory /c/images,
            // /c/images/a passes, while /c/images2/a and /c/images itself fail. An IOException
            // while resolving the paths counts as outside.
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
