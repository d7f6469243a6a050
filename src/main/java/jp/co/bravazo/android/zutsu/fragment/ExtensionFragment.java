package jp.co.bravazo.android.zutsu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.util.FirebaseManager;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;

/**
 * 拡張したFragmentクラスです
 * 各種便利メソッド（ローディングダイアログの管理や、アクティビティの参照を取得など）
 * が盛り込まれています。
 */
public class ExtensionFragment extends Fragment implements DialogFragment.OnDialogFragmentListener {

    // Keys of Bundle
    public static final String KEY_HEADER_TITLE = "header_title";

    /** タグ：ExtensionFragment */
    private static final String TAG = "ExtensionFragment";

    /** リスナーオブジェクト */
    private ExtensionFragmentListener mListener = null;

    /** プログレスダイアログ（ローディング） */
    private ProgressDialog mProgressDialog = null;

    /** ハンドラ(GUIスレッドを束ねるやつ) */
    private android.os.Handler mHandler = null;

    /**
     * 引数のBundleをコピーして設定した新しいインスタンスを生成します。
     * @param args Bundle
     * @return ExtensionFragment instance
     */
    public ExtensionFragment newInstance(Bundle args) {
        final ExtensionFragment fragment = new ExtensionFragment();
        // Copies the given bundle into a new fragment and leaves this instance unchanged.
        final Bundle arguments = new Bundle(args);
        fragment.setArguments(arguments);
        return fragment;
    }

    public interface PurchaseListener {
        int TYPE_PURCHASE = 1; // 購入
        int TYPE_REPAIR = 2; // 復元

        /**
         * 失敗時に呼び出されます
         * @param errorMessage エラーメッセージ
         */
        void onFailure(String errorMessage);

        /**
         * 成功時に呼び出されます
         */
        void onSuccess();
    }

    /**
     * ExtensionFragmentListenerインターフェース
     */
    public interface ExtensionFragmentListener {
        String KEY_PAGE_ID = "page_id";
        String KEY_WEB_PAGE_ID = "web_page_id";
        String KEY_KISYUHEN_PAGE_ID = "kisyuhen_page_id";
        String KEY_COMMENT_TEXT = "comment_text";
        String KEY_COMMENT_DATE  = "comment_date";
        String KEY_KIND_CATEGORY = "kind_category";
        String KEY_DAY_CATEGORY = "day_category";

        void hideBanner();
        void moveTo(Bundle bundle);
        void goBack();
        void dismissRich();
        void loadingAnimation(boolean isVisible);
        void updateToolbar(int pageId, String title, String backLabel);
        void setGps(ImageButton button);
        void shareDisplay(int pageId);
        void showLoadingEndInfo();
        void showReward();
        void updateComment();
        void updateGraphFromDate(long date);
        void showGraphTab(long date);
    }

    /**
     * Firebaseへのイベント送信を行います
     * @param category カテゴリ
     * @param action アクション
     * @param label ラベル
     * @param value 値
     */
    public void trackEvent(final String category, final String action, final String label, final int value) {
        FirebaseManager.getInstance().trackEvent(category, action, label, value);
    }

    /**
     * 画面遷移のFirebase送信を行います。
     * @param screen 画面名
     */
    public void trackScreenView(final String screen) {
        FirebaseManager.getInstance().trackScreenView(screen, getActivity());
    }

    /**
     * 読み込みダイアログを出します
     */
    public void showLoadingDialog(){
        showLoadingDialog(null);
    }


    /**
     * 読み込みダイアログを出します
     * @param message 表示メッセージ
     */
    public void showLoadingDialog(String message){
        if (message == null) {
            message = "読み込み中...";
        }
        // Only one dialog is tracked at a time, so later calls are ignored while one exists, even
        // with a different message.
        if (mProgressDialog != null) return;
        // No dialog is made without a live activity. The field then stays null, so a later call
        // can try again.
        if(getActivity()!=null && !getActivity().isFinishing()){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(message);
            // Not cancelable, so only closeLoadingDialog removes it and the field stays in step
            // with the screen.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * カスタム読み込みを表示します
     * @param message 表示メッセージ
     */
    public void showCustomLoadingDialog(String message) {
        // Same single-dialog rule as showLoadingDialog, but there is no default message and the
        // cancel setting is left as it is.
        if (mProgressDialog != null) return;
        if(getActivity() != null && !getActivity().isFinishing()){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * ローディングエフェクトを閉じます。
     */
    protected void closeLoadingDialog(){
        if(mProgressDialog == null) return;
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog is already hidden, so the next show call can build a new
        // one.
        mProgressDialog = null;
    }

    /**
     * The inverse of checkCharged: ads are only for users who are not premium.
     */
    boolean isShowAd() {
        return !MainApplication.Companion.isPremiumUser();
    }

    /**
     * 課金済みユーザーか否か
     * @return true:課金済み
     */
    protected boolean checkCharged() {
        return MainApplication.Companion.isPremiumUser();
    }

    /**
     * 値に画面密度を掛けて四捨五入します
     * @param px 値
     * @return 密度を掛けた値
     */
    protected float getDpFromPx(float px){
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 and then truncates to int, so positive halves round up: 3 at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5. The result is always whole even though the type is float.
        return (int)(px * scale + 0.5f);    // スケーリングして小数点以下を四捨五入したintに
    }

    /**
     * GUIスレッドを束ねるハンドラをゲット
     * @return Handler
     */
    public Handler getHandler(){
        // Created once. onCreate calls this, so the no-argument Handler binds to the looper of the
        // thread running onCreate.
        if(mHandler == null){
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * タブレット判定を行い真偽値を返します
     * @return true タブレットである
     */
    public boolean isTablet(){
        return MainApplication.displayType() == 2;
    }


    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws. This checks
        // getActivity(), not the context argument.
        if(!(getActivity() instanceof ExtensionFragmentListener)){
            throw new UnsupportedOperationException(TAG + ":Listener is not Implementation.");
        }
        mListener = (ExtensionFragmentListener)getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getHandler();
    }

    /**
     * プリファレンスマネージャー取得
     * @return SharedPreferences
     */
    public SharedPreferences getPreferences() {
        return new PreferenceUtility().getAppPreference();
    }

    /**
     * 有効なタグを取得します。<br>
     * @param v 対象
     * @return 有効なタグ（文字列を返します。）
     */
    public String checkWidgetTagForString(View v) {
        // Returns an empty string for a null view or null tag, never null.
        return v != null && v.getTag() != null ? v.getTag().toString() : "";
    }

    /**
     * リスナーを取得します。
     * @return ExtensionFragmentListener
     */
    public ExtensionFragmentListener getListener() {
        // Falls back to the current activity if onAttach has not set the field yet.
        if(mListener == null)
            mListener = (ExtensionFragmentListener)getActivity();
        return mListener;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int whatDialog) {

    }
}
