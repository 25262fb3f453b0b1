// Stand-in for the PartyTrack ad tracking SDK, a service that is not rebuilt here: it logs the calls.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public final class Track {
    static final String TAG = "PartyTrack";

    public static void start(Context context, int appId, String appKey) {
        Log.i(TAG, "start " + appId + " " + appKey);
    }

    public static void event(int eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void payment(String itemName, int amount, String currency, int quantity) {
        Log.i(TAG, "payment " + itemName + " " + amount + " " + currency + " " + quantity);
    }
}
