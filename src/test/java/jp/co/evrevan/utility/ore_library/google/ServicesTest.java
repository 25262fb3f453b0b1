/*
 * Drives the Ad, Lobi and TapjoyMager wrappers against the stub SDKs, which only log, and checks
 * by their log tags and lines which calls reached them and with what arguments. Ad and Lobi keep
 * static state across tests, so each of their tests first clears the fields it depends on. The
 * Tapjoy tests open the loaded web screen through Host and idle the main looper before checking
 * dialogs, page loads and saved preferences.
 */
package jp.co.evrevan.utility.ore_library.google;

import static jp.co.evrevan.orepri.Host.count;
import static jp.co.evrevan.orepri.Host.logged;
import static jp.co.evrevan.orepri.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

import jp.co.evrevan.orepri.ConstData;
import jp.co.evrevan.orepri.Host;
import jp.co.evrevan.orepri.R;
import jp.co.evrevan.orepri.ServerUp;
import jp.co.evrevan.utility.ore_library.CustomWebView;
import jp.co.evrevan.utility.ore_library.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * PartyTrack, Lobi, Tapjoy.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends ServerUp {

    @Test
    public void adIsConfiguredOnceAndSendsNumberedEventsPaymentsAndTheReferrer() {
        Context app = RuntimeEnvironment.getApplication();
        // Ad keeps its chosen SDK in a static field that outlives a test; clearing it lets the
        // first setConfig below take effect, so the second can show that a later config is
        // ignored.
        ReflectionHelpers.setStaticField(Ad.class, "SDKName", null);
        // A referrer handed over before any config must not reach PartyTrack; the last assertion
        // checks that "early" never shows up.
        Ad.onReceive(app, new Intent().putExtra("referrer", "early"));
        Ad.setConfig(app, new AdConfigForPartyTrackSDK(7, "key7"));
        Ad.setConfig(app, new AdConfigForPartyTrackSDK(8, "key8"));
        assertTrue(logged("PartyTrack", "start 7 key7"));
        assertFalse(logged("PartyTrack", "start 8"));

        // Only a numeric event id sent under the PartyTrack name becomes Track.event: "twelve" and
        // the other SDK name log nothing, so exactly one event line appears.
        Ad.sendEvent(Ad.SDK_NAME_PARTYTRACK, "12");
        Ad.sendEvent(Ad.SDK_NAME_PARTYTRACK, "twelve");
        Ad.sendEvent("other", "13");
        assertEquals(1, count("PartyTrack", "event "));
        assertTrue(logged("PartyTrack", "event 12"));
        // 300 goes out as item coin, amount 300, currency JPY, quantity 1.
        Ad.payment(300);
        assertTrue(logged("PartyTrack", "payment coin 300 JPY 1"));

        // The install-referrer broadcast is delivered through the main looper, so it has to be
        // idled before the log is read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("PartyTrack", "referrer utm_source=ad"));
        assertFalse(logged("PartyTrack", "referrer early"));
    }

    /**
     * Clears Lobi's static flags and nickname so each Lobi test starts as if setup had never run.
     */
    private static void resetLobi() {
        Lobi.inited = false;
        Lobi.isSetName = false;
        Lobi.nickname = null;
    }

    @Test
    public void lobiNicknameSetBeforeSetupIsCutTo20AndGoesWithIt() {
        resetLobi();
        Lobi.setNickname("");
        // The 25-letter name reaches setup cut to its first 20 letters, abcdefghijklmnopqrst; the
        // second initConfig with token2 logs nothing.
        Lobi.setNickname("abcdefghijklmnopqrstuvwxy");
        Lobi.initConfig(RuntimeEnvironment.getApplication(), "token");
        Lobi.initConfig(RuntimeEnvironment.getApplication(), "token2");
        assertTrue(logged("Nakamap", "setup token abcdefghijklmnopqrst"));
        assertFalse(logged("Nakamap", "token2"));
        assertTrue(Lobi.isInit());
        assertTrue(Lobi.NakamapBadgeView(RuntimeEnvironment.getApplication()) instanceof NakamapBadgeView);
    }

    @Test
    public void lobiNicknameAfterSetupIsAppliedOnce() {
        resetLobi();
        Lobi.initConfig(RuntimeEnvironment.getApplication(), "token");
        // Setup with no nickname yet passes null, and Lobi does not count as initialised until a
        // nickname is applied.
        assertTrue(logged("Nakamap", "setup token null"));
        assertFalse(Lobi.isInit());
        // The first nickname after setup goes to setNewAccountBaseName; the second one, jiro, logs
        // nothing.
        Lobi.setNickname("taro");
        Lobi.setNickname("jiro");
        assertTrue(logged("Nakamap", "setNewAccountBaseName taro"));
        assertFalse(logged("Nakamap", "jiro"));
        assertTrue(Lobi.isInit());
    }

    @Test
    public void tapjoyWithoutKeysShowsTheFailureDialog() {
        WebViewActivity web = Host.openLoadedWebScreen();
        // An empty secret key makes the stub's requestTapjoyConnect call connectFail, so
        // TapjoyMager stays uninitialised and opening the wall shows the failure dialog instead.
        TapjoyMager.init(web, new ConstData() {
            @Override
            public String tapjoySecretKey() {
                return "";
            }
        });
        assertFalse(TapjoyMager.isInit());
        TapjoyMager.offersOpen(web.findViewById(R.id.webView));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("初期化に失敗しました。\nアプリを再起動してください。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void tapjoyOfferWallFromJsSavesTheNoticeAndReloadsWhenClosed() throws Exception {
        WebViewActivity web = Host.openLoadedWebScreen();
        CustomWebView webView = web.findViewById(R.id.webView);
        assertTrue(TapjoyMager.isInit());
        // The page reaches the app through the JavaScript interface registered as "OrepriApp".
        CustomWebView.JavaScriptInterface js = (CustomWebView.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("OrepriApp");
        js.tapjoyOffersOpen();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("獲得したコインはすぐに反映されないことがあります。", shadowOf(notice).getMessage());
        // The notice's first child is its "don't show again" checkbox; checking it before the
        // neutral button is what stores the "dialog" flag as false.
        CheckBox dontShow = (CheckBox) ((ViewGroup) shadowOf(notice).getView()).getChildAt(0);
        dontShow.performClick();
        // Counted before closing so the reload caused by the wall's close shows as exactly one
        // more load.
        int loads = count("CustomWebView", "Load url is http://localhost:18080/game/top");
        // The stub's showOffers fires all four view callbacks at once, so the wall opens and
        // closes inside this click and the top page reloads.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Tapjoy", "showOffers"));
        assertEquals(loads + 1, count("CustomWebView", "Load url is http://localhost:18080/game/top"));
        assertFalse(web.getSharedPreferences("tapjoy", Context.MODE_PRIVATE).getBoolean("dialog", true));

        // With the flag stored, a second open skips the notice, so the latest dialog is still the
        // first one, and goes straight to showOffers.
        js.tapjoyOffersOpen();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, count("Tapjoy", "showOffers"));
        // The page's reload comes on the bridge thread and runs on the UI thread.
        Thread bridge = new Thread(js::reload);
        bridge.start();
        bridge.join();
        // The second wall's close already reloaded (loads + 2); the bridge call has only posted
        // its load, which runs once the main looper is idled.
        assertEquals(loads + 2, count("CustomWebView", "Load url is http://localhost:18080/game/top"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loads + 3, count("CustomWebView", "Load url is http://localhost:18080/game/top"));
    }
}
