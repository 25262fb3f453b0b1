package jp.co.evrevan.utility.ore_library.google;

import android.content.Context;
import android.content.Intent;

import it.partytrack.sdk.ReferrerReceiver;
import it.partytrack.sdk.Track;

/**
 * パーティトラックを使う為のクラス
 * 
 *
 */
public class Ad {
	/**
	 * @hide
	 */
	public static final String SDK_NAME_PARTYTRACK = "adways";
	
	private static String SDKName = null;
	private static AdConfigForPartyTrackSDK conf_party = null;
	
	
	/**
	 * 初期化の状態を取得 
	 * @return trueの場合初期化済み
	 */
	public static boolean isInit(){
		if(SDKName == null)return false;
		return true;
	}
	
	/**
	 * 広告の設定
	 * onCreate()とかに書いておいて下さい。
	 * @param app アクティビティのコンテキスト
	 * @param conf 広告に必要な設定値 ( ConstData経由で値を渡して下さい。 )
	 */
	public static void setConfig(Context app, AdConfigForPartyTrackSDK conf){
		
		// Only the first successful call counts; later configs are ignored until the process
		// restarts.
		if(isInit())return;
		
		conf_party = conf;
		
		Track.start(app, conf_party.partyAppId(), conf_party.partyAppKey());
		// Set after Track.start, so if start throws, every other method keeps returning early.
		SDKName = SDK_NAME_PARTYTRACK;
	}
	
	
	/**
	 * イベント送信
	 * @param sdkName SDKの名前です。定数を利用して下さい。<br/>
	 * 現在、SDK_NAME_PARTYTRACKのみサポートしています。
	 * @param eventName イベント名
	 */
	public static void sendEvent(String sdkName, String eventName){
		if(!isInit())return;
		// Calls naming any SDK other than the configured one are dropped silently.
		if(!(SDKName.equals(sdkName)))return;
		if(SDKName.equals(SDK_NAME_PARTYTRACK)){
			try{
				// The event name must be a decimal integer; "12" sends event 12, while non-numeric
				// names are discarded without any error.
				int eventId = Integer.parseInt(eventName);
				Track.event(eventId);
			}catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * イベント
	 * 広告の閲覧、通貨購入時に利用して下さい。
	 * @param money 購入したコインの合計
	 */
	public static void payment(int money){
		if(!isInit())return;
		if(!(SDKName.equals(SDK_NAME_PARTYTRACK)))return;
		// Every payment is reported as item "coin", currency JPY, quantity 1, with the total as
		// the amount.
		Track.payment("coin",money, "JPY", 1);
	}
	
	
	/**
	 * 内部用 Manifestにフックを仕掛ける onReceive
	 * @param context 内部用コンテキスト
	 * @param intent 内部用インテント
	 * @hide
	 */
	public static void onReceive(Context context, Intent intent){
		// Referrer broadcasts that arrive before setConfig has run are ignored.
		if(!isInit())return;
		if(!(SDKName.equals(SDK_NAME_PARTYTRACK)))return;
		
		ReferrerReceiver ref = new ReferrerReceiver();
		ref.onReceive(context, intent);
		return;
	}
}
