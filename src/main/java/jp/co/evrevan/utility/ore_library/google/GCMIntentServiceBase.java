/*
 * Base service for Google Cloud Messaging callbacks. On registration it hands the token to the
 * application's PushNotifications object for upload. On each incoming message it reads the ticker,
 * title and message extras and posts one system notification that opens MainActivity. Subclasses
 * supply the sender IDs through the constructor, and the notification icon and ID through the two
 * abstract methods. The application context must be an OreApplicationBase, because post casts it.
 */
package jp.co.evrevan.utility.ore_library.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import jp.co.evrevan.utility.log.DLog;
import jp.co.evrevan.utility.ore_library.MainActivity;
import jp.co.evrevan.utility.ore_library.OreApplicationBase;

/**
 * GCMを利用するクラス
 * GoogleCloudMessagingを利用する場合にこのクラスを継承して<br/><br/>
 * GCMIntentServiceを実装して下さい。<br/>
 */
public abstract class GCMIntentServiceBase extends GCMBaseIntentService {
	private static final String TICKER = "ticker";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	
	
	/**
	 * コンストラクタ
	 * 必ずコンストラクタから以下呼んで下さい。<br/>
	 * super(app.constData.GCM_SENDER_ID());
	 * @param senderIDs GoogleCloudMessagingのSenderID
	 */
	public GCMIntentServiceBase(String... senderIDs) {
		super(senderIDs);
		DLog.d();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		DLog.d("RegistrationID is "+ registrationId);
		// post returns false when PushNotifications has no upload URL or the request returns null.
		// In that case the GCM registration is dropped, so the device isn't left registered with a
		// token the app's server never received.
		boolean posted = post(context, registrationId);
		if(posted == false){
			GCMRegistrar.unregister(context);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		DLog.d();
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		DLog.d();
		
		//push通知の情報取得
		String ticker = intent.getExtras().getString(TICKER);
		String title = intent.getExtras().getString(TITLE);
		String message = intent.getExtras().getString(MESSAGE);

		notifyMessage(context, ticker, title, message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		DLog.d("GCMIntentService Error! error is "+errorId);
	}
	
	
	/**
	 * クライアントが生成したtokenを独自サーバにポストする関数
	 * デバイストークンを降らせたらサーバ側が保存する必要がある。
	 * @param context コンテキスト
	 * @param registrationId デバイストークン
	 * @return ポスト成功時に真
	 */
	private boolean post(Context context, String registrationId){
		OreApplicationBase app = (OreApplicationBase)context.getApplicationContext();
		return app.getPushNotifications().postNotificationToken(context, registrationId);
	}

	
	
	/**
	 * タイトルバーに表示する為のメソッド
	 * @param context コンテキスト
	 * @param ticker ティッカー
	 * @param title タイトル
	 * @param message メッセージ
	 */
	private void notifyMessage(Context context, String ticker, String title, String message){
		DLog.d("receive message is "+message);

		Intent pushIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for every push
		// instead of creating a new one each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setContentIntent(contentIntent).setTicker(ticker)
		.setContentTitle(title).setContentText(message)
		.setSmallIcon(R_drawable_ic_status())
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		// One fixed ID from the subclass means each new push replaces the previous notification
		// rather than stacking beside it.
		notificationManager.notify(NOTIFICATION_ID_FOR_PUSH(), builder.build());
	}
	
	
	/**
	 * タイトルバーのアイコン(R.drawable.ic_status)
	 * @return アイコン
	 */
	protected abstract int R_drawable_ic_status();
	
	
	/**
	 * 通知のID
	 * @return id
	 */
	protected abstract int NOTIFICATION_ID_FOR_PUSH();
	
}
