/*
 * Drives the app under Robolectric, with the game server's requests read back from the log: the
 * one-time config fetch, the title screen's views, services, back key and layout, its menu, and
 * the start button's hand-off to the web screen.
 */
package jp.co.evrevan.orepri;

import static jp.co.evrevan.orepri.Host.logged;
import static jp.co.evrevan.orepri.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.evrevan.gameserver.GameServer;
import jp.co.evrevan.utility.ore_library.MainActivity;
import jp.co.evrevan.utility.ore_library.OreApplicationBase;
import jp.co.evrevan.utility.ore_library.WebViewActivity;
import jp.co.evrevan.utility.ore_library.google.Ad;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * App start, title screen, start button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest extends ServerUp {

    @Test
    public void startFetchesTheConfigOnceAndKeepsIt() {
        OreApplicationBase app = (OreApplicationBase) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OrepriApplication);
        assertTrue(app.isSuccessInitialization());
        // onJsonFailed adds null, so waiting for one entry covers success and failure; the next
        // line then needs a real object.
        final List<JSONObject> results = new ArrayList<JSONObject>();
        app.setJsonResultCallback(new OreApplicationBase.JsonResultCallback() {
            public void onJsonSuccess(JSONObject json) {
                results.add(json);
            }

            public void onJsonFailed() {
                results.add(null);
            }
        });
        waitFor(() -> results.size() == 1);
        assertEquals("http://localhost:18080/game/top", results.get(0).optString("start_url"));
        // The config is fetched from /config.json with a version query.
        assertTrue(logged(GameServer.TAG, "GET /config.json?version=1.0.0"));

        // A second setup, after a second of idle time, must not call back again, so the config is
        // kept rather than fetched anew.
        app.setupJsonData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, results.size());
    }

    @Test
    public void titleScreenShowsItsViewsAndSetsUpTheServices() {
        // Every test that builds the title screen marks external storage as mounted first.
        Host.mountStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity title = controller.get();
        assertNotNull(((ImageView) title.findViewById(R.id.titleBackground)).getDrawable());
        assertNotNull(((ImageView) title.findViewById(R.id.startButton)).getDrawable());
        View splash = title.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash view must be gone within 3 seconds of idle main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.getVisibility());

        // The service calls are checked through their log lines, which carry IDs from the Orepri
        // ConstData.
        assertTrue(logged("Tapjoy", "requestTapjoyConnect orepri-tapjoy-id"));
        assertTrue(Ad.isInit());
        assertTrue(logged("FlurryAgent", "onStartSession ORPR-FLURRY-ID"));

        // Back is consumed, returning true, and must not finish the title screen.
        assertTrue(title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(title.isFinishing());

        ImageView image = title.findViewById(R.id.titleBackground);
        // On focus the start button's width becomes 80% of the background's, e.g. 500 px gives
        // 400; the int cast truncates, so 333 gives 266.
        title.onWindowFocusChanged(true);
        assertEquals((int) (image.getWidth() * 0.8), title.findViewById(R.id.startButton).getLayoutParams().width);

        // Stopping the activity must log the end of the session.
        controller.pause().stop();
        assertTrue(logged("FlurryAgent", "onEndSession"));
    }

    @Test
    public void titleMenuFinishes() {
        Host.mountStorage();
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 3 finishes the title screen.
        shadowOf(title).clickMenuItem(3);
        assertTrue(title.isFinishing());
    }

    @Test
    public void startButtonOpensTheWebScreenAndFinishesTheTitle() {
        Host.mountStorage();
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        title.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity is started: after the web screen intent, none is left queued.
        assertTrue(title.isFinishing());
        assertNull(shadowOf(title).getNextStartedActivity());
    }
}
