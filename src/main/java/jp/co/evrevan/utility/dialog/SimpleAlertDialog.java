/*
 * Shows an alert as a tagged DialogFragment whose texts and caller arguments travel in the
 * fragment arguments, so they come back when the fragment is rebuilt. Button presses and
 * cancellation go to the hosting activity, which must implement SimpleAlertDialogCallback,
 * together with the fragment tag, so one activity can tell several alerts apart.
 */
package jp.co.evrevan.utility.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * タグ付きのアラートダイアログ。ボタンとキャンセルは表示元のアクティビティの
 * SimpleAlertDialogCallbackにタグと引数を付けて通知する。
 */
public class SimpleAlertDialog extends DialogFragment {

    private static final String KEY_TITLE = "SimpleAlertDialog.title";
    private static final String KEY_MESSAGE = "SimpleAlertDialog.message";
    private static final String KEY_POSITIVE = "SimpleAlertDialog.positive";
    private static final String KEY_NEGATIVE = "SimpleAlertDialog.negative";
    private static final String KEY_ARGS = "SimpleAlertDialog.args";

    /**
     * The tag passed to each method is the one given to showAlert; args is the caller's Bundle, or
     * null when the short overload was used.
     */
    public interface SimpleAlertDialogCallback {
        public void onPositiveButton(String tag, Bundle args);
        public void onNeutralButton(String tag, Bundle args);
        public void onNegativeButton(String tag, Bundle args);
        public void onCancel(String tag, Bundle args);
    }

    public static void showAlert(FragmentActivity activity, String tag, String title, String message, String positive, String negative) {
        showAlert(activity, tag, title, message, positive, negative, null);
    }

    /**
     * @param title nullならタイトルなし
     * @param negative nullなら否定ボタンなし
     * @param args コールバックに渡す引数
     */
    public static void showAlert(FragmentActivity activity, String tag, String title, String message, String positive, String negative, Bundle args) {
        // A null title or negative text is stored as is; onCreateDialog checks for null to leave
        // those parts out.
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_MESSAGE, message);
        arguments.putString(KEY_POSITIVE, positive);
        arguments.putString(KEY_NEGATIVE, negative);
        arguments.putBundle(KEY_ARGS, args);
        SimpleAlertDialog dialog = new SimpleAlertDialog();
        dialog.setArguments(arguments);
        // Allowing state loss lets this run after the activity saved its state without an
        // exception, at the price that the dialog may not be restored.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Read once here and captured by the button listeners, which run later.
        final Bundle args = arguments.getBundle(KEY_ARGS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (arguments.getString(KEY_TITLE) != null) {
            builder.setTitle(arguments.getString(KEY_TITLE));
        }
        builder.setMessage(arguments.getString(KEY_MESSAGE));
        // The positive button is always added, unlike the title and the negative button.
        builder.setPositiveButton(arguments.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback().onPositiveButton(getTag(), args);
            }
        });
        if (arguments.getString(KEY_NEGATIVE) != null) {
            builder.setNegativeButton(arguments.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback().onNegativeButton(getTag(), args);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancellation, such as by the back key, reports the same tag and args that the buttons
        // do.
        callback().onCancel(getTag(), getArguments().getBundle(KEY_ARGS));
    }

    /**
     * Throws ClassCastException if the activity does not implement SimpleAlertDialogCallback.
     */
    private SimpleAlertDialogCallback callback() {
        return (SimpleAlertDialogCallback) getActivity();
    }
}
