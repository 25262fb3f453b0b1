/*
 * Main screen hosting the custom web view, reached from the title screen. It sets its layout and
 * initializes the web view only when the inherited initialization check passes. After a failed
 * check mWebView stays null, so the lifecycle hooks, the cache-clear menu item and the dialog
 * callbacks test it first. Dialog callbacks and results from the payment screen are passed to the
 * web view, and destroying this activity kills the app process.
 */
package jp.co.evrevan.utility.ore_library;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import jp.co.evrevan.utility.R;
import jp.co.evrevan.utility.device.Device;
import jp.co.evrevan.utility.dialog.SimpleAlertDialog;
import jp.co.evrevan.utility.log.DLog;

public class WebViewActivity extends InitializationCheckFragmentActivity implements
    SimpleAlertDialog.SimpleAlertDialogCallback {

    protected CustomWebView mWebView = null;

    private static final int CACHE_MENU_ID = 2;

    private static final String CACHE_CLEAR = "キャッシュをクリアする";

    private static final int APPLICATION_CLOSE_ID = 3;

    private static final String APPLICATION_CLOSE = "アプリを終了する";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DLog.d("start WebViewActivity!");
        // initializeView is protected, so a subclass can override it to change the view setup that
        // runs after super.onCreate.
        initializeView();
    }

    protected void initializeView(){
        // タイトルなしにする
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウトファイル指定
        setContentView(R.layout.main_activity);

        // On a failed check, the error dialog is shown and no web view is set up.
        if(checkFrameworkInitialization()){
            // Webビューの初期化
            mWebView = (CustomWebView)findViewById(R.id.webView);
            mWebView.initialize(this);
        }

    }

    /**
     * オプションメニュー生成 - オプションメニュー生成時に呼び出される -
     * 
     * @param menu
     *            - オプションメニューリソースオブジェクト -
     * @return 生成に成功した時はtrue
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, CACHE_MENU_ID, Menu.NONE, CACHE_CLEAR).setIcon(android.R.drawable.ic_popup_sync);
        
        // The two items use ids 2 and 3, which onOptionsItemSelected switches on.
        menu.add(Menu.NONE, APPLICATION_CLOSE_ID, Menu.NONE, APPLICATION_CLOSE).setIcon(android.R.drawable.ic_delete);

        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * オプションメニュー選択時の処理
     * 
     * @param item
     *            - 選択したメニューアイテム -
     * @return 親クラスの処理結果
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CACHE_MENU_ID:
                // Null when the initialization check failed.
                if(mWebView != null){
                    mWebView.clearCacheAndReload();
                }
                break;
            case APPLICATION_CLOSE_ID:
                // This only finishes the activity; onDestroy then ends the process.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	DLog.d("Return from Title Activity! RequestCode is "+requestCode);
        // 課金画面からの戻り
        if(requestCode == 1000){
        	// Results with any other request code are not passed on.
        	mWebView.fromPaymentIntent(requestCode, resultCode, data);
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        Device.dumpMemory();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy(){
        DLog.d();
        // Killing the process here means that closing this screen by any route ends the whole app,
        // including the application object's stored JSON state.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        DLog.d();
        super.onStart();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        DLog.d();
        super.onResume();
        if(mWebView != null){
            // The web view resumes after the activity does, and in onPause it pauses before the
            // activity.
            mWebView.onResumeView();
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        DLog.d();
        if(mWebView != null){
            mWebView.onPauseView();
        }
        super.onPause();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        DLog.d();
        super.onStop();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        DLog.d();
        super.onRestart();
    }

    @Override
    public void onPositiveButton(String tag, Bundle args) {
        // The web view sees the tag before super, whose handler ends the process for the
        // initialization dialog tags. mWebView is null when the initialization check failed.
        if(mWebView != null){
            mWebView.onPositiveButton(tag, args);
        }
        super.onPositiveButton(tag, args);
    }

    @Override
    public void onNeutralButton(String tag, Bundle args) {
        // The parent's neutral, negative and cancel handlers do nothing, so their order against
        // the web view's handlers has no effect here. The positive case differs because its parent
        // may end the process.
        super.onNeutralButton(tag, args);
        if(mWebView != null){
            mWebView.onNeutralButton(tag, args);
        }
    }

    @Override
    public void onNegativeButton(String tag, Bundle args) {
        super.onNegativeButton(tag, args);
        if(mWebView != null){
            mWebView.onNegativeButton(tag, args);
        }
    }

    @Override
    public void onCancel(String tag, Bundle args) {
        super.onCancel(tag, args);
        if(mWebView != null){
            mWebView.onCancel(tag, args);
        }
    }

}
