/*
 * Push receiver that hands the library's base service this app's sender ID, status icon and
 * notification ID.
 */
package jp.co.evrevan.orepri;

import jp.co.evrevan.utility.ore_library.OreApplicationBase;
import jp.co.evrevan.utility.ore_library.google.GCMIntentServiceBase;

/**
 * プッシュ通知を受け取るサービス
 */
public class GCMIntentService extends GCMIntentServiceBase {

    private static final int NOTIFICATION_ID = 1;

    /**
     * Reads the sender ID from the application's constData, so the application must be set up
     * before this service is built.
     */
    public GCMIntentService() {
        super(OreApplicationBase.getInstance().constData.GCM_SENDER_ID());
    }

    @Override
    protected int R_drawable_ic_status() {
        return R.drawable.ic_status;
    }

    @Override
    protected int NOTIFICATION_ID_FOR_PUSH() {
        return NOTIFICATION_ID;
    }
}
