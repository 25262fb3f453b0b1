// Stand-in for the PartyTrack ad tracking SDK, a service that is not rebuilt here: it logs the
// install referrer it is handed.
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Track.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
