/*
 * Broadcast receiver that forwards every broadcast to Ad.onReceive, which ignores it until Ad is
 * configured.
 */
package jp.co.evrevan.utility.ore_library.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 内部用のクラスです。
 *
 */
public class AdReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Ad.onReceive(context, intent);
	}
}
