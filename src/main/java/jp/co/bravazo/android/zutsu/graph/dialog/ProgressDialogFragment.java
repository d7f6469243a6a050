/*
 * Wraps a ProgressDialog in a DialogFragment so a progress bar with a title, message, maximum and
 * style can be shown, advanced through updateProgress and optionally cancelled with a negative
 * button. newInstance stores all settings in the argument Bundle, and onCreateDialog builds the
 * dialog from them. show and dismiss choose their normal or state-loss-tolerant variant from the
 * stored flag. A negative-button press is reported, with this fragment and a caller-chosen id, to
 * the target fragment when the listener passed in was a Fragment, otherwise to the hosting
 * activity, and the dialog is then dismissed.
 */
package jp.co.bravazo.android.zutsu.graph.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

public class ProgressDialogFragment extends DialogFragment {

    public interface ProgressDialogFragmentListener {
        /**
         * Receives the fragment itself so the handler can act on it, along with the pressed button
         * constant and the id given to newInstance.
         */
        void onProgressButtonClick(ProgressDialogFragment progressDialogFragment, DialogInterface dialogInterface, int which, int id);
    }
    /**
     * 通知パラメータ
     */
    private static final int FRAGMENT_REQUEST_CODE = 1000;
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MAX = "max";
    private static final String KEY_NEGATIVE_BUTTON_TEXT = "KEY_NEGATIVE_BUTTON_TEXT";
    private static final String KEY_PROGRESS_STYLE = "KEY_PROGRESS_STYLE";
    private static final String KEY_IS_ALLOW_STATE_LOSS = "KEY_IS_ALLOW_STATE_LOSS";
    private static final String KEY_PROGRESS_ID = "KEY_PROGRESS_ID";

    public static ProgressDialogFragment newInstance(String title, String message, int max, int progressStyle, boolean isAllowStateLoss) {
        // Passes no negative button text, no listener and id 0, so this form adds no button and no
        // click callback.
        return newInstance(title, message, max, progressStyle, isAllowStateLoss, 0, null, null);
    }

    public static ProgressDialogFragment newInstance(String title, String message, int max, int progressStyle,
                                                     boolean isAllowStateLoss, int id, @Nullable String negativeButtonText, @Nullable ProgressDialogFragmentListener listener) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();

        // Settings live in the arguments so a re-created fragment rebuilds the same dialog.
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_MAX, max);
        args.putInt(KEY_PROGRESS_STYLE, progressStyle);
        args.putBoolean(KEY_IS_ALLOW_STATE_LOSS, isAllowStateLoss);
        args.putString(KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        args.putInt(KEY_PROGRESS_ID, id);

        // Only a Fragment listener is kept, as the target fragment. Other listeners are not
        // stored, and the activity is asked instead at click time.
        if(listener != null && listener instanceof Fragment) {
            fragment.setTargetFragment((Fragment)listener, FRAGMENT_REQUEST_CODE);
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * ダイアログ作成
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; without them this line throws a
        // NullPointerException.
        String title = getArguments().getString(KEY_TITLE);
        String message = getArguments().getString(KEY_MESSAGE);
        // The STYLE_HORIZONTAL default matters only when the key is absent, because newInstance
        // always stores the caller's style.
        int style = getArguments().getInt(KEY_PROGRESS_STYLE, ProgressDialog.STYLE_HORIZONTAL);

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        String negativeButtonText = getNegativeButtonText();
        if(negativeButtonText != null) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProgressDialogFragmentListener listener = getListener();
                    if(listener != null) {
                        listener.onProgressButtonClick(ProgressDialogFragment.this, dialog, which, getProgressId());
                    }
                    dismiss();
                }
            });
        }
        // Determinate mode means a horizontal bar shows the value from updateProgress against the
        // maximum; for example, 30 with a max of 120 fills a quarter.
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(style);
        progressDialog.setMax(getArguments().getInt(KEY_MAX));

        return progressDialog;
    }

    /**
     * 進捗状況更新
     */
    public void updateProgress(int value) {
        // getDialog is null before onCreateDialog has run and after the fragment's views are
        // destroyed, so values sent then are dropped rather than queued.
        ProgressDialog progressDialog = (ProgressDialog)getDialog();
        if(progressDialog != null) {
            progressDialog.setProgress(value);
        }
    }

    /**
     * リスナー取得
     */
    private ProgressDialogFragmentListener getListener() {
        ProgressDialogFragmentListener listener = null;
        try {
            // The target fragment wins over the activity, and a host not implementing the
            // interface throws ClassCastException, leaving null and a warning log.
            if (getTargetFragment() != null) {
                listener = (ProgressDialogFragmentListener)getTargetFragment();
            } else {
                listener = (ProgressDialogFragmentListener) getActivity();
            }
        } catch (ClassCastException e) {
        }
        if (listener == null) {
            FootprintKt.footprint(new Object[]{"MessageDialogFragmentListenerが実装されていません"}, LogPriority.WARN, "Footprint");
        }
        return listener;
    }

    /**
     * The stored flag decides between super.show and a transaction committed with
     * commitAllowingStateLoss. The latter does not throw when the host has already saved its
     * state.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.INFO, "Footprint");
        if (!isAllowStateLoss()) {
            super.show(fragmentManager, tag);
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.INFO, "Footprint");
    }

    @Override
    public void dismiss() {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        try {
            // A showing dialog is closed according to the allow-state-loss flag, and a missing or
            // hidden one goes through DialogFragment.dismiss to remove the fragment.
            if (getDialog() != null) {
                if (getDialog().isShowing()) {
                    if (isAllowStateLoss()) {
                        FootprintKt.footprint(new Object[]{"execute dismissAllowingStateLoss"}, LogPriority.DEBUG, "Footprint");
                        super.dismissAllowingStateLoss();
                    } else {
                        FootprintKt.footprint(new Object[]{"execute getDialog().dismiss"}, LogPriority.DEBUG, "Footprint");
                        getDialog().dismiss();
                    }
                } else {
                    FootprintKt.footprint(new Object[]{"execute super.dismiss"}, LogPriority.DEBUG, "Footprint");
                    super.dismiss();
                }
            } else {
                FootprintKt.footprint(new Object[]{"execute super.dismiss"}, LogPriority.DEBUG, "Footprint");
                super.dismiss();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failed dismissal does not reach callers
            // such as the button handler.
            FootprintKt.footprint(new Object[]{"dismiss 失敗"}, LogPriority.ERROR, "Footprint");
        }
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * Returns false without arguments, which selects the standard show and dismiss paths.
     */
    private boolean isAllowStateLoss() {
        boolean states = false;
        Bundle bundle = getArguments();
        if(bundle != null) {
            states = bundle.getBoolean(KEY_IS_ALLOW_STATE_LOSS);
        }
        return states;
    }

    /**
     * NEGATIVEボタンのテキストを取得
     */
    private String getNegativeButtonText() {
        String res = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A null result means onCreateDialog adds no negative button.
            res = bundle.getString(KEY_NEGATIVE_BUTTON_TEXT, null);
        }
        return res;
    }

    /**
     * 呼び出し元のIDを取得
     */
    private int getProgressId() {
        int id = 0;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Returns 0 when no id was given or when arguments are missing.
            id = bundle.getInt(KEY_PROGRESS_ID, 0);
        }
        return id;
    }
}
