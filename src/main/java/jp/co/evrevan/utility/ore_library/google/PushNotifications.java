/*
 * Sets up push registration and uploads the device token to the app's own server. registration
 * reads the upload URL and post field name from the remote config. It then either asks GCM for a
 * token or, if one is stored, uploads that token in the background. postNotificationToken does the
 * POST through MobaFrameworkLib and is also reached from GCMIntentServiceBase once GCM returns a
 * new token. The URL and field name are instance state, so registration must run on the same
 * object before an upload can succeed.
 */
package jp.co.evrevan.utility.ore_library.google;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.utility.log.DLog;
import jp.co.evrevan.utility.ore_library.OreApplicationBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プッシュ通知の登録をするクラス
 * 
 *
 */
public class PushNotifications {
	private OreApplicationBase app;
	private String mNotificationUrl = null;
	private String mNotificationPostName = null;
	
	/**
	 * コンストラクタ
	 */
	public PushNotifications(OreApplicationBase app){
		this.app = app;
	}
	
	
	private void setNotificationUrl(String url){
		mNotificationUrl = url;
	}
	
	private void setNotificationPostName(String name){
		mNotificationPostName = name;
	}
	
	
	/**
	 * 通知に必要なIDをサーバーに送信
	 * @param context アプリケーションコンテキスト
	 * @param registrationId サーバー送信するID
	 * @return 失敗時、または送信先未設定時にfalse
	 */
	public boolean postNotificationToken(Context context, String registrationId){
		String notificationUrl = mNotificationUrl;
		DLog.d("notificationUrl is "+notificationUrl);
		// With no URL configured nothing is sent and false is returned, which makes
		// GCMIntentServiceBase unregister.
		if(notificationUrl != null){
			String postName = mNotificationPostName;	//null の可能性あり
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(postName, registrationId);
			
			MobaFrameworkLib lib = MobaFrameworkLib.getInstance(app.getApplicationContext());
			byte[] result = lib.requestPost(notificationUrl, data, null);
			
			// Only a null response counts as failure; any returned body, even an empty one, is
			// treated as success.
			if(result == null){
				//登録失敗
				DLog.d("Failure registration to own server");
				return false;
			}
			return true;
		}
		return false;
	}
	
	
	
	
	
	/**
	 * プッシュ通知の初期化をします。
	 * アクティビティのonCreateかonStartで呼び出して下さい。<br/>
	 * @param config コンフィグ
	 */
	public void registration(JSONObject config){
		final Context context = app.getApplicationContext();
		
		try {
			// checkDevice throws when the device can't use GCM, so registration stops here before
			// the config is read.
			GCMRegistrar.checkDevice(context);
		} catch (Exception e) {
			//プッシュ通知が無効
			e.printStackTrace();
			return;
		}
		
		//GoogleCloudの設定
		try {
			// A missing key is only logged and GCM registration still goes ahead, with the URL and
			// field name left at whatever they held before the failing lookup.
			JSONObject obj = config.getJSONObject(app.constData.JSON_REMOTE_NOTIFICATION());
			setNotificationUrl(obj.getString(app.constData.JSON_REMOTE_NOTIFICATION_URL()));
			setNotificationPostName(obj.getString(app.constData.JSON_REMOTE_NOTIFICATION_POST_NAME()));
		}catch (JSONException e) {
			//プッシュ通知が無効
			e.printStackTrace();
		}
		//プッシュ通知の有効化
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		DLog.d("push notification: Device token is "+regId);
		// An empty stored ID means no token yet; register answers later through
		// GCMIntentServiceBase.onRegistered.
		if (regId.equals("")){
			GCMRegistrar.register(context, app.constData.GCM_SENDER_ID());
		}else{
			DLog.d("GCM token is already registered");
			if (GCMRegistrar.isRegisteredOnServer(context)){
				DLog.d("GCM token is registered on google server");
				// postNotificationToken waits for the POST result, so it runs off the calling
				// thread.
				new AsyncTask<Void, Void, Void>(){
					protected Void doInBackground(Void... params) {
						DLog.d("GCM token is registered on server");
						postNotificationToken(context,regId);
						return null;
					}

					protected void onPostExecute(Void result) {
						DLog.d("GCM token registration on server is finish!");
					}
				}.execute();
        	}else{
        		DLog.d("GCM token is not registered on google server");
        		//自前サーバーに登録処理しているので、情報を保持する。
        		new AsyncTask<Void, Void, Void>(){
        			protected Void doInBackground(Void... params) {
        				DLog.d("GCM token is registered on server");
        				GCMRegistrar.setRegisteredOnServer(context, true);
        				return null;
        			}
        			protected void onPostExecute(Void result) {
        				DLog.d("GCM token registration on server is finish!");
        			}
        		}.execute();
        	}
		}
	}
}
