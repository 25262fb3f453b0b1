/*
 * Launches the app by hand and prints what happens instead of asserting anything. It prints the
 * title screen's view tree, the screen the start button opens, and the URL and extra headers the
 * web screen loads first. The web screen is built from the intent the start button fired, and its
 * first load is awaited by polling.
 */
package jp.co.evrevan.orepri;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import jp.co.evrevan.utility.ore_library.MainActivity;
import jp.co.evrevan.utility.ore_library.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app in Robolectric, its host here. Starts the game server stand-in, launches
 * MainActivity through the manifest's application, taps start and prints what the web screen
 * loaded. Run it with README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ServerUp {

    @Test
    public void run() throws Exception {
        // Without mounted storage the initialization check shows the SD-card dialog and the screen
        // ends, as StartFailureTest checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("title screen: " + describe(title.findViewById(R.id.titleView)));
        title.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        System.out.println("start tapped, next screen: " + next.getComponent().getClassName());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, next).setup();
        WebView webView = web.get().findViewById(R.id.webView);
        // Runs up to 300 rounds of 20 ms, about 6 seconds: each sleep gives the start work time,
        // and idling the main looper runs what it posted; if nothing loads, null is printed.
        for (int i = 0; i < 300 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("with headers: " + shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    /**
     * Names the view, lists a ViewGroup's children recursively in brackets, and marks an ImageView
     * by whether it has a drawable; a LinearLayout holding a drawn ImageView and a TextView prints
     * as LinearLayout [ImageView (image), TextView].
     */
    private static String describe(View view) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            text.append(" [");
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(i == 0 ? "" : ", ").append(describe(group.getChildAt(i)));
            }
            text.append("]");
        } else if (view instanceof ImageView) {
            text.append(((ImageView) view).getDrawable() != null ? " (image)" : " (empty)");
        }
        return text.toString();
    }
}
