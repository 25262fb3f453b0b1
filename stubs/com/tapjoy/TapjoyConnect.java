// Stand-in for the Tapjoy offer wall SDK, a service that is not rebuilt here: it logs the calls,
// and showOffers stands for the wall opening and the user closing it.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public final class TapjoyConnect {
    private static final String TAG = "Tapjoy";
    private static TapjoyConnect sInstance = null;
    private TapjoyViewNotifier mViewNotifier = null;

    /**
     * Connects, or fails when the id or the key is empty.
     */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
        Log.i(TAG, "requestTapjoyConnect " + appId);
        if (appId == null || appId.length() == 0 || secretKey == null || secretKey.length() == 0) {
            notifier.connectFail();
            return;
        }
        sInstance = new TapjoyConnect();
        notifier.connectSuccess();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return sInstance;
    }

    public void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
        mViewNotifier = notifier;
    }

    public void showOffers() {
        Log.i(TAG, "showOffers");
        if (mViewNotifier != null) {
            mViewNotifier.viewWillOpen(0);
            mViewNotifier.viewDidOpen(0);
            mViewNotifier.viewWillClose(0);
            mViewNotifier.viewDidClose(0);
        }
    }
}
