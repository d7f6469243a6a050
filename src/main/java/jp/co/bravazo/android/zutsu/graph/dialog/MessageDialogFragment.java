/*
 * Shows an alert dialog with a title, a message, a positive button and an optional negative
 * button, and reports button presses to a listener together with a caller-chosen id. The
 * newInstance overloads put every setting into the fragment's argument Bundle, and onCreateDialog,
 * show, dismiss and the private getters read them back from there. A listener is kept only when it
 * is a Fragment, as the target fragment; otherwise the hosting activity is asked for at click
 * time. The stored allow-state-loss flag picks between the normal and the state-loss-tolerant show
 * and dismiss paths.
 */
package jp.co.bravazo.android.zutsu.graph.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class MessageDialogFragment extends DialogFragment {
    /**
     * 通知パラメータ
     */
    private static final int FRAGMENT_REQUEST_CODE = 1000;
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE_BUTTON_TEXT = "KEY_POSITIVE_BUTTON_TEXT";
    private static final String KEY_NEGATIVE_BUTTON_TEXT = "KEY_NEGATIVE_BUTTON_TEXT";
    private static final String KEY_IS_ALLOW_STATE_LOSS = "KEY_IS_ALLOW_STATE_LOSS";
    private static final String KEY_DIALOG_ID = "KEY_DIALOG_ID";

    /**
     * ボタンが押された時に呼ばれるリスナー
     */
    public interface OnMessageDialogFragmentListener {
        /**
         * which is the DialogInterface button constant (BUTTON_POSITIVE or BUTTON_NEGATIVE), and
         * id is the value given to newInstance, 0 when the caller gave none.
         */
        void onMessageDialogButtonClick(DialogInterface dialog, int which, int id);
    }

    /**
     * 作成
     */
    public static MessageDialogFragment newInstance(String title, String message,
                                                    final boolean isAllowStateLoss, @Nullable OnMessageDialogFragmentListener listener) {
        // Shortest form: an "OK" positive button, no negative button and id 0.
        return newInstance(title, message, "OK", null, isAllowStateLoss, listener);
    }

    /**
     * 作成
     */
    public static MessageDialogFragment newInstance(String title, String message, @Nullable String positiveButtonText, @Nullable String negativeButtonText,
                                                    final boolean isAllowStateLoss, @Nullable OnMessageDialogFragmentListener listener) {
        // Uses id 0, which the click callback then reports.
        return newInstance(title, message, positiveButtonText, negativeButtonText, isAllowStateLoss, 0, listener);
    }

    /**
     * 作成
     */
    public static MessageDialogFragment newInstance(String title, String message, @Nullable String positiveButtonText, @Nullable String negativeButtonText,
                                                    final boolean isAllowStateLoss, final int id, @Nullable OnMessageDialogFragmentListener listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        // Settings go into the arguments rather than fields, so they come back when the system
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        args.putBoolean(KEY_IS_ALLOW_STATE_LOSS, isAllowStateLoss);
        args.putInt(KEY_DIALOG_ID, id);

        // Only a Fragment listener is remembered, through setTargetFragment. Any other listener
        // object is not stored, and clicks then go to the hosting activity if it implements the
        // interface.
        if(listener != null && listener instanceof Fragment) {
            fragment.setTargetFragment((Fragment)listener, FRAGMENT_REQUEST_CODE);
        }

        fragment.setArguments(args);

        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are assumed present, as newInstance always sets them; a fragment built another
        // way fails here with a NullPointerException.
        String title = getArguments().getString(KEY_TITLE);
        String message = getArguments().getString(KEY_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(title);

        // getPositiveButton falls back to "OK" when the stored text is null, so a positive button
        // appears whenever arguments exist.
        final String possitiveButton = getPositiveButton();
        if(possitiveButton != null) {
            builder.setPositiveButton(possitiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is looked up on each click rather than kept, so after
                    // re-creation it resolves to the current target fragment or activity.
                    OnMessageDialogFragmentListener listener = getListener();
                    if(listener != null) {
                        listener.onMessageDialogButtonClick(dialog, which, getDialogId());
                    }
                    // Goes through the overridden dismiss so the allow-state-loss rule also
                    // applies to button presses.
                    dismiss();
                }
            });
        }

        final String negativeButton = getNegativeButton();
        // Without negative text the dialog has only the positive button.
        if(negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnMessageDialogFragmentListener listener = getListener();
                    if(listener != null) {
                        listener.onMessageDialogButtonClick(dialog, which, getDialogId());
                    }
                    dismiss();
                }
            });
        }

        return builder.create();
    }

    /**
     * リスナー取得
     */
    private OnMessageDialogFragmentListener getListener() {
        OnMessageDialogFragmentListener listener = null;
        try {
            // The target fragment wins over the activity. A host that does not implement the
            // interface throws ClassCastException, which leaves listener null and only logs a
            // warning.
            if (getTargetFragment() != null) {
                listener = (OnMessageDialogFragmentListener)getTargetFragment();
            } else {
                listener = (OnMessageDialogFragmentListener) getActivity();
            }
        } catch (ClassCastException e) {
        }
        if (listener == null) {
            FootprintKt.footprint(new Object[]{"MessageDialogFragmentListenerが実装されていません"}, LogPriority.WARN, "Footprint");
        }
        return listener;
    }

    /**
     * Without state loss allowed, the standard show is used, which can throw IllegalStateException
     * after the host has saved its state. Otherwise the fragment is added in a transaction
     * committed with commitAllowingStateLoss.
     */
    public void show(FragmentManager fragmentManager, String tag, boolean isCancelable) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.INFO, "Footprint");
        if (!isAllowStateLoss()) {
            super.setCancelable(isCancelable);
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
            // There are three cases: a showing dialog is closed according to the allow-state-loss
            // flag, while a missing or hidden dialog goes through DialogFragment.dismiss to remove
            // the fragment.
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
            // Any exception during dismissal is logged and swallowed, so a failed dismissal does
            // not propagate to the caller.
            FootprintKt.footprint(new Object[]{"dismiss 失敗"}, LogPriority.ERROR, "Footprint");
        }
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * Defaults to false when no arguments are set, which selects the standard show and dismiss
     * paths.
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
     * POSITIVEボタンのテキストを取得
     */
    private String getPositiveButton() {
        String res = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The default applies when the key is missing or holds null, so the result is null
            // only when there are no arguments.
            res = bundle.getString(KEY_POSITIVE_BUTTON_TEXT, "OK");
        }
        return res;
    }

    /**
     * NEGATIVEボタンのテキストを取得
     */
    private String getNegativeButton() {
        String res = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Null here means no negative button is added.
            res = bundle.getString(KEY_NEGATIVE_BUTTON_TEXT);
        }
        return res;
    }

    /**
     * 呼び出し元のID取得
     */
    private int getDialogId() {
        // Gives 0 both when no id was given and when arguments are missing, so these cases look
        // the same as an explicit id of 0.
        int id = 0;
        Bundle bundle = getArguments();
        if(bundle != null) {
            id = bundle.getInt(KEY_DIALOG_ID, 0);
        }
        return id;
    }
}
