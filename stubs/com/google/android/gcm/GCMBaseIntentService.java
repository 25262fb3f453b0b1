// Stand-in for Google Cloud Messaging's client library, a push service that is not rebuilt here:
// it hands the push service's intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // Every message intent reaches onMessage in this stub; the GCM library first checks its
        // message type and sends deleted-messages notices to onDeletedMessages instead.
        if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.getStringExtra(GCMRegistrar.EXTRA_ERROR) != null) {
                onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
            } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
                String regId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, regId);
            } else {
                String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            }
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
