/*
 * Exercises the loaded web screen by calling its WebViewClient directly, since the shadow web view
 * only records loads and fires no page events. The checks cover start headers and service setup,
 * and tab states that follow the finished page's URL. They also cover URL parameters that start
 * intents or dialogs, page finish and error, the options menu, an image download from a long
 * press, and hiding the tabs when the layout shrinks. Loads are read back as the last loaded URL
 * or counted in "Load url is" log lines.
 */
package jp.co.evrevan.orepri;

import static jp.co.evrevan.orepri.Host.count;
import static jp.co.evrevan.orepri.Host.dialog;
import static jp.co.evrevan.orepri.Host.loadedUrl;
import static jp.co.evrevan.orepri.Host.logged;
import static jp.co.evrevan.orepri.Host.tapOk;
import static jp.co.evrevan.orepri.Host.waitFor;
import static jp.co.evrevan.orepri.Host.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.utility.ore_library.CustomWebView;
import jp.co.evrevan.utility.ore_library.TabImageView;
import jp.co.evrevan.utility.ore_library.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * Web screen start, tabs, URL actions, page finished and page error, menu, image download,
 * keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest extends ServerUp {
    private static final String TOP = "http://localhost:18080/game/top";

    /**
     * The screen's own client, fetched from the shadow so tests can call its callbacks themselves.
     */
    private static WebViewClient client(WebViewActivity web) {
        return shadowOf(webView(web)).getWebViewClient();
    }

    private static TabImageView tab(WebViewActivity web, int id) {
        return (TabImageView) web.findViewById(id);
    }

    @Test
    public void startLoadsTheStartPageWithTheAccessHeadersAndSetsUpTheServices() {
        WebViewActivity web = Host.openLoadedWebScreen();
        CustomWebView webView = webView(web);
        assertEquals(TOP, loadedUrl(web));
        String uuid = MobaFrameworkLib.getInstance(web).getUUID();
        // Both access headers ride on the first load: X-Uuid holds the framework's UUID and
        // X-App-Version the app's version.
        assertEquals(uuid, shadowOf(webView).getLastAdditionalHttpHeaders().get("X-Uuid"));
        assertEquals("1.0.0", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-App-Version"));

        // The Tapjoy user id is the URL-safe Base64, without padding, of "orepri" followed by the
        // UUID; for a UUID of ab, orepriab encodes to b3JlcHJpYWI.
        String userId = Base64.getUrlEncoder().withoutPadding().encodeToString(("orepri" + uuid).getBytes(StandardCharsets.UTF_8));
        assertTrue(logged("Tapjoy", "setUserID " + userId));
        assertNotNull(shadowOf(webView).getJavascriptInterface("OrepriApp"));
        assertTrue(logged("GCMRegistrar", "register 100000000001"));
        // Registration shows up as a started service intent with the REGISTRATION action, which
        // PushTest runs.
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

        // The config's notice version 1.1.0 is newer than the app's 1.0.0.
        tapOk(web, "noticeUpdateTag");
        // OK on the notice opens the store page for the app's own package.
        Intent store = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=jp.co.evrevan.orepri"), store.getData());
    }

    @Test
    public void tabsLoadTheirPagesAndFollowTheUrl() {
        WebViewActivity web = Host.openLoadedWebScreen();
        CustomWebView webView = webView(web);
        WebViewClient client = client(web);
        // The shadow keeps history only when told, so each page is pushed before onPageFinished.
        // tab01, whose click calls goBack, is off at TOP with one entry and on at mypage with two,
        // and tab02 is off while mypage is shown.
        shadowOf(webView).pushEntryToHistory(TOP);
        client.onPageFinished(webView, TOP);
        assertFalse(tab(web, R.id.tab01).isEnabled());
        assertTrue(tab(web, R.id.tab02).isEnabled());
        assertTrue(tab(web, R.id.tab05).isEnabled());

        tab(web, R.id.tab02).performClick();
        assertEquals("http://localhost:18080/game/mypage", loadedUrl(web));
        shadowOf(webView).pushEntryToHistory(loadedUrl(web));
        client.onPageFinished(webView, loadedUrl(web));
        assertTrue(tab(web, R.id.tab01).isEnabled());
        assertFalse(tab(web, R.id.tab02).isEnabled());
        assertTrue(tab(web, R.id.tab03).isEnabled());
        assertTrue(tab(web, R.id.tab04).isEnabled());

        // tab01 goes back rather than loading; tabs 03 and 04 load their pages, and tab05 opens
        // the chat view logged under Nakamap.
        tab(web, R.id.tab01).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        tab(web, R.id.tab03).performClick();
        assertEquals("http://localhost:18080/game/gacha", loadedUrl(web));
        tab(web, R.id.tab04).performClick();
        assertEquals("http://localhost:18080/game/help", loadedUrl(web));
        tab(web, R.id.tab05).performClick();
        assertTrue(logged("Nakamap", "showChatView"));

        // The tutorial page turns tabs 02 to 05 off.
        client.onPageFinished(webView, "http://localhost:18080/game/tutorial");
        assertFalse(tab(web, R.id.tab02).isEnabled());
        assertFalse(tab(web, R.id.tab03).isEnabled());
        assertFalse(tab(web, R.id.tab04).isEnabled());
        assertFalse(tab(web, R.id.tab05).isEnabled());

        // A "don't show" entry that the page URL starts with.
        client.onPageFinished(webView, "http://localhost:18080/wa/arena?round=1");
        // The entry still matches though the URL goes on with a query; it turns off tab05 only,
        // and tab02 is back on.
        assertTrue(tab(web, R.id.tab02).isEnabled());
        assertFalse(tab(web, R.id.tab05).isEnabled());
    }

    @Test
    public void urlActionsOpenWhatTheUrlAsksFor() {
        WebViewActivity web = Host.openLoadedWebScreen();
        CustomWebView webView = webView(web);
        WebViewClient client = client(web);
        tapOk(web, "noticeUpdateTag");
        // Takes the notice's store intent off the queue so each action below reads its own intent.
        shadowOf(web).getNextStartedActivity();

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/link?openStoreIs=com.example.game"));
        assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(web).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/review"));
        assertEquals(Uri.parse("market://details?id=jp.co.evrevan.orepri"), shadowOf(web).getNextStartedActivity().getData());
        // The URL-encoded tweet text arrives decoded as the text parameter, and openBrowserIs is
        // likewise decoded into the ACTION_VIEW data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/share?tweetMessageIs=I%20won"));
        assertEquals("I won", shadowOf(web).getNextStartedActivity().getData().getQueryParameter("text"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/out?openBrowserIs=http%3A%2F%2Fexample.com%2Fnews"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.com/news"), browser.getData());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/lobi/chat"));
        assertTrue(logged("Nakamap", "showChatView"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@example.com"));
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@example.com"), mail.getData());

        // Force update: only a newer version asks, and its OK opens the store.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/update?forceUpdateVersionIs=1.0.0"));
        // Both 1.0.0, equal to the app's version, and an empty value let the page load; 1.0.1 is
        // taken and shows forceUpdateTag.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/update?forceUpdateVersionIs="));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/update?forceUpdateVersionIs=1.0.1"));
        tapOk(web, "forceUpdateTag");
        assertEquals(Uri.parse("market://details?id=jp.co.evrevan.orepri"), shadowOf(web).getNextStartedActivity().getData());

        // clearCacheIs clears the web view cache but returns false, so the page itself still
        // loads.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/top?clearCacheIs=1"));
        assertTrue(shadowOf(webView).wasClearCacheCalled());

        // Finishing TOP hides the progress dialog first, so the next checks show that a URL the
        // screen does not take brings the dialog back and starts nothing.
        client.onPageFinished(webView, TOP);
        assertNull(dialog(web, "progress_dialog_tag"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/game/event"));
        assertNotNull(dialog(web, "progress_dialog_tag"));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void pageFinishedHidesProgressSendsTheAdEventAndLinksTapjoy() {
        WebViewActivity web = Host.openLoadedWebScreen();
        CustomWebView webView = webView(web);
        assertNotNull(dialog(web, "progress_dialog_tag"));
        // adEventSdkIs and adEventNameIs on a finished page send the named event under the
        // PartyTrack tag, and the progress dialog shown since start is hidden.
        client(web).onPageFinished(webView, TOP + "?adEventSdkIs=adways&adEventNameIs=12");
        assertNull(dialog(web, "progress_dialog_tag"));
        assertTrue(logged("PartyTrack", "event 12"));
        // After the page finishes, the screen loads a javascript: URL that calls createTapjoyLink
        // if the page defines it, passing a link back to OrepriApp.tapjoyOffersOpen.
        assertTrue(loadedUrl(web).startsWith("javascript:if (typeof createTapjoyLink == 'function') {createTapjoyLink('javascript:OrepriApp.tapjoyOffersOpen();');}"));
    }

    @Test
    public void pageErrorAsksAndRetryReloadsThePage() {
        WebViewActivity web = Host.openLoadedWebScreen();
        // Counts earlier loads of TOP from the log, so the retry shows up as exactly one more.
        int loads = count("CustomWebView", "Load url is " + TOP);
        // The error hides the progress dialog and asks with connectionFailureTag; its OK reloads
        // the failing URL.
        client(web).onReceivedError(webView(web), WebViewClient.ERROR_CONNECT, "failed", TOP);
        assertNull(dialog(web, "progress_dialog_tag"));
        tapOk(web, "connectionFailureTag");
        assertEquals(loads + 1, count("CustomWebView", "Load url is " + TOP));
        assertEquals(TOP, loadedUrl(web));
    }

    @Test
    public void menuClearsTheCacheAndReloadsOrFinishes() {
        WebViewActivity web = Host.openLoadedWebScreen();
        int loads = count("CustomWebView", "Load url is " + TOP);
        // Menu item 2 clears the cache and loads TOP once more; item 3 finishes the screen.
        shadowOf(web).clickMenuItem(2);
        assertTrue(shadowOf(webView(web)).wasClearCacheCalled());
        assertEquals(loads + 1, count("CustomWebView", "Load url is " + TOP));
        shadowOf(web).clickMenuItem(3);
        assertTrue(web.isFinishing());
    }

    @Test
    public void imageLongPressAsksAndDownloadsWithTheAccessHeaders() throws Exception {
        WebViewActivity web = Host.openLoadedWebScreen();
        saveImage(web, "http://localhost:18080/img/card.png");
        DownloadManager manager = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("http://localhost:18080/img/card.png"), shadowOf(request).getUri());
        // Request headers are kept as name-value pairs; an image on the game server's host gets
        // X-Uuid with the framework's UUID.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("X-Uuid", MobaFrameworkLib.getInstance(web).getUUID())));
        assertEquals("Orepri", shadowOf(request).getTitle());

        // An image from another host gets no access headers.
        saveImage(web, "http://example.com/img/ad.png");
        assertEquals(2, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(1)).getRequestHeaders().isEmpty());
    }

    @Test
    public void keyboardHidesTheTabsAndShowsThemAgain() {
        WebViewActivity web = Host.openLoadedWebScreen();
        View layout = web.findViewById(R.id.detectionKeyboardRelativeLayout);
        View tabs = web.findViewById(R.id.tabLayout);
        int width = layout.getWidth();
        int height = layout.getHeight();
        // The layout must be taller than 300 pixels so that shrinking it by 200 still leaves a
        // real size.
        assertTrue(height > 300);
        // The window shrinks for the keyboard, then returns.
        resize(layout, width, height - 200);
        waitFor(() -> tabs.getVisibility() == View.GONE);
        resize(layout, width, height);
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
    }

    /** The long press on an image (the framework builds the context menu), then "はい". */
    private static void saveImage(WebViewActivity web, String url) throws Exception {
        // A hit test result of IMAGE_TYPE with the URL makes the long press an image press.
        // ContextMenuBuilder is internal to the platform, so it is built by reflection with the
        // activity as its context, and OK on downloadImageTag confirms the download.
        shadowOf(webView(web)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        webView(web).createContextMenu((ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder").getConstructor(Context.class).newInstance(web));
        tapOk(web, "downloadImageTag");
    }

    private static void resize(View layout, int width, int height) {
        // forceLayout drops cached measurements so the exact new size is measured and laid out, as
        // a window resized for the keyboard would be.
        layout.forceLayout();
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, width, height);
    }
}
