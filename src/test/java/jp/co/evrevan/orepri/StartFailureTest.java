/*
 * Checks how start fails and recovers with no game server running. The class does not extend
 * ServerUp, so tests that need a server start one themselves and stop it in finally. A login
 * server value without a scheme, or storage that is not mounted, shows a dialog whose OK finishes
 * the screen. A failed config fetch shows connectionFailureTag until OK or tab02 fetches the
 * config again.
 */
package jp.co.evrevan.orepri;

import static jp.co.evrevan.orepri.Host.dialog;
import static jp.co.evrevan.orepri.Host.loadedUrl;
import static jp.co.evrevan.orepri.Host.tapOk;
import static jp.co.evrevan.orepri.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import jp.co.evrevan.gameserver.GameServer;
import jp.co.evrevan.utility.ore_library.MainActivity;
import jp.co.evrevan.utility.ore_library.OreApplicationBase;
import jp.co.evrevan.utility.ore_library.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Initialization check, config failure and its retry: the game server is down at start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFailureTest {
    private static final String INCORRECT_APP = "FrameworkInitializationCheckFragmentActivity.tagForIncorrectApp";
    private static final String NO_UUID = "FrameworkInitializationCheckFragmentActivity.tagForNoUuid";

    /** An app whose login server is no URL, so the framework cannot start. */
    public static class BrokenApplication extends OrepriApplication {
        @Override
        protected jp.co.evrevan.utility.ore_library.ConstData getConstData() {
            return new ConstData() {
                @Override
                public String LOGIN_SERVER() {
                    return "localhost:18080";
                }
            };
        }
    }

    /**
     * Waits because the dialog appears only after the start checks run, then compares the message
     * argument the dialog was built with, taps OK and expects the activity to be finishing.
     */
    private static void assertEndsTheApp(FragmentActivity activity, String tag, String message) {
        waitFor(() -> dialog(activity, tag) != null);
        assertEquals(message, dialog(activity, tag).getArguments().getString("SimpleAlertDialog.message"));
        tapOk(activity, tag);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(application = BrokenApplication.class)
    public void failedInitializationEndsTheAppOnBothScreens() {
        Host.mountStorage();
        assertEndsTheApp(Robolectric.buildActivity(MainActivity.class).setup().get(), INCORRECT_APP, "アプリが正しくありません。");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Menu item 2, which on a working screen clears the cache and reloads, still ends in the
        // incorrect-app dialog here and loads nothing.
        shadowOf(web).clickMenuItem(2);
        assertEndsTheApp(web, INCORRECT_APP, "アプリが正しくありません。");
        assertNull(loadedUrl(web));

        // Back cancels the dialog.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The fragment exists before its Dialog does, so the wait also needs getDialog; after
        // cancel, idling the main looper lets the fragment be removed.
        waitFor(() -> dialog(other, INCORRECT_APP) != null && dialog(other, INCORRECT_APP).getDialog() != null);
        dialog(other, INCORRECT_APP).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(other, INCORRECT_APP));
    }

    @Test
    public void noStorageShowsTheSdCardDialogOnBothScreens() {
        String message = "データの保存に失敗します。SDカードのマウントをご確認下さい。";
        // No mountStorage call here, so both screens stop on the SD-card dialog with this message.
        assertEndsTheApp(Robolectric.buildActivity(MainActivity.class).setup().get(), NO_UUID, message);
        assertEndsTheApp(Robolectric.buildActivity(WebViewActivity.class).setup().get(), NO_UUID, message);
    }

    @Test
    public void failedConfigAsksAndRetryFetchesItAgain() throws Exception {
        WebViewActivity web = Host.openWebScreen();
        waitFor(() -> dialog(web, "connectionFailureTag") != null);
        assertNull(loadedUrl(web));
        // Started only after the failure dialog is up, so the first fetch fails and the retry from
        // OK finds the server; the retry loads top and marks initialization successful.
        GameServer server = GameServer.start();
        try {
            tapOk(web, "connectionFailureTag");
            waitFor(() -> "http://localhost:18080/game/top".equals(loadedUrl(web)));
            assertTrue(OreApplicationBase.instance(RuntimeEnvironment.getApplication()).isSuccessInitialization());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tab02FetchesTheFailedConfigAgain() throws Exception {
        WebViewActivity web = Host.openWebScreen();
        waitFor(() -> dialog(web, "connectionFailureTag") != null);
        GameServer server = GameServer.start();
        try {
            // tab02 retries the fetch too, without the dialog being tapped.
            web.findViewById(R.id.tab02).performClick();
            waitFor(() -> "http://localhost:18080/game/top".equals(loadedUrl(web)));
        } finally {
            server.stop();
        }
    }
}
