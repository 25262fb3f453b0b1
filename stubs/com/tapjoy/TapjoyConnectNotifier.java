// Stand-in for the Tapjoy offer wall SDK, a service that is not rebuilt here.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
