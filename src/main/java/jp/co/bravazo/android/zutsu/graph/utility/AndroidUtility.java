/*
 * Static helpers used across the app for Android platform tasks. They query device state
 * (keyguard, network, running services, display and view sizes) and read this package's version
 * info. They also write text files, convert dp to pixels, sample bitmap pixels, replace fragments,
 * and launch intents for browsing, sharing and the clipboard. Each method takes the Context,
 * Activity, View or Fragment it needs as an argument and keeps no state between calls. The
 * exception is the no-argument getRealSize, which reaches the application instance through
 * MainApplication.Companion. Most failures are caught inside the methods and turned into a false,
 * null, zero or empty result, with details logged through FootprintKt.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.graph.view.ColorBean;

public class AndroidUtility {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private AndroidUtility() {
    }

    /**
     * キーガードが有効かチェックする
     *
     * @return キーガード有効の場合のみtrue
     */
    public static boolean isKeyguardState(Context context) {
        // キーガードマネージャーの取得
        KeyguardManager keyguardManager = (KeyguardManager) (context.getSystemService(Context.KEYGUARD_SERVICE));

        // キーガードの状態を取得
        boolean result = keyguardManager.inKeyguardRestrictedInputMode();

        return result;

    }

    /**
     * サービスが起動しているかを判定する
     *
     * @param context   呼び出し元のコンテキスト
     * @param className サービスのクラス名(フルパス)
     * @return サービスが起動している場合はtrue, していない場合はfalse
     */

    public static boolean isServiceRunning(Context context, String className) {

        // Logs entry and the requested name at DEBUG; the matching "return" and "end" logs come
        // just before the method returns.
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        // サービスが起動しているかをClass名で判定するフラグ
        boolean isRunning = false;

        FootprintKt.footprint(new Object[]{"className = " + className}, LogPriority.DEBUG, "Footprint");
        // ActivityManagerの取得
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // タスクの数だけループ
        List<ActivityManager.RunningServiceInfo> runningServiceInfo = activityManager.getRunningServices(Integer.MAX_VALUE);
        // Scans every running service the system reports, since Integer.MAX_VALUE asks for no cap.
        // The comparison is exact and case-sensitive against the fully qualified class name, so a
        // simple name such as "MyService" never matches.
        for (int i = 0; i < runningServiceInfo.size(); i++) {

            // Classを取得し判定
            String runningClassName = runningServiceInfo.get(i).service.getClassName();
            // マッチした時点で終了
            if (runningClassName.equals(className)) {
                // The first match is enough; the break skips the rest of the list, so later
                // duplicate entries cannot change the result.
                isRunning = true;
                break;
            }
        }

        FootprintKt.footprint(new Object[]{"return =  " + String.valueOf(isRunning)}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
        // 実行中かどうか
        return isRunning;
    }

    /**
     * バージョンコードの取得を返す
     *
     * @param context 呼び出し元のコンテキスト
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // 0 is the fallback: if looking up this app's own package throws NameNotFoundException,
        // the exception is swallowed and this initial value is returned.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * バージョンネームの取得を返す
     *
     * @param context 呼び出し元のコンテキスト
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Same lookup as getVersionCode; on NameNotFoundException the caller gets this initial
        // empty string rather than null.
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * アプリケーションのデータフォルダ(filesディレクトリの親)を返す
     *
     * @param context 呼び出し元のコンテキスト
     */
    private static File getApplicationRootPath(Context context) {
        // getFilesDir() is the app's private files directory, so its parent is the app's private
        // data directory one level up.
        File parentFile = context.getFilesDir().getParentFile();
        return parentFile;
    }

    /**
     * 指定ディレクトリ内のファイルリストを取得する
     *
     * @return ディレクトリでない場合はnull
     */
    private static List<File> getFileList(File dir) {
        ArrayList<File> fileList = new ArrayList<File>();
        // Returns null rather than an empty list when dir is null or not a directory, so callers
        // must tell those cases apart from an empty directory.
        if (dir == null || !dir.isDirectory()) {
            return null;
        }

        File[] fileArray = dir.listFiles();

        // Flattens the tree: files from every subdirectory land in the same list, and directories
        // themselves are left out.
        searchFile(fileArray, fileList);

        return fileList;
    }

    /**
     * 再帰的にファイルの検索を行う
     */
    private static void searchFile(File[] fileArray, List<File> fileList) {
        // Depth-first: a subdirectory's contents are appended before the loop moves on to the
        // remaining siblings, so list order follows listFiles order at each level.
        for (File file : fileArray) {
            // ディレクトリであれば再帰
            if (file.isDirectory()) {
                searchFile(file.listFiles(), fileList);
            } else {
                fileList.add(file);
            }
        }
    }

    /**
     * file単位でコピーを行う
     *
     * @return 成功した場合はtrue、失敗した場合はfalse
     */
    private static boolean fileCopy(File from, File to) {

        boolean result = false;
        FileChannel fromChannel = null;
        FileChannel toChannel = null;

        try {
            // Opening the output stream creates the target file or truncates an existing one. If
            // either stream fails to open, FileNotFoundException leaves result false.
            fromChannel = new FileInputStream(from).getChannel();
            toChannel = new FileOutputStream(to).getChannel();
            // Transfers size() bytes from position 0 in one call; result becomes true only if this
            // returns without throwing.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
            result = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Each channel is closed in its own try, so a failure closing one still lets the other
            // close; close errors do not change result.
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } catch (IOException e) {
            }
            try {
                if (toChannel != null) {
                    toChannel.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * Writes csvString to filePath/fileName, appending or overwriting according to append, and
     * then asks the media scanner to index the file. Missing parent directories are created first.
     * IOException is caught, and a failed write returns false instead of true.
     */
    public static boolean stringToFile(Context context, String csvString, String filePath, String fileName, boolean append) {

        // The path is plain concatenation with the platform separator, e.g. filePath "/sdcard/x"
        // and fileName "a.csv" give /sdcard/x/a.csv.
        File targetFile = new File(filePath + File.separator + fileName);

        // 親ファイルが存在しなければ作成
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        FileWriter fw = null;
        try {
            // When the file already exists, creation is skipped; with append false, the FileWriter
            // below truncates its old contents.
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            fw = new FileWriter(targetFile, append);
            fw.write(csvString);
            // Closing flushes the written text before the scan is requested, so the scanner sees
            // the full file.
            fw.close();

            // The scan runs asynchronously and its completion callback is empty, so true is
            // returned as soon as the write finishes, without waiting for indexing.
            MediaScannerConnection.scanFile(context, new String[]{targetFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return true;

        } catch (IOException e) {
        }
        return false;

    }


    /**
     * ネットワークの接続可否を判定する
     *
     * @return true:接続可能 false：接続不可能
     */
    public static boolean isNetWorkConnected(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network is active; that case is logged
        // and reported as false.
        NetworkInfo info = manager.getActiveNetworkInfo();

        boolean connectionResult = false;

        if (info != null) {
            connectionResult = info.isConnected();
            // 接続成功
            if (connectionResult) {

                FootprintKt.footprint(new Object[]{"ネットワークに接続されています"}, LogPriority.WARN, "Footprint");
            } else {
                FootprintKt.footprint(new Object[]{"ネットワークに接続されていません"}, LogPriority.WARN, "Footprint");
            }
        } else {
            FootprintKt.footprint(new Object[]{"NetworkInfoの取得に失敗しました"}, LogPriority.WARN, "Footprint");

        }
        return connectionResult;
    }

    // ディスプレイサイズを取得（ステータスバーやナビゲーションバー領域を除く
    public static Point getDisplaySize(Activity activity) {

        // ディスプレイのインスタンス生成
        Display disp = activity.getWindowManager().getDefaultDisplay();

        // ディスプレイサイズを格納
        Point displaySize = new Point();

        // ディスプレイのサイズをPointクラスで返却
        // Point.xでX座標が width Point.yでY座標が heightが取れる
        disp.getSize(displaySize);

        // Both coordinates are pixels, not dp. getRealSize reports the full physical display, so
        // its values are equal to or larger than these.
        return displaySize;
    }

    // ディスプレイサイズを取得（ステータスバーやナビゲーションバー領域を含む
    public static Point getRealSize(Activity activity) {

        // ディスプレイのインスタンス生成
        Display disp = activity.getWindowManager().getDefaultDisplay();

        // ディスプレイサイズを格納
        Point realSize = new Point(0, 0);

        // ディスプレイのサイズをPointクラスで返却
        // Point.xでX座標が width Point.yでY座標が heightが取れる
        disp.getRealSize(realSize);

        // Values are pixels for the whole display; the Activity is used only to reach its
        // WindowManager.
        return realSize;
    }

    // ディスプレイサイズを取得（ステータスバーやナビゲーションバー領域を含む
    public static Point getRealSize() {

        // ディスプレイのインスタンス生成
        Display disp = ((WindowManager) MainApplication.Companion.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // ディスプレイサイズを格納
        Point realSize = new Point(0, 0);

        // ディスプレイのサイズをPointクラスで返却
        // Point.xでX座標が width Point.yでY座標が heightが取れる
        disp.getRealSize(realSize);

        // Same result as the Activity overload but needs no Activity. The WindowManager comes from
        // the application instance held by MainApplication.Companion, so that instance must
        // already be set.
        return realSize;
    }

    // ビューのサイズを取得 w,hの単位はdpではないので注意。そのまま画面に当てはめるには微妙
    public static Point getViewSize(View view) {

        Point viewPoint = new Point(0, 0);

        // getWidth and getHeight are 0 until the view has been laid out, so calling this before
        // the first layout pass yields (0, 0).
        viewPoint.set(view.getWidth(), view.getHeight());

        return viewPoint;
    }

    public static int getDpi(Resources resources) {
        // densityDpi is the bucketed screen density in dots per inch, e.g. 160 for mdpi or 480 for
        // xxhdpi.
        return resources.getDisplayMetrics().densityDpi;
    }

    // x,yがview内に含まれるか判定
    public static boolean containsView(View view, float x, float y) {
        Rect rect = new Rect();
        // getDrawingRect gives the view's visible area in its own coordinates, offset by its
        // scroll position. x and y must therefore be view-local (as from MotionEvent.getX/getY),
        // not screen coordinates.
        view.getDrawingRect(rect);
        RectF rectF = new RectF(rect);
        // RectF.contains includes the left and top edges but excludes the right and bottom edges.
        // For an unscrolled 100x50 view, (0, 0) is inside while (100, 10) is not.
        return rectF.contains(x, y);
    }

    /**
     * x,yの座標にあるbitmapの画素値を返す。取得できない場合はnull
     */
    public static ColorBean getTouchPositionColor(float x, float y, Bitmap bitmap) {
        ColorBean colorBean = null;
        // Casting truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0; a touch just left
        // of or above the bitmap can still read column or row 0.
        int intX = (int) x;
        int intY = (int) y;
        try {
            // getPixel throws IllegalArgumentException for coordinates outside the bitmap, and a
            // null bitmap throws NullPointerException. Both end in the catch, and the method
            // returns null.
            int pixelColor = bitmap.getPixel(intX, intY);
            colorBean = new ColorBean(pixelColor);
        } catch (Exception e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        }

        return colorBean;
    }

    public static Bitmap createBitmap(Resources resources, int resId) {
        Bitmap bitmap;
        // decodeResource returns null when the resource cannot be decoded as an image, and that
        // null goes straight to the caller.
        bitmap = BitmapFactory.decodeResource(resources, resId);
        return bitmap;
    }

    /**
     * dpをpxに変換
     *
     * @param context コンテキスト
     * @param dp      変換したいdpの値
     * @return pxの値
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // dp 10.3 at density 2.0 gives 20.6 + 0.5 = 21.1, returned as 21.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * startFragment Activityから呼び出す
     *
     * @param transitionKey 遷移先Fragmentのタグ
     */
    public static void startFragment(FragmentActivity fragmentActivity, Fragment targetFragment, int targetViewId, String transitionKey, String backStackKey, boolean isBackStack) {
        // Fragmentの遷移
        FragmentTransaction fragmentTransition = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // replace removes the fragments currently added to the targetViewId container and adds
        // targetFragment tagged with transitionKey, so findFragmentByTag can find it later.
        fragmentTransition.replace(targetViewId, targetFragment, transitionKey);

        // BackStack化
        if (isBackStack) {
            // Only with isBackStack does Back undo this replace; backStackKey names the entry for
            // popBackStack.
            fragmentTransition.addToBackStack(backStackKey);
        }
        // commit only schedules the transaction to run later on the main thread. It throws
        // IllegalStateException if called after the activity's state has been saved.
        fragmentTransition.commit();

    }

    /**
     * startFragment 親Fragmentから子Fragmentとして呼び出す
     *
     * @param transitionKey 遷移先Fragmentのタグ
     */
    public static void startFragment(Fragment fragment, Fragment targetFragment, int targetViewId, String transitionKey, String backStackKey, boolean isBackStack) {

        // Fragmentの遷移
        FragmentTransaction fragmentTransition = fragment.getChildFragmentManager().beginTransaction();
        // Uses the child fragment manager, so targetViewId must be a container inside the parent
        // fragment's own view, and the new fragment's lifecycle follows that parent.
        fragmentTransition.replace(targetViewId, targetFragment, transitionKey);

        // BackStack化
        if (isBackStack) {
            fragmentTransition.addToBackStack(backStackKey);
        }
        fragmentTransition.commit();

    }

    /**
     * startFragment 親Fragmentから呼び出す 状態の消失を許容してcommitする
     *
     * @param transitionKey 遷移先Fragmentのタグ
     */
    public static void startFragment(Fragment fragment, Fragment targetFragment, int targetViewId, String transitionKey, String backStackKey, boolean isBackStack, boolean isAllowState) {

        // Fragmentの遷移
        FragmentTransaction fragmentTransition = fragment.getChildFragmentManager().beginTransaction();
        // Builds the same replace as the child-manager overload above; the difference is the
        // commitAllowingStateLoss at the end. That commit does not throw after state is saved, but
        // the change can be lost if the activity is later restored.
        fragmentTransition.replace(targetViewId, targetFragment, transitionKey);

        // BackStack化
        if (isBackStack) {
            fragmentTransition.addToBackStack(backStackKey);
        }

        // 状態を許容してstart
        fragmentTransition.commitAllowingStateLoss();
    }

    /**
     * startFragment Activityから呼び出す 状態の消失を許容してcommitする
     *
     * @param transitionKey 遷移先Fragmentのタグ
     */
    public static void startFragment(FragmentActivity fragmentActivity, Fragment targetFragment, int targetViewId, String transitionKey, String backStackKey, boolean isBackStack, boolean isAllowState) {
        // Fragmentの遷移
        FragmentTransaction fragmentTransition = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Activity-level counterpart of the previous overload: the same replace on the support
        // fragment manager, committed with commitAllowingStateLoss.
        fragmentTransition.replace(targetViewId, targetFragment, transitionKey);

        // BackStack化
        if (isBackStack) {
            fragmentTransition.addToBackStack(backStackKey);
        }

        // 状態を許容してstart
        fragmentTransition.commitAllowingStateLoss();
    }


    /**
     * Class-based variant of the name check: compares serviceClass.getName() with each running
     * service's class name. It returns on the first match, logging "running" at INFO, or "not
     * running" at WARN after the full scan.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                // 既に起動している場合
                FootprintKt.footprint(new Object[]{serviceClass.getName() + " is  running"}, LogPriority.INFO, "Footprint");
                return true;
            }
        }
        // 起動していない場合
        FootprintKt.footprint(new Object[]{serviceClass.getName() + " isn't running"}, LogPriority.WARN, "Footprint");
        return false;
    }

    public static void startWebBrowser(Activity activity, String url) {

        // A null activity makes the call a silent no-op.
        if (activity == null) {
            return;
        }


        try {
            // If no installed app handles ACTION_VIEW for this URI, startActivity throws
            // ActivityNotFoundException. The exception is logged with the URL and otherwise
            // ignored, so the caller gets no signal.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            FootprintKt.footprint(new Object[]{"error", "url[" + url + "]"}, LogPriority.ERROR, "Footprint");
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        }
    }

    /**
     * 指定したパッケージがインストールされているかを判定する
     *
     * @param appPackage パッケージ名
     * @return true:インストールされている false:インストールされていない
     */
    public static boolean isAppInstalled(Activity activity, String appPackage) {
        // Infers installation from whether the package exposes a launch intent, so an installed
        // package with no launcher activity is reported as false.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appPackage);
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"intent = ", intent}, LogPriority.DEBUG, "Footprint");
        if (intent != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean startShareLinkFaceBook(Activity activity, String shareUrl) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);

            // setPackage pins the share intent to one app. If that package is absent,
            // startActivity throws ActivityNotFoundException, which is caught below, and false is
            // returned.
            intent.setPackage("com.facebook.katana");
            activity.startActivity(intent);
            // true means only that startActivity returned, not that anything was shared.
            result = true;
        } catch (Exception e) {

            FootprintKt.footprint(new Object[]{"起動に失敗しました"}, LogPriority.WARN, "Footprint");
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");

        }
        return result;
    }

    public static boolean startPostTwitter(Activity activity, String postString) {
        boolean result = false;
        try {
            /* Twitterアプリ を指定してインテントを作成 */
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Explicit package target as in startShareLinkFaceBook: no chooser appears, and a
            // missing app ends in the catch with false.
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT, postString);

            activity.startActivity(intent);
            result = true;
        } catch (Exception e) {

            FootprintKt.footprint(new Object[]{"投稿に失敗しました"}, LogPriority.WARN, "Footprint");
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");

        }

        return result;
    }

    public static boolean startPostLine(Activity activity, String postString) {
        boolean result = false;

        try {
            // The text is URL-encoded as UTF-8, so spaces become + and non-ASCII characters become
            // %XX escapes before being appended to the fixed URI prefix; "a b" becomes "a+b".
            String enc_str = URLEncoder.encode(postString, "utf-8");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("line://msg/text/" + enc_str));
            activity.startActivity(intent);
            // Any failure, including no app handling that URI scheme, is swallowed without logging
            // and leaves result false.
            result = true;
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 暗黙的インテントで起動する
     *
     * @param activity 呼び出し元のActivity
     * @param url      遷移先のURL
     */
    public static void startImplicitIntent(Activity activity, String url) {
        try {
            Intent implicit = new Intent(Intent.ACTION_VIEW);
            // With a null url the intent carries no data URI, so resolution depends on ACTION_VIEW
            // alone; any failure to start is logged and dropped.
            if (url != null) {
                implicit.setData(Uri.parse(url));
            }

            activity.startActivity(implicit);
        } catch (Exception e) {
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        }
    }

    /**
     * クリップボードへのコピー
     */
    public static void clipboardCopy(Activity activity, String copyText) {

        try {

            ClipData.Item item = new ClipData.Item(copyText);
            String[] mimeType = {ClipDescription.MIMETYPE_TEXT_URILIST};
            // The clip description has the label "text_data" and the uri-list MIME type, and its
            // single item carries copyText.
            ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
            ClipboardManager cm = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            // A null ClipboardManager is logged with the same message as the exception path, and
            // nothing is copied.
            if (cm == null) {
                FootprintKt.footprint(new Object[]{"クリップボードにコピーできませんでした"}, LogPriority.WARN, "Footprint");
            } else {
                cm.setPrimaryClip(cd);
            }
        } catch (Exception e) {
            FootprintKt.footprint(new Object[]{"クリップボードにコピーできませんでした"}, LogPriority.WARN, "Footprint");
            FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
        }

    }


}
