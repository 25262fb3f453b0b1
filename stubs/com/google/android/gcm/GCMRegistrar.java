// Stand-in for Google Cloud Messaging's client library, a push service that is not rebuilt here.
// register stands for the push service: it makes a registration id and hands it to the app's
// GCMIntentService as the service would.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
    static final String TAG = "GCMRegistrar";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    /**
     * Accepts any device here, unlike the GCM library, which throws UnsupportedOperationException
     * when the device lacks the Google services framework or runs too old an Android.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The app must declare its GCMIntentService.
     */
    public static void checkManifest(Context context) {
        // Only the service is checked here; the GCM library's check looks at the app's C2D_MESSAGE
        // permission and its broadcast receivers.
        try {
            context.getPackageManager().getServiceInfo(service(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("GCMIntentService is not declared in the manifest", e);
        }
    }

    /** "" until registered */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Log.i(TAG, "register " + String.join(",", senderIds));
        context.startService(new Intent(ACTION_REGISTRATION).setComponent(service(context))
                .putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    public static void unregister(Context context) {
        Log.i(TAG, "unregister");
        context.startService(new Intent(ACTION_REGISTRATION).setComponent(service(context))
                .putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static ComponentName service(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
