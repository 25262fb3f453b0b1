/*
 * Manages the Tapjoy offer wall through static state shared by all callers. init resets the flags
 * and starts an asynchronous connect, whose success callback sets isInit. The user ID built by
 * setUserID is handed to the SDK either right away or on the next isInit call, whichever comes
 * once both are ready. offersOpen shows the wall only when isInit reports true, optionally
 * preceded by a notice dialog that can be turned off through SharedPreferences. Otherwise it shows
 * an error dialog.
 */
package jp.co.evrevan.utility.ore_library.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

import jp.co.evrevan.framework.util.FrameworkUtility;
import jp.co.evrevan.utility.ore_library.ConstData;
import jp.co.evrevan.utility.ore_library.CustomWebView;

/**
 * タッピングポイントの表示マネージャ
 */
public class TapjoyMager {
	private static final String FILE_NAME = "tapjoy";
	private static final String SAVE_DIALOG = "dialog";
	
	
	static private boolean isInit = false;
	static private boolean isSetUserID = false; 
	static private String userID = null;
	
	/**
	 * コンストラクター(内部用)
	 * 
	 */
	public TapjoyMager(){
	}
	
	
	/**
	 * 初期化
	 * @param context アクティビティのコンテキスト
	 * @param constData 定数クラス
	 */
	public static void init(Context context, ConstData constData){
		
		// Flags are cleared first, so a repeated init reports not-ready until its own connect
		// succeeds and the user ID is set again.
		isInit = false;
		isSetUserID = false;
		
		String appID = constData.tapjoyAppID();
		String secretKey = constData.tapjoySecretKey();
		// Without both credentials no connect starts, so isInit stays false and offersOpen only
		// shows the error dialog.
		if(appID == null || secretKey == null || appID.length()<=0 || secretKey.length()<=0)return;
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		
		TapjoyConnect.requestTapjoyConnect(context.getApplicationContext(), appID, secretKey , connectFlags, new TapjoyConnectNotifier(){

			@Override
			public void connectSuccess() {
				isInit = true;
			}

			// A failed connect leaves isInit false, and nothing here retries it.
			@Override
			public void connectFail() {
			}
			
		});
		
	}
	
	/**
	 * 初期化済みか
	 * 接続成功のコールバックを受け、ユーザーIDが設定された後にtrueになります。
	 * @return 初期化済みの場合のみtrue
	 */
	public static boolean isInit(){
		if(isInit == false)return false;
		if(isSetUserID)return true;
		
		if(userID == null)return false;
		int len = userID.length();
		// An ID that is empty or 190 chars or longer is never set, so isInit keeps returning false
		// for it.
		if( (len<=0) || (len>=190)){
			return false;
		}
		TapjoyConnect.getTapjoyConnectInstance().setUserID(userID);
		isSetUserID = true;
		return true;
	}
	
	
	
	public static void setUserID(final String prefix, String uuid, final CustomWebView view){
		if(prefix == null || uuid == null)return;
		if(prefix.length()<=0 || uuid.length()<=0)return;

		// The stored ID is always the Base64 URL encoding of prefix+uuid and replaces any earlier
		// one. Once isSetUserID is true, however, a new ID is not sent to the SDK.
		userID = prefix+uuid;
		// Base64 grows the text by about 4/3, so roughly 142 bytes of prefix+uuid stay under the
		// 190-char limit.
		userID = FrameworkUtility.encodeBase64Url(userID.getBytes());
		if(!isSetUserID && isInit && userID != null){
			int len = userID.length();
			if( (len>0) && (len<190)){
				TapjoyConnect.getTapjoyConnectInstance().setUserID(userID);
				isSetUserID = true;
			}
		}
		
		// requestTapjoyConnect makes the instance before its connect succeeds, so the reload
		// listener is installed whether or not the ID could be set yet.
		if(TapjoyConnect.getTapjoyConnectInstance() == null)return;
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier() {
			@Override
			public void viewWillOpen(int viewType) {}
			
			@Override
			public void viewWillClose(int viewType) {
				//オファーウォールを閉じたら再読み込み
				if(viewType == 0){
					view.reload();
				}
			}
			
			@Override
			public void viewDidOpen(int viewType) {}
			
			@Override
			public void viewDidClose(int viewType) {}
		});
		
	}
	
	/**
	 * オファーウォールを表示します。<br/>
	 * @param view 表示元のビュー
	 */
	public static void offersOpen(final  View view){
		final Context context = view.getContext();
		
		if(isInit()){
			
			final SharedPreferences save = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			boolean isShow = true;
			try{
				// If reading the flag fails, the notice is shown.
				isShow = save.getBoolean(SAVE_DIALOG, true);
			}catch (Exception e) {}
			
			if(isShow){
				// The dialog is built inside view.post so it runs on the view's UI thread.
				view.post(new Runnable() {
					// check mirrors the checkbox, because the OK handler reads it after the user
					// may have toggled the box.
					boolean check = false;
					@Override
					public void run() {
						AlertDialog.Builder adb = new AlertDialog.Builder(context);
						adb.setTitle("Tapjoy");
						adb.setMessage("\u7372\u5f97\u3057\u305f\u30b3\u30a4\u30f3\u306f\u3059\u3050\u306b\u53cd\u6620\u3055\u308c\u306a\u3044\u3053\u3068\u304c\u3042\u308a\u307e\u3059\u3002");
						
						final CheckBox cb = new CheckBox(context);
						cb.setGravity(Gravity.CENTER_VERTICAL);
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								check = isChecked;
							}
						});
						
						TextView text = new TextView(context);
						text.setText("\u6b21\u56de\u304b\u3089\u8868\u793a\u3057\u306a\u3044");
						text.setGravity(Gravity.CENTER_VERTICAL);
						LinearLayout linear = new LinearLayout(context);
						linear.setOrientation(LinearLayout.HORIZONTAL);
						linear.setGravity(Gravity.RIGHT);
						linear.addView(cb, -2);
						linear.addView(text, -2);
						adb.setView(linear);
						
						adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The flag is saved as false only when the box is ticked, so later
								// calls skip straight to showOffers.
								if(check){
									SharedPreferences.Editor saveEdit;
									saveEdit = save.edit();
									saveEdit.putBoolean(SAVE_DIALOG, false);
									saveEdit.commit();
								}
    							// The wall opens after OK whether or not the box was ticked.
    							TapjoyConnect.getTapjoyConnectInstance().showOffers();
							}
						});
						adb.show();
					}
				});
			}else{
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
			
		}else{
			// Not-ready covers a connect that failed or hasn't finished, and a user ID that is
			// unset or out of range.
			view.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setTitle("Tapjoy");
					adb.setMessage("\u521d\u671f\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\n\u30a2\u30d7\u30ea\u3092\u518d\u8d77\u52d5\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
					adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adb.show();
				}
			});
		}
	}
}
