/*
 * Wraps the Nakamap SDK with static state recording whether setup has run (inited) and whether a
 * nickname has reached the SDK (isSetName). A nickname set before initConfig is passed to
 * Nakamap.setup. One set afterwards, or still pending when isInit runs, goes through
 * setNewAccountBaseName. isInit reports true only once both steps are done.
 */
package jp.co.evrevan.utility.ore_library.google;

import android.content.Context;
import android.view.View;

import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

/**
 * UIのマネージャ Lobi 版
 * 
 *
 */
public class Lobi{
	static String nickname = null;
	
	static boolean inited = false;
	static boolean isSetName = false;
	
	/**
	 * 初期化の状態を取得 
	 * @return trueの場合初期化済み
	 */
	public static boolean isInit(){
		if(!inited){
			return false;
		}
		if(isSetName){
			return true;
		}
		//ニックネームが未設定の間は未初期化扱い
		if(nickname != null && nickname.length()>0){
			Nakamap.sharedClient().setNewAccountBaseName(nickname);
			isSetName = true;
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * コンフィグの初期化  必須
	 * この初期化を実行した後以外に、その他のUIを利用しないで下さい。<br/>
	 * 
	 * @param aApplicationContext アクティビティから取得したコンテキスト
	 * @param aAppToken 「必須」アプリご登録時に取得したアプリケーションのトークン
	 */
	public static void initConfig(Context aApplicationContext, String aAppToken){
		
		if(inited)return;
		
		if(nickname != null){
			//ニックネームだけ先にセットしておく
			Nakamap.setup(aApplicationContext, aAppToken, nickname);
			isSetName = true;
		}else{
			Nakamap.setup(aApplicationContext, aAppToken, null);
		}
		inited = true;
	}
	
	/**
	 * ニックネームを保存します。<br/>
	 * 初期化とは別で行う場合に利用して下さい。
	 * @param name ニックネーム
	 */
	public static void setNickname(String name){
		// Once the SDK has a name, later names are ignored, so the first accepted nickname wins.
		if(isSetName){
			return;
		}
		if(name == null){
			return;
		}
		if(name.length() <= 0 ){
			return;
		}
		// Longer names are cut to their first 20 chars; a 25-char name keeps chars 0 to 19.
		if(name.length() > 20){
			nickname = name.substring(0, 20);
		}else{
			nickname = name;
		}
		
		if(inited){
			Nakamap.sharedClient().setNewAccountBaseName(nickname);
			isSetName= true;
		}
	}

	
	/**
	 * バッジを表示するビュー
	 * @param aContext アクティビティから取得したコンテキスト
	 * @return 生成したビュー
	 */
	public static View NakamapBadgeView(Context aContext){
		NakamapBadgeView badgeView = new NakamapBadgeView(aContext);
		return badgeView;
	}
	
}
