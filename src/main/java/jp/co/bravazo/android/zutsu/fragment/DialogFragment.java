/*
 * Builds and shows an AlertDialog whose title, message, buttons or custom view come from a
 * serializable DialogItem stored in the fragment arguments. newInstance stores the item and,
 * optionally, a target fragment. onCreateDialog then picks a body source: a custom View, an
 * inflated layout id, or the built-in text for the mode from createDialogBody. It then adds
 * buttons through createDialogButton. A positive, negative or neutral click is routed, with the
 * mode number as id, to an OnDialogFragmentListener looked up at click time, and the dialog is
 * then dismissed. The DialogItem's allow-state-loss flag switches show and dismiss to their
 * state-loss-tolerant paths.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.FirebaseManager;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * モードに応じた各種ダイアログを表示するためのDialogFragment
 */
public class DialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Request code passed to setTargetFragment in newInstance; it is not final, so any assignment
     * to it changes the code used by every later newInstance call.
     */
    public static int FRAGMENT_REQUEST_CODE = 1000;

    // 受け渡す引数のKey
    public static final String ARGS_KEY_PARAMS = "args_key_params";

    // 定義のモード群
    public static final int MODE_APP_FINISH = 1;                // 起動中の状態でアプリを終了する
    /**
     * Mode numbers are read back through getDialogId, which selects the built-in text in
     * createDialogBody and is passed to the listener as id. -1 is used by no mode, because
     * getDialogId returns it when there are no arguments.
     */
    public static final int MODE_PUSH_SETTINGS = 2;             // お知らせ通知設定
    public static final int MODE_AUTH_SUCCESS = 3;              // 認証完了
    public static final int MODE_COMMENT_DELETE = 4;            // 体調コメントの削除
    public static final int MODE_APP_DL = 6;                    // アプリのダウンロード
    public static final int MODE_APP_UPDATE = 7;                // アプリのアップデート
    public static final int MODE_SHARE = 8;                     // シェアを行う際に表示
    public static final int MODE_NOTICE = 9;                    // 通常のお知らせ
    public static final int MODE_PROFILE_BACK = 10;             // プロフィールページの戻るを選択時
    public static final int MODE_IMG_RESOURCE_DL = 11;          // 画像のダウンロードを行う
    public static final int MODE_IMG_RESOURCE_DL_NOTICE = 12;   // 画像のダウンロード案内を行う
    /**
     * MODE_CHECK_PREMIUM, MODE_START_PREMIUM, MODE_ENQUETE and MODE_ERROR_COMMON_FINISH have no
     * case in createDialogBody, so without a custom layout they show the default notice title and
     * message.
     */
    public static final int MODE_CHECK_PREMIUM = 13;            // 履歴表示にプレミアムチェック
    public static final int MODE_SETTING_MY_NOTIFICATION = 15;  // マイ通知送信時間の設定
    public static final int MODE_REPAIR_PURCHASE = 16;          // 購入情報の復元

    public static final int MODE_PREMIUM_RECOMMEND_A = 21;      // プレミアム展開パターンA
    public static final int MODE_START_PREMIUM = 22;            // プレミアム開始ボタン
    public static final int MODE_REVIEW_APPEAL = 23;
    public static final int MODE_MENSTRUAL_LIST_MORE = 23;      // 月経タップ時のリスト表示更新
    public static final int MODE_ENQUETE = 25;                  // アンケート

    public static final int MODE_AUID_AUTH_ERROR = -88;         // auID認証失敗
    public static final int MODE_AUID_USER_UPGRADE_ERROR = -87; // auIDのPremiumアップグレード失敗
    public static final int MODE_AUID_USER_UPGRADE_SUCCESS = 41; // auIDのPremiumアップグレード成功
    public static final int MODE_AUID_LOGOUT = 42;              // auIDのログアウト処理

    public static final int MODE_PROFILE_BIRTHDAY_ERROR = -92;  // プロフィールの誕生日入力エラー
    public static final int MODE_TIME_OUT = -91;                // アプリ起動時の通信タイムアウト時に表示
    public static final int MODE_LOADING_ERROR = -90;           // ページ読み込みエラー
    public static final int MODE_ERROR_CONNECT = -89;           // 通信エラー
    public static final int MODE_ERROR_COMMON = -98;            // 汎用エラー定義
    public static final int MODE_ERROR_COMMON_FINISH = -99;     // エラー時終了


    /**
     * which is the AlertDialog button constant for the button pressed, and id is the dialog's
     * mode. One listener can therefore serve several dialogs, and the dialog is dismissed right
     * after this call.
     */
    public interface OnDialogFragmentListener {
        void onDialogButtonClick(DialogInterface dialog, int which, int id);
    }

    /**
     * @param params   ダイアログの設定
     * @param fragment ボタン押下を受け取るリスナー
     * @return 生成したダイアログ
     */
    public static DialogFragment newInstance(DialogItem params, OnDialogFragmentListener fragment) {
        // The fragment is created with the no-argument constructor and all its settings go into
        // the arguments Bundle, which the framework keeps when it recreates the fragment.
        DialogFragment f = new DialogFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARGS_KEY_PARAMS, params);
        f.setArguments(args);

        // A listener is kept only if it is also a Fragment, and then as the target fragment. Any
        // other listener object is not stored, and getListener falls back to the host activity at
        // click time.
        if (fragment != null && fragment instanceof Fragment) {
            f.setTargetFragment((Fragment) fragment, FRAGMENT_REQUEST_CODE);
        }

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        // A View set on the DialogItem takes priority. Next, a layout id other than -1 is
        // inflated. Only -1, which is also what comes back when there are no arguments, uses the
        // built-in title and message for the mode.
        if (getCustomLayout() != null) {
            dialogBuilder.setView(getCustomLayout());
        } else if (getCustomLayoutId() == -1) {
            createDialogBody(dialogBuilder);
        } else {
            // The layout is inflated with no parent, so root layout attributes that need a parent
            // are not applied.
            dialogBuilder.setView(LayoutInflater.from(getContext()).inflate(getCustomLayoutId(), null));
        }

        // Buttons are added after the body in every branch, so dialogs with a custom View or
        // layout still get the button texts from the DialogItem.
        createDialogButton(dialogBuilder);

        final AlertDialog dialog = dialogBuilder.create();
        setDialogControl(dialog);

        return dialog;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // super.show commits normally and throws IllegalStateException if the host has already
        // saved its state. When the DialogItem allows state loss, the fragment is added in a
        // transaction of its own and committed with commitAllowingStateLoss.
        if (!isAllowStateLoss()) {
            //通常の表示
            super.show(manager, tag);
        } else {
            //IllegalStateExceptionの対策
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // A showing dialog is closed with dismissAllowingStateLoss when the flag is set; otherwise
        // the Dialog itself is dismissed directly rather than through the fragment. A missing or
        // hidden dialog uses the fragment's own dismiss. Any exception is logged and swallowed, so
        // callers never see a failure from dismissing.
        try {
            if(getDialog() != null) {
                if(getDialog().isShowing()) {
                    if(isAllowStateLoss()) {
                        super.dismissAllowingStateLoss();
                    } else {
                        getDialog().dismiss();
                    }
                } else {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
        } catch (Exception ex) {
            DebugLogger.ex(ex, "ダイアログの削除でエラー");
        }
    }

    /**
     * ダイアログの追加制御（現在は処理なし）
     *
     * @param dialog
     */
    private void setDialogControl(AlertDialog dialog) {

    }

    /**
     * リスナーを取得.
     */
    private OnDialogFragmentListener getListener() {
        // Looked up on every click rather than cached, so it follows the current target fragment
        // or activity. A host that does not implement the interface causes a ClassCastException,
        // which leaves the listener null with only a warning logged; callers then skip the
        // callback.
        OnDialogFragmentListener listener = null;
        try {
            getTargetFragment();
            if (getTargetFragment() != null) {
                listener = (OnDialogFragmentListener) getTargetFragment();
            } else {
                listener = (OnDialogFragmentListener) getActivity();
            }
        } catch (ClassCastException cce) {
        }
        if (listener == null) DebugLogger.w("OnDialogFragmentListenerが実装されていません");
        return listener;
    }

    /**
     * IllegalStateは許可されているか
     */
    private boolean isAllowStateLoss() {
        // Without arguments this returns false, so show and dismiss take their ordinary paths.
        return (getArguments() != null) ? getDialogItem().isAllowStateLoss() : false;
    }

    /**
     * +---------------------------------------------+
     * ボタンのライン作成
     * +---------------------------------------------+
     */
    /**
     * ポジティブボタンの文言を取得
     */
    private String getPositiveButtonText() {
        // Each getter here checks getArguments first and returns null, -1 or false when there are
        // none. A null button text means createDialogButton adds no button of that kind.
        return (getArguments() != null) ? getDialogItem().getPositiveText() : null;
    }

    /**
     * ネガティブボタンの文言を取得
     */
    private String getNegativeButtonText() {
        return (getArguments() != null) ? getDialogItem().getNegativeText() : null;
    }

    /**
     * ニュートラルボタンの文言を取得
     */
    private String getNeutralButtonText() {
        return (getArguments() != null) ? getDialogItem().getNeutralText() : null;
    }

    /**
     * 追加情報を取得.
     *
     * @return
     */
    private String getExtras() {
        // The meaning of this free-form string depends on the mode. The share mode parses it as an
        // integer target kind, and the image download mode appends it to its message. The birthday
        // and error modes show it as the whole message.
        return (getArguments() != null) ? getDialogItem().getExtras() : null;
    }

    /**
     * DialogIDの取得
     *
     * @return
     */
    public int getDialogId() {
        // Returns -1 without arguments, and no mode case matches -1, so createDialogBody falls
        // into its default branch.
        return (getArguments() != null) ? getDialogItem().getMode() : -1;
    }

    /**
     * カスタムレイアウトのID取得
     *
     * @return
     */
    private int getCustomLayoutId() {
        // -1 tells onCreateDialog there is no layout to inflate.
        return (getArguments() != null) ? getDialogItem().getCustomLayoutId() : -1;
    }

    /**
     * カスタムViewを取得
     *
     * @return
     */
    private View getCustomLayout() {
        return (getArguments() != null) ? getDialogItem().getCustomLayout() : null;
    }

    /**
     * ダイアログアイテムを取得
     *
     * @return
     */
    private DialogItem getDialogItem() {
        // Starts from an empty DialogItem so a fragment without arguments still yields an object.
        // When arguments exist, the stored item replaces it, and the Bundle is read again on every
        // call.
        DialogItem dialogItem = new DialogItem();
        Bundle args = this.getArguments();
        if (args != null) dialogItem = (DialogItem) args.getSerializable(ARGS_KEY_PARAMS);
        return dialogItem;
    }


    /**
     * +---------------------------------------------+
     * ダイアログボディ
     * +---------------------------------------------+
     */
    /**
     * ダイアログのボディ・文言などを作成
     *
     * @param builder
     */
    private void createDialogBody(AlertDialog.Builder builder) {
        // Title and message start as empty strings rather than null, so a mode that sets only one
        // of them leaves the other empty.
        String message = "";
        String title = "";
        SharedPreferences prefs = PreferenceUtility.getAppPreference();
        DialogItem dialogItem = getDialogItem();

        switch (getDialogId()) {
            case MODE_APP_FINISH:               // 起動中の状態でアプリを終了する
                message = "よろしいですか？";
                title = "アプリを終了します";
                break;
            case MODE_PUSH_SETTINGS:            // お知らせ通知設定
                // Shows ON when the c2dm_enable preference is true or absent, because the default
                // passed to getBoolean is true.
                message = "お知らせを通知しますか？\n" +
                        "現在の設定　：　" + ((prefs.getBoolean("c2dm_enable", true)) ? "ON" : "OFF");
                title = "お知らせ通知設定";
                break;
            case MODE_AUTH_SUCCESS:             // 認証完了
                message = "一度アプリを終了します。\n再起動後は機種変前の端末と同じようにご利用いただけます。";
                title = "認証が完了しました。";
                break;
            case MODE_COMMENT_DELETE:           // 体調コメントの削除
                message = "一度削除してしまったデータは元に戻せません。\n削除してもよろしいですか？";
                title = "※確認※";
                break;
            case MODE_APP_DL:                   // アプリのダウンロード
                message = "共有するアプリがダウンロードされていません。\n共有するにはアプリをダウンロードする必要があります。\nアプリをダウンロードしますか？";
                title = "アプリのダウンロード";
                break;
            case MODE_APP_UPDATE:               // アプリのアップデート
                message = getContext().getString(R.string.version_up_dialog_mes);
                title = getContext().getString(R.string.version_up_dialog_title);
                break;
            case MODE_SHARE:                    // シェアを行う際に表示
                // The item list takes the place of the message, so this case sets a null message
                // and returns early instead of reaching the common setTitle and setMessage calls
                // at the end. Picking an item closes the dialog through AlertDialog's list
                // handling, and the OnDialogFragmentListener is not called.
                builder.setItems(new String[]{"Facebook", "Twitter", "LINE", "メール"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 追加情報にシェア対象の種別（1: share_maro, 2: share_map）が入る
                                int action = -1;
                                String extras = getExtras();
                                // Extras "1" or "2" selects the share_maro or share_map event.
                                // Null extras leave action at -1, so no event is tracked but the
                                // share still runs with -1. Non-numeric extras make
                                // Integer.parseInt throw NumberFormatException. Example: extras
                                // "2" and the second item track share_map with that item's label,
                                // then submit with action 2.
                                if (extras != null) action = Integer.parseInt(extras);
                                switch (which) {
                                    case 0: // facebook
                                        if (action == 1) {
                                            trackEvent("share_maro", "FB", "", 1);
                                        } else if (action == 2) {
                                            trackEvent("share_map", "FB", "", 1);
                                        }
                                        // The target app's package name and the action are handed
                                        // to Utility.submitShareImg.
                                        Utility.submitShareImg(getActivity(), "com.facebook.katana", action);
                                        break;
                                    case 1: // twitter
                                        if (action == 1) {
                                            trackEvent("share_maro", "Twitter", "", 1);
                                        } else if (action == 2) {
                                            trackEvent("share_map", "Twitter", "", 1);
                                        }
                                        Utility.submitShareImg(getActivity(), "com.twitter.android", action);
                                        break;
                                    case 2: // line
                                        if (action == 1) {
                                            trackEvent("share_maro", "LINE", "", 1);
                                        } else if (action == 2) {
                                            trackEvent("share_map", "LINE", "", 1);
                                        }
                                        Utility.submitShareImg(getActivity(), "jp.naver.line.android", action);
                                        break;
                                    case 3: // mail
                                        if (action == 1) {
                                            trackEvent("share_maro", "mail", "", 1);
                                        } else if (action == 2) {
                                            trackEvent("share_map", "mail", "", 1);
                                        }
                                        // The mail item passes an empty package name instead of an
                                        // app package.
                                        Utility.submitShareImg(getActivity(), "", action);
                                        break;
                                }
                            }
                        });
                title = "シェアする方法を選択";
                message = null;
                builder.setTitle(title);
                builder.setMessage(message);
                return;
            case MODE_NOTICE:                   // 通常のお知らせ
                message = "新しいお知らせがあります。";
                title = "お知らせ";
                break;
            case MODE_PROFILE_BACK:             // プロフィールページの戻るを選択時
                message = "このまま戻るとプロフィールが変更されません。\nプロフィールを変更しますか？";
                title = "確認";
                break;
            case MODE_IMG_RESOURCE_DL:          // 画像のダウンロードを行う
                message = "アプリで使用する画像ファイルをダウンロードします。";
                // Extras are appended straight after the first sentence with no separator,
                // followed by the Wi-Fi recommendation. Without extras, only the confirmation line
                // is added.
                if (getExtras() != null)
                    message += getExtras() + "\n\nよろしいですか。\n※Wifi環境でのダウンロードをおすすめします。";
                else
                    message += "\nよろしいですか？";
                title = "確認";
                break;
            case MODE_IMG_RESOURCE_DL_NOTICE:   // 画像のダウンロード案内を行う
                message = "アプリのご利用には画像ファイルのダウンロードが必要になります。\n画像ファイルをダウンロードしますか。";
                title = "ご注意";
                break;
            // Only the message is set, so the title stays an empty string.
            case MODE_PREMIUM_RECOMMEND_A:  // プレミアム展開パターンA
                message = "プレミアムサービスはより便利に頭痛ーるを利用いただける機能をご用意しています。\n" +
                        "プレミアムサービスの詳細を見ますか？";
                break;
            case MODE_SETTING_MY_NOTIFICATION:  // マイ通知配信時間帯変更
                String currentTimezone = prefs.getString("key_my_notification_time_zone", "");
                // A stored "morning" or "evening" maps to its label, and the empty default or any
                // other value shows the not-set text.
                currentTimezone = currentTimezone.equals("morning") ? "朝方" : (currentTimezone.equals("evening") ? "夕方" : "設定されていません");
                message = "マイ通知配信の時間帯を変更しますか？" +
                        "\n現在の設定　：　" + currentTimezone +
                        "\n" +
                        "気圧の注意・警戒が予報されたときに通知されます。" +
                        "\n" +
                        "朝方：その日の夜までを対象として、朝方に届きます。"
                        + "\n" +
                        "夕方：翌日を対象とした予報が、前日夕方に届きます。" +
                        "\n";
                // The positive text becomes the morning label and the negative text the evening
                // label on the DialogItem fetched above. The listener tells the two apart by
                // which.
                dialogItem.setPositiveText("朝方");
                dialogItem.setNegativeText("夕方");
                title = "マイ通知配信時間帯";
                break;
            case MODE_REPAIR_PURCHASE:          // 購入情報の復元をする
                message = "購入情報の復元を行います。\nよろしいですか？";
                title = "確認";
                break;

            case MODE_AUID_USER_UPGRADE_SUCCESS:
                title = "お知らせ。";
                message = "スマートパス会員認証が成功しました。";
                break;

            case MODE_AUID_LOGOUT:
                message = "auIDログアウトを行い、フリープランを利用します。";
                title = "確認";
                break;

            case MODE_PROFILE_BIRTHDAY_ERROR:
                title = "おっと！";
                // The message is the extras string as given, so null extras leave the dialog with
                // no message.
                message = getExtras();
                break;

            case MODE_TIME_OUT:
                title = "タイムアウトしました。";
                message = "電波の良いところで再度、アプリを起動してください。";
                break;

            case MODE_LOADING_ERROR:
                title = "通信エラー";
                message = "ページが読み込めませんでした。\n電波が良いところでお試しください。";
                break;

            // These three modes fall through to one shared body with a fixed title and the extras
            // as message.
            case MODE_AUID_AUTH_ERROR:
            case MODE_AUID_USER_UPGRADE_ERROR:
            case MODE_ERROR_COMMON:
                title = "エラー";
                message = getExtras();
                break;

            // Covers unlisted modes, including -1 from a fragment without arguments.
            default:
                title = "お知らせ";
                message = "新しいお知らせがあります。";
                break;
        }
        builder.setTitle(title);
        builder.setMessage(message);
    }


    /**
     * +---------------------------------------------+
     * ダイアログ各種ボタン生成
     * +---------------------------------------------+
     */
    /**
     * ダイアログにボタンを生成
     *
     * @param builder
     */
    private void createDialogButton(AlertDialog.Builder builder) {
        // 各種ボタンを作成
        String posText = getPositiveButtonText();
        // A button is created only when its text is non-null; there is no other switch for turning
        // a button on or off.
        if (posText != null) {
            builder.setPositiveButton(posText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback gets the mode as id, and the dialog is dismissed
                            // whether or not a listener was found.
                            OnDialogFragmentListener l = getListener();
                            if (l != null) {
                                l.onDialogButtonClick(dialog, which, getDialogId());
                            }
                            // This calls the overridden dismiss, so the state-loss flag is
                            // honoured and any failure is only logged.
                            dismiss();
                        }
                    }
            );
        }
        String negText = getNegativeButtonText();
        if (negText != null) {
            // Same routing as the positive button; only which differs, so the listener must tell
            // the buttons apart by it.
            builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnDialogFragmentListener l = getListener();
                    if (l != null) {
                        l.onDialogButtonClick(dialog, which, getDialogId());
                    }
                    dismiss();
                }
            });
        }
        String neutralText = getNeutralButtonText();
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnDialogFragmentListener l = getListener();
                    if (l != null) {
                        l.onDialogButtonClick(dialog, which, getDialogId());
                    }
                    dismiss();
                }
            });
        }

        // Cancelling with back or an outside tap runs this empty handler, so the
        // OnDialogFragmentListener hears nothing about a cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }


    /**
     *  イベント飛ばす
     */
    public void trackEvent(String action, String category, String label, int value) {
        // Forwards to the FirebaseManager singleton. The share handlers pass the event name as
        // action, the share target as category, an empty label and a value of 1.
        FirebaseManager.getInstance().trackEvent(action, category, label, value);
    }



}
