/*
 * Tests push handling by running GCMIntentService directly with an intent, either one the app
 * started for that service or one built in the test. A registration intent makes the app post its
 * id to the game server's /push/token and keep it in GCMRegistrar. If that post fails, the app
 * unregisters. A receive intent raises a notification.
 */
package jp.co.evrevan.orepri;

import static jp.co.evrevan.orepri.Host.logged;
import static jp.co.evrevan.orepri.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import jp.co.evrevan.gameserver.GameServer;
import jp.co.evrevan.utility.ore_library.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Push: registration, the id posted to the game server, and an incoming message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerUp {

    /** The push service's intents that the app sent, handed to its GCMIntentService. */
    private static Intent deliverNextServiceIntent() {
        // Takes the next service intent the app started, fails if there is none or if it is not
        // for GCMIntentService, runs it, and returns it so a test can read its extras.
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedService();
        assertNotNull(intent);
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        deliver(intent);
        return intent;
    }

    private static void deliver(Intent intent) {
        // Calls create and then onStartCommand with flags 0 and start id 1, handing the intent to
        // the service as a real start would.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void registrationIdIsPostedToTheNotificationUrl() {
        Host.openLoadedWebScreen();
        Intent registration = deliverNextServiceIntent();
        // The registration intent carries registration_id; the server must log that same value as
        // the token, and GCMRegistrar must store it.
        String id = registration.getStringExtra("registration_id");
        waitFor(() -> logged(GameServer.TAG, "POST /push/token"));
        assertEquals(true, logged(GameServer.TAG, "token=" + id));
        assertEquals(id, GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void failedPostUnregisters() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.openLoadedWebScreen();
        // With the server down the token post fails and the app logs an unregister. That
        // unregister starts another service intent, and running it empties the stored registration
        // id; finally restarts the shared server.
        server.stop();
        try {
            deliverNextServiceIntent();
            waitFor(() -> logged("GCMRegistrar", "unregister"));
            deliverNextServiceIntent();
            waitFor(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
        } finally {
            server = GameServer.start();
        }
    }

    @Test
    public void messageShowsANotificationThatOpensTheTitle() {
        Context app = RuntimeEnvironment.getApplication();
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
                .putExtra("ticker", "New event").putExtra("title", "Orepri").putExtra("message", "The event has started"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1; its title and text come from the title and
        // message extras, and its content intent opens MainActivity.
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Orepri", shadowOf(notification).getContentTitle());
        assertEquals("The event has started", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_status, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
