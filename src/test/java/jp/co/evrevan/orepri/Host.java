package jp.co.evrevan.orepri;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import jp.co.evrevan.gameserver.GameServer;
import jp.co.evrevan.utility.ore_library.CustomWebView;
import jp.co.evrevan.utility.ore_library.MainActivity;
import jp.co.evrevan.utility.ore_library.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in the tests: the device, the user's taps and the passing of time.
 */
public final class Host {

    /** Idles the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The user's way to the web screen: the title, its start button, the web screen. */
    public static WebViewActivity openWebScreen() {
        mountStorage();
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        title.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    }

    /** The web screen once the config is in and the start page was asked for. */
    public static WebViewActivity openLoadedWebScreen() {
        final WebViewActivity web = openWebScreen();
        waitFor(() -> logged(GameServer.TAG, "GET /config.json") && loadedUrl(web) != null);
        return web;
    }

    public static CustomWebView webView(Activity activity) {
        return (CustomWebView) activity.findViewById(R.id.webView);
    }

    public static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the dialog under the tag and taps its button. */
    public static void tap(FragmentActivity activity, String tag, int button) {
        waitFor(() -> dialog(activity, tag) != null && dialog(activity, tag).getDialog() != null);
        AlertDialog alert = (AlertDialog) dialog(activity, tag).getDialog();
        assertNotNull(alert.getButton(button));
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapOk(FragmentActivity activity, String tag) {
        tap(activity, tag, DialogInterface.BUTTON_POSITIVE);
    }

    public static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    public static int count(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }
}
