// Stand-in for the Lobi chat SDK's client, a service that is not rebuilt here: it logs the calls.
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.util.Log;

public final class Nakamap {
    private static final String TAG = "Nakamap";
    private static Nakamap sClient = null;

    public static void setup(Context context, String clientId, String baseName) {
        Log.i(TAG, "setup " + clientId + " " + baseName);
        sClient = new Nakamap();
    }

    /** null before setup */
    public static Nakamap sharedClient() {
        return sClient;
    }

    public void setNewAccountBaseName(String baseName) {
        Log.i(TAG, "setNewAccountBaseName " + baseName);
    }

    public static void showChatView() {
        Log.i(TAG, "showChatView");
    }
}
