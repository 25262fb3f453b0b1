package jp.co.evrevan.utility.ore_library.google;

/**
 * パーティトラックSDK用設定
 * パーティトラックSDKを使用するには、このクラスを
 * 利用しでしないと使えません。
 * 
 */
public class AdConfigForPartyTrackSDK{
	private int partyAppId;
	private String partyAppKey;
	
	/**
	 * コンストラクタ <BR>
	 * マニュアル参照 参照
	 * @param app_id パーティトラックのアプリID
	 * @param app_key パーティトラックのアプリキー
	 */
	public AdConfigForPartyTrackSDK(int app_id, String app_key){
		partyAppId = app_id;
		partyAppKey = app_key;
	}
	
	
	/**
	 * マニュアル参照
	 * @hide
	 */
	public int partyAppId(){return partyAppId;}
	
	/**
	 * マニュアル参照
	 * @hide
	 */
	public String partyAppKey(){return partyAppKey;}
	
}
