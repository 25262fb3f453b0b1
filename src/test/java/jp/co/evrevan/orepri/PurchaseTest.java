/*
 * Drives in-app purchases through the web screen. A payment URL given to the screen's own
 * WebViewClient makes the screen start a store screen for result, and each test answers that
 * screen with the result code and intent a store would return. The screen then posts the order to
 * the game server and loads a success or cancel URL. In other cases it shows a dialog: billing
 * refused, no store to open, a failed post, or a waiting order that a restore posts again. Tests
 * that stop the shared server start a new one in finally, so stopServer still finds one running
 * after the class.
 */
package jp.co.evrevan.orepri;

import static jp.co.evrevan.orepri.Host.dialog;
import static jp.co.evrevan.orepri.Host.loadedUrl;
import static jp.co.evrevan.orepri.Host.logged;
import static jp.co.evrevan.orepri.Host.tapOk;
import static jp.co.evrevan.orepri.Host.waitFor;
import static jp.co.evrevan.orepri.Host.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.gameserver.GameServer;
import jp.co.evrevan.utility.ore_library.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Purchase, purchase result, restore, Kindle build.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends ServerUp {
    private static final String PRODUCT = "jp.co.evrevan.orepri.coin.300";
    /**
     * PRODUCT goes in productIdIs, the parameter the regular build takes as a purchase;
     * storeAnswers checks that the store screen gets the same id.
     */
    private static final String PAY = "http://localhost:18080/game/payment/start?productIdIs=" + PRODUCT;

    /** The Kindle build of the app. */
    public static class KindleApplication extends OrepriApplication {
        @Override
        protected jp.co.evrevan.utility.ore_library.ConstData getConstData() {
            return new ConstData() {
                @Override
                public boolean isKindele() {
                    return true;
                }
            };
        }
    }

    /**
     * Billing availability is set by a static call, and storeNotPermittedSaysSo turns it off;
     * switching it back on after every test keeps later tests from starting with billing refused.
     */
    @After
    public void storeBack() throws Exception {
        MobaFrameworkLib.setBillingAvailable(true);
    }

    /**
     * Each loaded screen first asks with noticeUpdateTag, because the server's notice version is
     * newer than the app's, so purchase tests tap it away first.
     */
    private static WebViewActivity openWebScreen() {
        WebViewActivity web = Host.openLoadedWebScreen();
        tapOk(web, "noticeUpdateTag");
        return web;
    }

    /**
     * Calls shouldOverrideUrlLoading as the web view would on navigation; true means the screen
     * took the URL itself, false that the web view would load it.
     */
    private static boolean pay(WebViewActivity web, String url) {
        WebViewClient client = shadowOf(webView(web)).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView(web), url);
    }

    /**
     * The enabled state of tab02 is the busy flag these tests read: off once a purchase starts, on
     * again when its outcome is handled.
     */
    private static boolean tabsEnabled(WebViewActivity web) {
        return web.findViewById(R.id.tab02).isEnabled();
    }

    /**
     * Pops intents started for result until one has ACTION_PURCHASE, returning it, or null when
     * the queue runs out; the intents it skips are removed as well.
     */
    private static ShadowActivity.IntentForResult nextPurchaseScreen(WebViewActivity web) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(web).getNextStartedActivityForResult()) != null; ) {
            if (MobaFrameworkLib.ACTION_PURCHASE.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** The store's purchase screen answers. */
    private static void storeAnswers(WebViewActivity web, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = nextPurchaseScreen(web);
        // 1000 is the code the screen starts the store with; receiveResult finds the request by
        // its intent and hands resultCode and data to onActivityResult under that code.
        assertEquals(1000, request.requestCode);
        assertEquals(PRODUCT, request.intent.getStringExtra(MobaFrameworkLib.EXTRA_PRODUCT_ID));
        shadowOf(web).receiveResult(request.intent, resultCode, data);
    }

    private static Intent paid(String product, String order) {
        return new Intent().putExtra(MobaFrameworkLib.EXTRA_PRODUCT_ID, product).putExtra(MobaFrameworkLib.EXTRA_ORDER_ID, order);
    }

    /** A paid purchase whose post fails while the server is down: the error offers a restore. */
    private static void leaveAPurchaseWaiting(WebViewActivity web, String order) {
        assertTrue(pay(web, PAY));
        storeAnswers(web, Activity.RESULT_OK, paid(PRODUCT, order));
        waitFor(() -> dialog(web, "Billing.tagForPaymentError") != null);
    }

    @Test
    public void paidPurchaseIsPostedAndLoadsTheSuccessUrl() {
        WebViewActivity web = openWebScreen();
        assertTrue(pay(web, PAY));
        assertFalse(tabsEnabled(web));
        storeAnswers(web, Activity.RESULT_OK, paid(PRODUCT, "GPA.1234"));
        // The order id returns as payment_id in the success URL and as order_id in the server's
        // log of the post.
        waitFor(() -> "http://localhost:18080/game/payment/success?payment_id=GPA.1234".equals(loadedUrl(web)));
        assertTrue(logged(GameServer.TAG, "POST /purchase"));
        assertTrue(logged(GameServer.TAG, "order_id=GPA.1234"));
        assertTrue(logged("PartyTrack", "payment coin 300 JPY 1"));
        assertTrue(tabsEnabled(web));
    }

    @Test
    public void cancelLoadsTheCancelUrlAndNoDataSaysNotPermitted() {
        WebViewActivity web = openWebScreen();
        assertTrue(pay(web, PAY));
        // RESULT_CANCELED with an intent loads the cancel URL, while the same code with null data
        // shows the permission dialog; the purchase in between shows that a cancel leaves the
        // screen able to buy again.
        storeAnswers(web, Activity.RESULT_CANCELED, new Intent());
        waitFor(() -> "http://localhost:18080/game/payment/cancel".equals(loadedUrl(web)));
        assertTrue(pay(web, PAY));
        storeAnswers(web, Activity.RESULT_CANCELED, null);
        waitFor(() -> dialog(web, "Billing.tagForPermission") != null);
        assertTrue(tabsEnabled(web));
    }

    @Test
    public void storeNotPermittedSaysSo() {
        WebViewActivity web = openWebScreen();
        // Turned off after the screen opens: the URL is still taken (true), but the permission
        // dialog appears and no store screen starts.
        MobaFrameworkLib.setBillingAvailable(false);
        assertTrue(pay(web, PAY));
        waitFor(() -> dialog(web, "Billing.tagForPermission") != null);
        assertNull(nextPurchaseScreen(web));
        assertTrue(tabsEnabled(web));
    }

    @Test
    public void storeThatCannotOpenEndsTheScreen() {
        WebViewActivity web = openWebScreen();
        // A device with no store app to open.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        // Starting the store screen now throws, so the exception dialog appears; its OK finishes
        // the screen, and the tabs still come back on.
        assertTrue(pay(web, PAY));
        tapOk(web, "Billing.tagForPaymentException");
        assertTrue(web.isFinishing());
        assertTrue(tabsEnabled(web));
    }

    @Test
    public void failedPostOffersARestoreThatPostsItAgain() throws Exception {
        WebViewActivity web = openWebScreen();
        // With the server stopped the purchase post fails; finally puts a fresh server in the
        // static field even when an assertion fails.
        server.stop();
        try {
            leaveAPurchaseWaiting(web, "GPA.5678");
            // Still waiting: the same product is owned until it is reflected.
            assertTrue(pay(web, PAY));
            waitFor(() -> dialog(web, "Billing.tagForAlreadyBought") != null);
            assertNull(nextPurchaseScreen(web));
            // OK here starts a restore of the waiting order, which fails while the server is still
            // down; the retry after the restart succeeds and posts GPA.5678.
            tapOk(web, "Billing.tagForAlreadyBought");
            waitFor(() -> dialog(web, "Billing.tagForRestoreFailed") != null);
        } finally {
            server = GameServer.start();
        }
        tapOk(web, "Billing.tagForRestoreFailed");
        waitFor(() -> dialog(web, "Billing.tagForRestoreSuccess") != null);
        assertNull(dialog(web, "Billing.tagForRestoreProgressDialog"));
        assertTrue(logged(GameServer.TAG, "order_id=GPA.5678"));
        assertTrue(tabsEnabled(web));
    }

    @Test
    public void restoreCheckOffersTheWaitingPurchaseAtStart() throws Exception {
        // GPA.9 stays unposted on the first screen; the second screen asks with the restore-check
        // dialog at start, and its OK posts the order.
        WebViewActivity first = openWebScreen();
        server.stop();
        try {
            leaveAPurchaseWaiting(first, "GPA.9");
        } finally {
            server = GameServer.start();
        }
        WebViewActivity web = openWebScreen();
        tapOk(web, "Billing.tagForRestoreCheck");
        waitFor(() -> dialog(web, "Billing.tagForRestoreSuccess") != null);
        assertTrue(logged(GameServer.TAG, "order_id=GPA.9"));
    }

    @Test
    @Config(application = KindleApplication.class)
    public void kindleBuildBuysWithTheKindleKeyAndNoTapjoyOrAds() {
        WebViewActivity web = openWebScreen();
        assertFalse(logged("Tapjoy", "requestTapjoyConnect"));
        assertFalse(logged("PartyTrack", "start"));
        assertNull(shadowOf(webView(web)).getJavascriptInterface("OrepriApp"));

        // The regular productIdIs URL is not taken in this build, while kindleProductIdIs with the
        // same product starts the store screen; the success URL then adds isKindle=true.
        assertFalse(pay(web, PAY));
        assertTrue(pay(web, "http://localhost:18080/game/payment/start?kindleProductIdIs=" + PRODUCT));
        storeAnswers(web, Activity.RESULT_OK, paid(PRODUCT, "AMZN.1"));
        waitFor(() -> loadedUrl(web).startsWith("http://localhost:18080/game/payment/success?"));
        assertTrue(loadedUrl(web).contains("isKindle=true"));
        assertTrue(loadedUrl(web).contains("payment_id=AMZN.1"));
    }
}
