/*
 * Shows and hides a non-cancelable progress dialog keyed by fragment tag; show does nothing while
 * a fragment with that tag exists, and hide does nothing when none does.
 */
package jp.co.evrevan.utility.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import jp.co.evrevan.utility.R;

/**
 * タグ付きのプログレスダイアログ。同じタグでは一つだけ表示する。
 */
public class SimpleProgressDialog extends DialogFragment {

    /**
     * 同じタグのダイアログが表示中なら何もしない
     */
    public static void show(FragmentActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        SimpleProgressDialog dialog = new SimpleProgressDialog();
        // Not cancelable, so only hide removes it.
        dialog.setCancelable(false);
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        // Committed at once, so the next show finds it.
        manager.executePendingTransactions();
    }

    /**
     * 表示中でなければ何もしない
     */
    public static void hide(FragmentActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment dialog = manager.findFragmentByTag(tag);
        // Also false for null, so hiding an unknown tag is a no-op.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
            // Runs the removal now so a show right after with the same tag is not skipped.
            manager.executePendingTransactions();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // No title bar; the whole window is the library's progress layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.simple_progress_dialog);
        return dialog;
    }
}
