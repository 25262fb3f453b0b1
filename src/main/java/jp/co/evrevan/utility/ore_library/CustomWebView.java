/*
 * A tabbed WebView that runs an app's pages from a remote JSON config and handles in-app actions
 * such as billing, store and browser links, chat and update prompts. initialize() sets up the
 * WebView, the billing object and the touch listener, then registers for the JSON result;
 * onJsonSuccess() stores that JSON and loads the start page, and most later methods read mJson and
 * constData, so they need both steps done first. CustomWebViewClient checks each link for
 * JSON-configured marker strings and sends matches to the to*() handlers. After each page it sets
 * which tabs are enabled from JSON patterns and reads query keys for the nickname and ad events.
 * Billing start and finish lock and restore touch and tabs, and dialog buttons are routed by tag,
 * with other tags passed on to mBilling.
 */
package jp.co.evrevan.utility.ore_library;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvodor.nakamap.sdk.Nakamap;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.evrevan.framework.MobaFrameworkException;
import jp.co.evrevan.framework.MobaFrameworkLib;
import jp.co.evrevan.framework.payment.FWPurchaseData;
import jp.co.evrevan.utility.R;
import jp.co.evrevan.utility.application.Version;
import jp.co.evrevan.utility.dialog.SimpleAlertDialog;
import jp.co.evrevan.utility.dialog.SimpleProgressDialog;
import jp.co.evrevan.utility.log.DLog;
import jp.co.evrevan.utility.ore_library.amazon.KindleBilling;
import jp.co.evrevan.utility.ore_library.google.Ad;
import jp.co.evrevan.utility.ore_library.google.Lobi;
import jp.co.evrevan.utility.ore_library.google.TapjoyMager;
import jp.co.evrevan.utility.view.DetectionKeyboardRelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * タブ付きのWebView。<br />
 *
 * R.id.tab01〜tab05、R.id.tabLayout、R.id.detectionKeyboardRelativeLayout を持つ画面で使用すること。<br />
 *
 * @see OreApplicationBase
 * @see ConstData
 */
public class CustomWebView extends WebView implements OreApplicationBase.JsonResultCallback, Billing.BillingCallback, SimpleAlertDialog.SimpleAlertDialogCallback, DetectionKeyboardRelativeLayout.KeyboardListener {
    /**
     * html側のjavascriptから呼び出せるインターフェース<br />
     */
    public class JavaScriptInterface {
        /**
         * 対象のwebview
         *
         */
        private CustomWebView view;
        /**
         * javascriptのクラス名
         *
         */
        private String name;
        /**
         * tapjoyのリンクを作成するjavascriptのfunction名
         *
         * nullの場合はリンクを作成しない
         */
        private String function;

        /**
         * コンストラクタ
         *
         * @param webView WebView
         * @param className javascriptのクラス名
         */
        public JavaScriptInterface(CustomWebView webView, String className) {
            super();
            this.view = webView;
            this.name = className;
            // function starts as null, so createTapjoyLink does nothing until setFunction has been
            // called with a page function name.
            this.function = null;
        }
        /**
         * tapjoyのリンクを作成するjavascriptのfunction名を設定する
         *
         * @param function function名
         */
        public void setFunction(String function) {
            this.function = function;
        }

        /**
         * ページ側のfunctionを呼び出し、tapjoyオファーウォールを開くリンクを作成させる
         */
        public void createTapjoyLink() {
            // A link is built only when the offer-wall manager has been initialised and a page
            // function name is set.
            if ((TapjoyMager.isInit() && this.function != null)) {
                // Builds a javascript: URL that calls the page function only if it exists, passing
                // it a link that calls back into this interface. For example, with function
                // "makeLink" and name "App" the result is javascript:if (typeof makeLink ==
                // 'function') {makeLink('javascript:App.tapjoyOffersOpen();');}, so the page gets
                // a link string that runs tapjoyOffersOpen.
                String commandString = new StringBuilder().append("javascript:if (typeof ").append(function).append(" == 'function') {").append(function).append("('javascript:").append(name).append(".tapjoyOffersOpen();');}").toString();
                // super_loadUrl sends the javascript: URL straight to WebView, so it skips
                // loadUrlWithHeader and does not open the progress dialog.
                super_loadUrl(commandString);
            }
        }

        /**
         * コールしてtapjoyオファーウォールを展開
         */
        @JavascriptInterface
        public void tapjoyOffersOpen() {
            // Runs on the thread the page script calls in on; unlike reload below, it is not
            // posted to the UI thread first.
            TapjoyMager.offersOpen(view);
        }

        /**
         * リロードを行う
         */
        @JavascriptInterface
        public void reload() {
            // javascriptのスレッドから呼ばれるのでUIスレッドで再読み込みする
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the overridden reload(), which loads the current URL again through
                    // loadUrlWithHeader rather than WebView's own reload.
                    view.reload();
                }
            });
        }
    }


    /** キーボード開閉時のタブ表示切り替えの遅延時間(ミリ秒) */
    protected final static int  DELAY_TIME_FOR_TAB_ON_KEYBOARD_MOVE = 100;



    /** タブ01のイメージ */
    protected TabImageView m01 = null;
    /** タブ02のイメージ */
    protected TabImageView m02 = null;
    /** タブ03のイメージ */
    protected TabImageView m03 = null;
    /** タブ04のイメージ */
    protected TabImageView m04 = null;
    /** タブ05のイメージ */
    protected TabImageView m05 = null;

    /** 決済中に無効化する前のタブ01の状態 */
    protected boolean mIs01Enabled = false;
    /** 決済中に無効化する前のタブ02の状態 */
    protected boolean mIs02Enabled = false;
    /** 決済中に無効化する前のタブ03の状態 */
    protected boolean mIs03Enabled = false;
    /** 決済中に無効化する前のタブ04の状態 */
    protected boolean mIs04Enabled = false; 
    /** 決済中に無効化する前のタブ05の状態 */
    protected boolean mIs05Enabled = false;

    /**
     * Lobiボタンを表示しないURLリスト<br />
     * Lobiボタンタブ表示のONOFFで使用<br />
     */
    private JSONArray mLobiSDKDontShowPages = null;

    /**
     * 広告関係
     */
    private String url_key_ad_event_sdk = null,
                   url_key_ad_event_id = null;
    /**
     * Query key whose value in a finished page URL becomes the Lobi nickname. It is null until
     * onJsonSuccess sets it from JSON, or to "setChatNicknameIs" when JSON lacks the key.
     */
    private String url_key_lobi_set_name = null;


    /**
     * Remote config delivered to onJsonSuccess. It is null before that, and almost every URL
     * handler, tab check and payment callback reads it.
     */
    protected JSONObject mJson = null;
    /**
     * Key names and resources, set in initialize(); onAttachedToWindow builds the tabs only once
     * this is non-null.
     */
    protected ConstData constData = null;
    /**
     * Application context set in initialize(); used for the framework library, downloads, toasts
     * and version lookups.
     */
    protected Context mApplicationContext = null;

    /**
     * Found by initializeView(), which registers this view as its keyboard listener.
     */
    protected DetectionKeyboardRelativeLayout mDetectionKeyboardRelativeLayout = null;
    /**
     * Hidden and shown again by the delayed tasks in onKeyboardShown and onKeyboardHidden.
     */
    protected LinearLayout mLinearLayout = null; // タブの開閉用
    /**
     * Set in onJsonSuccess only on the non-Kindele path and only when both the JS class key and
     * the function key exist; otherwise null, and onPageFinished skips link creation.
     */
    private JavaScriptInterface javaScript;

    /**
     * Installed in initialize(); disableTouch and enableTouch switch it between consuming and
     * passing touch events.
     */
    private CustomTouchListener mCustomTouchListener = null;


    /**
     *
     * メッセージポップアップ表示
     *
     */
    private static final String TITLE_FOR_CONNECTION_FAILURE           = "通信に失敗しました";
    private static final String MESSAGE_FOR_CONNECTION_FAILURE         = "通信状態を確認してください";
    private static final String OK_BUTTON_FOR_CONNECTION_FAILURE       = "再試行";
    private static final String CANCEL_BUTTON_FOR_CONNECTION_FAILURE   = "キャンセル";

    private static final String TITLE_FOR_FORCE_UPDATE                  = "バージョンアップが必要です";
    private static final String MESSAGE_FOR_FORCE_UPDATE                = "最新のバージョンにアップデートしてください";
    private static final String OK_BUTTON_FOR_UPDATE                    = "確認";
    private static final String CANCEL_BUTTON_FOR_UPDATE                = "キャンセル";

    private static final String TITLE_FOR_NOTICE_UPDATE                 = "お知らせ";

    private static final String TITLE_FOR_DOWNLOAD_IMAGE                = null; //タイトルは無し
    private static final String MESSAGE_FOR_DOWNLOAD_IMAGE              = "画像を保存しますか？";
    private static final String OK_BUTTON_FOR_DOWNLOAD_IMAGE            = "はい";
    private static final String CANCEL_BUTTON_FOR_DOWNLOAD_IMAGE        = "いいえ";
    private static final String MESSAGE_FOR_DOWNLOAD_START              = "ダウンロードを開始しました";

    /**
     * The four tags below pick the branch in onPositiveButton; a billing dialog tag with one of
     * these values would be handled here and never reach mBilling.
     */
    private static final String TAG_FOR_CONNECTION_FAILURE              = "connectionFailureTag";
    private static final String TAG_FOR_FORCE_UPDATE                    = "forceUpdateTag";
    private static final String TAG_FOR_NOTICE_UPDATE                   = "noticeUpdateTag";
    private static final String TAG_FOR_DOWNLOAD_IMAGE                  = "downloadImageTag";

    /**
     * show and hide use this one tag, so any hideProgressDialog call closes whichever dialog
     * showProgressDialog opened.
     */
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog_tag";

    /**  mJSonの読み込みに失敗したらtrue */
    private boolean mIsJsonLoadFailure = true;
    /** ページの読み込みに失敗したらtrue */
    private boolean mIsPageLoadFailure = false;

    /** リンク処理決済種別を参照 */
    private String json_product_id;

    /**
     * 決済を行うクラス<br />
     */
    protected Billing mBilling = null;

    /** コンテキストメニュー */
    private CustomContextMenuListener mContextMenuListener = null;

    /**
     * コンテキストメニュー。主に画像の長押し時の挙動
     *
     */
    private class CustomContextMenuListener implements OnCreateContextMenuListener {
        /** Bundleのキー：ターゲットのURL */
        private static final String BUNDLE_URL = "CustomContextMenuListener.url";

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The cast holds because this listener is only registered on this view, in
            // initialize().
            WebView webView = (WebView)v;
            // LongPress時の画像のURLを得ること
            final WebView.HitTestResult result = webView.getHitTestResult();
            // Only a long press on an image opens the save dialog; links and other hit types add
            // nothing to the menu.
            if (result.getType() == HitTestResult.IMAGE_TYPE) {
                Bundle bundle = new Bundle();
                // The image URL travels in the Bundle so that onPositiveButton can hand it back to
                // downloadImage when the user confirms.
                bundle.putString(BUNDLE_URL, result.getExtra());
                // The context must be a FragmentActivity; the answer comes back through
                // onPositiveButton with TAG_FOR_DOWNLOAD_IMAGE.
                SimpleAlertDialog.showAlert((FragmentActivity)getContext(), TAG_FOR_DOWNLOAD_IMAGE, TITLE_FOR_DOWNLOAD_IMAGE, MESSAGE_FOR_DOWNLOAD_IMAGE, OK_BUTTON_FOR_DOWNLOAD_IMAGE, CANCEL_BUTTON_FOR_DOWNLOAD_IMAGE, bundle);
            }
        }
        /**
         * 画像ダウンロード処理
         */
        public void downloadImage(Bundle args) {
            String url = args.getString(BUNDLE_URL);
            DLog.d("download image start. url is " + url);
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Date date = new Date();
            // The pattern gives 14 digits from year down to second, so the file name is "image"
            // plus those digits with no extension.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String name = new StringBuilder()
            .append("image")
            .append(sdf.format(date))
            .toString();
            DLog.d("download file name is " + name);

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download notification title is the app name resource taken through constData.
            request.setTitle(mApplicationContext.getResources().getString(constData.R_string_app_name()));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // Saves into the public Downloads directory under the generated name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            // アクセスヘッダはゲームサーバーの画像にだけ付ける
            MobaFrameworkLib frameLib = MobaFrameworkLib.getInstance(mApplicationContext);
            // String.valueOf turns a null base path into the text "null", whose parsed host is
            // null, so the check below fails and no headers are added.
            String serverHost = Uri.parse(String.valueOf(frameLib.getBaseHostPath())).getHost();
            // Hosts are compared case-insensitively; an image on any other host, or a URL with no
            // host, is fetched without the framework headers.
            if (serverHost != null && serverHost.equalsIgnoreCase(uri.getHost())) {
                Map<String, String> map = frameLib.makeAccessHeaders();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    request.addRequestHeader(entry.getKey(), entry.getValue());
                }
            }

            DownloadManager dm = (DownloadManager)mApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue hands the request to the system download service, so the toast below appears
            // at once, not when the file is done.
            dm.enqueue(request);
            Toast.makeText(mApplicationContext, MESSAGE_FOR_DOWNLOAD_START, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public CustomWebView(Context context) {
        // None of the constructors sets anything up; the view has no client, billing or config
        // until initialize() is called.
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 決済画面からの結果を受け取り、成功・キャンセルに応じたURLを読み込む。
     *
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     * @see #toPayment(String)
     */
    public void fromPaymentIntent(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to mBilling. On success the order id is appended as a query
        // parameter to the JSON success URL; on cancel the JSON cancel URL is loaded. This
        // callback has no isKindle flag, unlike the one in initialize().
        DLog.d();
        mBilling.fromPaymentIntent(requestCode, resultCode, data, new Billing.PaymentCallback() {
            @Override
            public void onSuccess(FWPurchaseData data) {
                try {
                    String url = mJson.getJSONObject(constData.JSON_PAYMENT_URL()).getString(constData.JSON_PAYMENT_SUCCESS());
                    Map<String, String> additionalParam = new HashMap<String, String>();
                    // For example, a success URL "/done?x=1" becomes "/done?x=1&KEY=ORDER", where
                    // KEY is the payment id name from constData and ORDER is the order id.
                    additionalParam.put(constData.PAYMENT_ID_FOR_PAYMENT_SUCCESS(), data.orderId());
                    loadUrlWithHeader(url, additionalParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancel() {
                try {
                    String url = mJson.getJSONObject(constData.JSON_PAYMENT_URL()).getString(constData.JSON_PAYMENT_CANCEL());
                    loadUrlWithHeader(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * キャッシュクリアとリロード
     */
    public void clearCacheAndReload() {
        // Clears both caches, then reloads the current URL through loadUrlWithHeader so the
        // framework loader is used again.
        clearCache();
        reload();
    }

    /**
     * キャッシュクリア
     */
    public void clearCache() {
        // true also deletes the cached files on disk, not just the in-memory cache.
        clearCache(true);
    }

    /**
     * webviewに現在読み込まれているURLを再読み込み
     */
    @Override
    public void reload() {
        // getUrl() is null before the first page has loaded; in that case nothing reloads and only
        // a debug line is logged.
        String url = getUrl();
        if (url != null) {
            loadUrlWithHeader(url);
        } else {
            Log.d("reload", "url is null");
        }
    }

    /**
     * URLを読み込む。
     * ヘッダ情報独自追加
     * @param url URL
     */
    @Override
    public void loadUrl(String url) {
        // Every loadUrl call, from inside or outside, goes through the framework loader and shows
        // the progress dialog; javascript: URLs should use super_loadUrl.
        loadUrlWithHeader(url);
    }

    /**
     * ヘッダ情報を追加せずにURLを読み込む。
     * @param url URL
     */
    public void super_loadUrl(String url) {
        super.loadUrl(url);
    }




    /**
     * バックキーで前のページに戻る
     * @see View#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        switch (keyCode) {
        // Back is always consumed, even with no history, so this view never passes the back key on
        // to the default handling.
        case KeyEvent.KEYCODE_BACK:
            toBack();
            isConsume = true;
            break;
        default:

        }
        if (!isConsume) {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    /**
     * onResume()時に呼び出す。
     * @see WebView#onResume()
     */
    public void onResumeView() {
        // Billing needs this resume hook; it assumes initialize() has already created mBilling.
        mBilling.onResumeView();
    }

    /**
     * onPause()時に呼び出す。
     * @see WebView#onPause()
     */
    public void onPauseView() {
    }



    /* （非 Javadoc）
     * @see OreApplicationBase.JsonResultCallback#onJsonSuccess(org.json.JSONObject)
     */
    @Override
    public void onJsonSuccess(JSONObject json) {
        // Clearing this flag means the retry dialog and tab 02 stop reloading the JSON and act on
        // pages instead.
        mIsJsonLoadFailure = false;
        mJson = json;

        /** Lobiボタンを表示しないページ */
        try {
            JSONArray ary;
            // When the key is missing the exception is swallowed and the list stays as it was
            // (null at first), so isShowLobiButton returns false.
            ary = mJson.getJSONArray(constData.JSON_LOBI_SDK_BUTTON_NOT_SHOW_PAGES());
            if ( ary != null ) mLobiSDKDontShowPages = ary;
        } catch ( Exception e ) {

        }

        //Lobiのニックネーム
        try{
            // A missing default name leaves the Lobi nickname unchanged.
            Lobi.setNickname(mJson.getString(constData.JSON_LOBI_SDK_DEFAULTNAME()));
        }catch(JSONException e){
        }


        /**********   広告関係を参照 *****/
        /** 広告送信用のKEY取得 */
        try {
            url_key_ad_event_sdk = mJson.getString(constData.JSON_AD_EVENT_SDK());
        } catch ( Exception e ) {
            // These fallback names are used as query keys in onPageFinished when the JSON does not
            // set them.
            url_key_ad_event_sdk = "adEventSdkIs";
        }

        /** 広告送信用のKEY取得 */
        try {
            url_key_ad_event_id = mJson.getString(constData.JSON_AD_EVENT_ID());
        } catch ( Exception e ) {
            url_key_ad_event_id = "adEventNameIs";
        }

        /** Lobiのチャット名設定KEY取得 */
        try {
            url_key_lobi_set_name = mJson.getString(constData.JSON_LOBI_SDK_SET_NAME());
        } catch (Exception e ) {
            url_key_lobi_set_name = "setChatNicknameIs";
        }

        /***** ポイント系設定 *******/
        /** Javascriptクラスからオファーウォールを開くメソッドを呼べるように定義。Kindleでは行わない */
        if (!constData.isKindele()) {
            MobaFrameworkLib frameLib = MobaFrameworkLib.getInstance(getContext().getApplicationContext());
            final String uuid = frameLib.getUUID();
            // The user ID is only set when the framework returns a non-empty UUID.
            if (uuid.length() > 0) {
                try {
                    TapjoyMager.setUserID(mJson.getString(constData.JSON_TAPJOY_URL()), uuid, this);
                } catch (JSONException e) {
                }
            }

            /** tapjoyのJs ClassName,FunctionName確認
             * どちらかが取得できなければインターフェースは作成しない */
            try {
                // Both names must exist; if either is missing, getString throws before the
                // interface is created and javaScript stays null.
                String className = mJson.getString(constData.JSON_JS_CLASS());
                String functionName = mJson.getString(constData.JSON_TAPJOY_JS_FUNCTION());
                javaScript = new JavaScriptInterface(this, className);
                javaScript.setFunction(functionName);
                // The page reaches the interface under className, the same name createTapjoyLink
                // writes into its callback link.
                addJavascriptInterface(javaScript, className);
            } catch ( JSONException e ) {
                javaScript = null;
            }


        }


        // Order here: the start page loads first (showing the progress dialog), then billing
        // restore, push registration with the same JSON, and finally the optional update dialog.
        loadStartPage();
        restore();
        // プッシュ通知登録
        OreApplicationBase.instance(mApplicationContext).getPushNotifications().registration(json);

        notifyUpdate();
    }

    /* （非 Javadoc）
     * @see OreApplicationBase.JsonResultCallback#onJsonFailed()
     */
    @Override
    public void onJsonFailed() {
        // Closes the dialog opened by initialize() or reloadJson(); the failure flag makes the
        // retry button reload the JSON.
        hideProgressDialog();
        mIsJsonLoadFailure = true;
        showRequestError();
    }

    /* （非 Javadoc）
     * @see jp.co.evrevan.utility.dialog.SimpleAlertDialog.SimpleAlertDialogCallback#onPositiveButton(java.lang.String, android.os.Bundle)
     */
    @Override
    public void onPositiveButton(String tag, Bundle bundle) {
        if (tag.equals(TAG_FOR_FORCE_UPDATE)) {
            toUpdate();
        } else if (tag.equals(TAG_FOR_NOTICE_UPDATE)) {
            toUpdate();
        } else if (tag.equals(TAG_FOR_CONNECTION_FAILURE)) {
            // A JSON failure takes priority: retry reloads the JSON, and only when the JSON is
            // loaded does a page failure reload the current URL.
            if (mIsJsonLoadFailure) {
                reloadJson();
            } else if (mIsPageLoadFailure) {
                reload();
            }
        } else if (tag.equals(TAG_FOR_DOWNLOAD_IMAGE)) {
            mContextMenuListener.downloadImage(bundle);
        } else {
            // Any tag not listed above belongs to a billing dialog and goes to mBilling.
            mBilling.onPositiveButton(tag, bundle);
        }
    }

    /* （非 Javadoc）
     * @see jp.co.evrevan.utility.dialog.SimpleAlertDialog.SimpleAlertDialogCallback#onNeutralButton(java.lang.String, android.os.Bundle)
     */
    @Override
    public void onNeutralButton(String tag, Bundle bundle) {
        // Neutral, negative and cancel are always forwarded to billing, whatever the tag,
        // including declines of download, update or retry dialogs.
        mBilling.onNeutralButton(tag, bundle);
    }

    /* （非 Javadoc）
     * @see jp.co.evrevan.utility.dialog.SimpleAlertDialog.SimpleAlertDialogCallback#onNegativeButton(java.lang.String, android.os.Bundle)
     */
    @Override
    public void onNegativeButton(String tag, Bundle bundle) {
        mBilling.onNegativeButton(tag, bundle);
    }

    /* （非 Javadoc）
     * @see jp.co.evrevan.utility.dialog.SimpleAlertDialog.SimpleAlertDialogCallback#onCancel(java.lang.String, android.os.Bundle)
     */
    @Override
    public void onCancel(String tag, Bundle bundle) {
        mBilling.onCancel(tag, bundle);
    }

    /**
     * 決済処理の待機開始
     * @see Billing.BillingCallback#onBillingStart()
     */
    @Override
    public void onBillingStart() {
        // Billing locks the page and the tabs until onBillingFinish restores them.
        disableTouch();
    }

    /**
     * 決済処理の完了
     * @see Billing.BillingCallback#onBillingFinish()
     */
    @Override
    public void onBillingFinish() {
        enableTouch();
    }



    /* （非 Javadoc）
     * @see jp.co.evrevan.utility.view.DetectionKeyboardRelativeLayout.KeyboardListener#onKeyboardShown()
     */
    @Override
    public void onKeyboardShown() {
        // キーボードが出てからタブを隠すように遅延処理を組む
        AsyncTask<Void, Void, Void> waitTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The delay runs off the UI thread; onPostExecute then changes visibility on the
                // UI thread, once the keyboard has finished moving.
                jp.co.evrevan.utility.application.Thread.sleep(DELAY_TIME_FOR_TAB_ON_KEYBOARD_MOVE);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                mLinearLayout.setVisibility(View.GONE);
            };
        };
        waitTask.execute();
    }

    /* （非 Javadoc）
     * @see jp.co.evrevan.utility.view.DetectionKeyboardRelativeLayout.KeyboardListener#onKeyboardHidden()
     */
    @Override
    public void onKeyboardHidden() {
        // キーボードが閉じてからタブを表示するように遅延処理を組む
        AsyncTask<Void, Void, Void> waitTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Same delay as onKeyboardShown, so the tab bar comes back only after the keyboard
                // has closed.
                jp.co.evrevan.utility.application.Thread.sleep(DELAY_TIME_FOR_TAB_ON_KEYBOARD_MOVE);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                mLinearLayout.setVisibility(View.VISIBLE);
            };
        };
        waitTask.execute();
    }


    /**
     * ウィンドウにアタッチされたらタブをセットアップする
     * @see View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DLog.d();
        // initialize() sets constData; the activity skips it when the initialization check failed.
        if (constData != null) {
            initializeView();
        }
    }


    /**
     * 画面上に表示されているべきタブをセットアップ。
     */
    protected void initializeView() {
        // The context must be an Activity whose layout has all the tab, tabLayout and
        // detectionKeyboardRelativeLayout ids; a missing id leaves a null here.
        Activity activity = (Activity)getContext();
        m01 = (TabImageView) activity.findViewById(R.id.tab01);
        m01.setImageResource(constData.TabImage01());
        m01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                to01();
            }
        });
        // Tabs 01, 03, 04 and 05 start disabled; tab 02 keeps its default state, so it is the tab
        // still usable before checkTabEnable runs, and to02 reloads the JSON if it failed.
        m01.setEnabled(false);
        m02 = (TabImageView) activity.findViewById(R.id.tab02);
        m02.setImageResource(constData.TabImage02());
        m02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                to02();
            }
        });
        m03 = (TabImageView) activity.findViewById(R.id.tab03);
        m03.setImageResource(constData.TabImage03());
        m03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                to03();
            }
        });
        m03.setEnabled(false);
        m04 = (TabImageView) activity.findViewById(R.id.tab04);
        m04.setImageResource(constData.TabImage04());
        m04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                to04();
            }
        });
        m04.setEnabled(false);
        m05 = (TabImageView) activity.findViewById(R.id.tab05);
        m05.setImageResource(constData.TabImage05());
        m05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                to05();
            }
        });
        m05.setEnabled(false);
        mDetectionKeyboardRelativeLayout = (DetectionKeyboardRelativeLayout) activity.findViewById(R.id.detectionKeyboardRelativeLayout);
        // Keyboard show and hide events now come back to onKeyboardShown and onKeyboardHidden.
        mDetectionKeyboardRelativeLayout.setKeyboardListener(this);
        mLinearLayout = (LinearLayout) activity.findViewById(R.id.tabLayout);
    }


    /**
     * WebViewを初期化する。<br />
     * <br />
     * WebViewActivityから呼び出す。<br />
     * 設定、決済クラスの作成を行い、少し待ってからJSONの読み込み結果の受け取りを開始する。
     *
     * @param activity WebViewActivity
     */
    public void initialize(final WebViewActivity activity) {
        DLog.d();
        mApplicationContext = activity.getApplicationContext();
        constData = OreApplicationBase.instance(activity).constData;
        // All link clicks inside the page now go through CustomWebViewClient's routing.
        setWebViewClient(new CustomWebViewClient());
        mContextMenuListener = new CustomContextMenuListener();
        setOnCreateContextMenuListener(mContextMenuListener);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Plugin state is set only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        // ICS未満のみアプリキャッシュを有効にしてキャッシュ優先で読み込む
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API 14 only: an 8 × 1024 × 1024 = 8,388,608-byte app cache, read before the
            // network.
            settings.setAppCacheEnabled(true);
            settings.setAppCacheMaxSize(8 * 1024 * 1024);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        setPageCacheCapacity(mApplicationContext);
        mCustomTouchListener = new CustomTouchListener();
        setOnTouchListener(mCustomTouchListener);

        // The product id key chosen here is what shouldOverrideUrlLoading and toPayment look up in
        // the JSON.
        if (constData.isKindele()) {
            /** kindleの場合は切り替える */
            json_product_id = constData.JSON_PRODUCT_ID_KINDLE();

            // The Kindele path gets its results through this callback, which adds isKindle=true to
            // the success URL.
            mBilling = new KindleBilling(activity, MobaFrameworkLib.getInstance(mApplicationContext), this, new Billing.PaymentCallback() {
                @Override
                public void onSuccess(FWPurchaseData data) {
                    try {
                        String url = mJson.getJSONObject(constData.JSON_PAYMENT_URL()).getString(constData.JSON_PAYMENT_SUCCESS());
                        Map<String, String> additionalParam = new HashMap<String, String>();
                        additionalParam.put(constData.PAYMENT_ID_FOR_PAYMENT_SUCCESS(), data.orderId());
                        additionalParam.put("isKindle", "true");
                        loadUrlWithHeader(url, additionalParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onCancel() {
                    try {
                        String url = mJson.getJSONObject(constData.JSON_PAYMENT_URL()).getString(constData.JSON_PAYMENT_CANCEL());
                        loadUrlWithHeader(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            /** GooglePlayの場合 */
            json_product_id = constData.JSON_PRODUCT_ID();

            // This path has no callback here; its results come back through fromPaymentIntent.
            mBilling = new Billing(activity, MobaFrameworkLib.getInstance(mApplicationContext), this);
        }

        // Waits 100 ms, then a second task shows the progress dialog and registers for the JSON
        // result. The dialog stays up until a page finishes, a load fails, or onJsonFailed closes
        // it.
        AsyncTask<Void, Void, Void> waitTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                jp.co.evrevan.utility.application.Thread.sleep(100);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                AsyncTask<Void, Void, Void> loadHttpRequestTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        showProgressDialog();
                    }
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        // From here OreApplicationBase delivers the JSON result to onJsonSuccess
                        // or onJsonFailed.
                        OreApplicationBase.instance(mApplicationContext).setJsonResultCallback(CustomWebView.this);
                    }
                };
                loadHttpRequestTask.execute();
            }
        };
        waitTask.execute();
    }


    /**
     * WebSettings#setPageCacheCapacity()をリフレクションで呼び出す
     *
     * @param context Context
     */
    @SuppressWarnings("ucd")
    private void setPageCacheCapacity(Context context) {
        ActivityManager activityManager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        int largeMemory = 1;
        // getMemoryClass() is the per-app heap limit in megabytes; for example 64 gives a capacity
        // of 5, while 16 or less gives 1 because the test is strictly greater.
        if (activityManager.getMemoryClass() > 16) {
            largeMemory = 5;
        }

        try {
            WebSettings settings = getSettings();
            // The method is looked up by reflection; where WebSettings lacks it, the exception is
            // printed and the capacity is not set.
            Method m = WebSettings.class.getDeclaredMethod("setPageCacheCapacity", new Class[]{int.class});
            m.invoke(settings, largeMemory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ページを戻る
     */
    protected void toBack() {
        if (canGoBack()) {
            // The dialog is shown only when there is history to go back to; onPageFinished closes
            // it.
            showProgressDialog();
            goBack();
        }
    }

    /**
     * 01へ。toBack()を呼び出している
     *
     * @see #toBack()
     */
    protected void to01() {
        // Tab 01 means "back", which is why checkTabEnable enables it from canGoBack().
        toBack();
    }

    /**
     * 02へ
     */
    protected void to02() {
        // While the JSON has failed, tab 02 acts as a retry, since getTabUrl would need mJson.
        if (mIsJsonLoadFailure) {
            reloadJson();
        } else {
            // If the JSON lacks this tab's URL, getTabUrl returns null and loadUrlWithHeader
            // ignores it.
            loadUrlWithHeader(getTabUrl(constData.JSON_TAB_02()));
        }
    }

    /**
     * 03へ
     */
    protected void to03() {
        loadUrlWithHeader(getTabUrl(constData.JSON_TAB_03()));
    }

    /**
     * 04へ
     */
    protected void to04() {
        loadUrlWithHeader(getTabUrl(constData.JSON_TAB_04()));
    }

    /**
     * 05を開く<br />
     *
     * Lobiのチャット画面
     *
     */
    protected void to05() {
        // Tab 05 opens the chat view directly instead of loading a page.
        Nakamap.showChatView();
    }

    /**
     * JSONの再読み込み
     */
    private void reloadJson() {
        showProgressDialog();
        // The result returns through onJsonSuccess or onJsonFailed, which handle the dialog shown
        // above.
        OreApplicationBase.instance(mApplicationContext).setupJsonData();
    }

    /**
     * 渡されたURLをWebViewでロードする<br/>
     *
     * MobaFrameworkExceptionを食っている
     *
     * @param url String
     */
    private void loadUrlWithHeader(String url) {
        DLog.d("Load url is " + url);
        // A null URL does nothing at all, not even the progress dialog.
        if (url != null) {
            try {
                showProgressDialog();
                MobaFrameworkLib.getInstance(mApplicationContext).loadWebView(this, url);
            } catch (MobaFrameworkException e) {
                e.printStackTrace();
                // If the framework loader throws, the dialog just shown is closed and the
                // connection error dialog offers a retry.
                hideProgressDialog();
                showRequestError();
            }
        }
    }

    /**
     * 渡されたURLに追加情報をクエリとして付与しWebViewでロードする<br/>
     *
     * @param url String
     * @param additionalParam Map<String, String>
     */
    private void loadUrlWithHeader(String url, Map<String, String> additionalParam) {
        String loadUrl = url;
        if (additionalParam != null) {
            // Uses "&" when the URL already has a query and "?" otherwise; the counter keeps a "&"
            // off the last pair. For example, "/p?a=1" with {k1:v1, k2:v2} becomes
            // "/p?a=1&k1=v1&k2=v2" (pairs in HashMap order, values not URL-encoded).
            if (url.contains("?")) {
                loadUrl = loadUrl.concat("&");
            } else {
                loadUrl = loadUrl.concat("?");
            }
            int count = 0;
            for (String key : additionalParam.keySet()) {
                loadUrl = loadUrl.concat(new StringBuilder().append(key).append("=").append(additionalParam.get(key)).toString());
                count++;
                if (count != additionalParam.size()) {
                    loadUrl = loadUrl.concat("&");
                }
            }
        }
        loadUrlWithHeader(loadUrl);
    }

    /**
     * JSONからタブごとのURLを取得する
     *
     * @param tabName String
     * @return String
     */
    private String getTabUrl(String tabName) {
        String url = null;
        try {
            // Tab URLs live in a JSON object keyed by tab name; a missing object or key returns
            // null.
            url = mJson.getJSONObject(constData.JSON_TAB_URL()).getString(tabName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 初期表示ページの読み込みを行う。<br />
     */
    private void loadStartPage() {
        DLog.d();
        try {
            String url = mJson.getString(constData.JSON_START_URL());
            loadUrlWithHeader(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 復元を行うのみ。<br />
     * UI関係なし
     */
    private void restore() {
        // Only asks billing to check for purchases to restore; it shows no UI of its own.
        mBilling.restoreCheck();
    }

    /**
     * urlのクエリから商品IDを取得して支払いを開始する<br />
     *
     * @param urlString String
     */
    private void toPayment(String urlString) {
        DLog.d("to payment. url is " + urlString);
        Map<String, String> map = urlToMap(urlString);
        try {
            // The JSON entry gives the query parameter name, and the query gives the product; for
            // example, if that entry is "pid" and the URL ends "?pid=gem100", the product is
            // "gem100". A missing parameter passes null on.
            String productId = map.get(mJson.getString(json_product_id));
            mBilling.toPaymentIntent(productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * urlのクエリからアプリIDを取得しストアへ遷移<br />
     *
     * @param urlString String
     */
    private void toStore(String urlString) {
        DLog.d();
        Map<String, String> map = urlToMap(urlString);
        try {
            String appliId = map.get(mJson.getString(constData.JSON_OPEN_STORE()));
            DLog.d("applicationID to store is " + appliId);
            // The store URI is MARKET_URI_BASE followed by the app id read from the query.
            jp.co.evrevan.utility.application.Intent.toStoreByURI(getContext(), new StringBuilder().append(constData.MARKET_URI_BASE()).append(appliId).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * urlのクエリから取得したURLをブラウザで開く
     *
     * @param urlString String
     */
    private void toBrowser(String urlString) {
        DLog.d("url to browser is " + urlString);
        Map<String, String> map = urlToMap(urlString);
        try {
            // The target URL comes from the query parameter named in the JSON; urlToMap has
            // already URL-decoded it.
            String url = map.get(mJson.getString(constData.JSON_OPEN_BROWSER()));
            DLog.d("url to browser is " + url);
            jp.co.evrevan.utility.application.Intent.toBrowser(getContext(), url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * メイラーを広げる
     *
     * @param urlString String
     */
    private void toMail(String urlString) {
        // The whole intercepted URL is passed on, not a value taken from the query.
        jp.co.evrevan.utility.application.Intent.toMail(getContext(), urlString);
    }

    /**
     * Tweetを広げる
     *
     * @param urlString String
     */
    private void toTweet(String urlString) {
        DLog.d();
        Map<String, String> map = urlToMap(urlString);
        try {
            // The parameter name is the message entry inside the JSON twitter object, the same
            // string shouldOverrideUrlLoading matches on.
            String message = map.get(mJson.getJSONObject(constData.JSON_TWITTER()).getString(constData.JSON_TWITTER_MESSAGE()));
            DLog.d("tweet message is " + message);
            jp.co.evrevan.utility.application.Intent.toTwitter(getContext(), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * market-URIに投げる
     */
    private void toUpdate() {
        DLog.d();
        // Opens the store page for this app's own package, which is why toReview can reuse it.
        jp.co.evrevan.utility.application.Intent.toStoreByURI(getContext(), new StringBuilder().append(constData.MARKET_URI_BASE()).append(getContext().getPackageName()).toString());
    }

    /**
     * マーケットの評価画面に飛ぶ
     */
    private void toReview() {
        DLog.d();
        toUpdate();
    }

    /**
     * URLのクエリをMapへ変換。<br />
     *
     * @see Map
     * @see URL
     * @param urlString String
     * @return Map<String, String>
     */
    private Map<String, String> urlToMap(String urlString) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            URL url = new URL(urlString);
            // A URL without a query makes getQuery() null; the NullPointerException is caught and
            // an empty map is returned.
            String[] query = url.getQuery().split("&");
            for (String param : query) {
                String[] keyAndValue = param.split("=");
                // A pair is kept only when both key and value are non-empty; for example
                // "?msg=hi%20there&x=&=y" gives {msg: "hi there"}. Only values are decoded, keys
                // stay as written.
                if (keyAndValue.length >= 2 && keyAndValue[0].length() != 0 && keyAndValue[1].length() != 0) {
                    params.put(keyAndValue[0], URLDecoder.decode(keyAndValue[1], "UTF8"));
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * お知らせアップデートのチェック
     *
     * @return boolean
     */
    private boolean checkNoticeUpdate() {
        try {
            String currentVersion = jp.co.evrevan.utility.application.Package.info(mApplicationContext).versionName;
            String updateVersion = mJson.getString(constData.JSON_NOTICE_UPDATE());
            // True only when Version.compare reports the JSON version as GREATER than the
            // installed versionName; equal or older gives false.
            if (Version.compare(updateVersion, currentVersion) == Version.COMPARE.GREATER) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 強制アップデートのチェック
     *
     * @param urlString String
     * @return boolean
     */
    private boolean checkForceUpdate(String urlString) {
        try {
            String currentVersion = jp.co.evrevan.utility.application.Package.info(mApplicationContext).versionName;
            Map<String, String> map = urlToMap(urlString);
            // The required version comes from the URL query, under the parameter name set by the
            // JSON force-update entry.
            String updateVersion = map.get(mJson.getString(constData.JSON_FORCE_UPDATE()));
            if (Version.compare(updateVersion, currentVersion) == Version.COMPARE.GREATER) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 任意アップデートのお知らせダイアログを表示
     */
    private void notifyUpdate() {
        if (checkNoticeUpdate()) {
            // If the JSON has no message, the dialog still appears with an empty message.
            String message = "";
            try {
                message = mJson.getString(constData.JSON_NOTICE_UPDATE_MESSAGE());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleAlertDialog.showAlert((FragmentActivity)getContext(), TAG_FOR_NOTICE_UPDATE, TITLE_FOR_NOTICE_UPDATE, message, OK_BUTTON_FOR_UPDATE, CANCEL_BUTTON_FOR_UPDATE, null);
        }
    }

    /**
     * 強制アップデートのダイアログを表示<br />
     */
    private void notifyForceUpdate() {
        SimpleAlertDialog.showAlert((FragmentActivity)getContext(), TAG_FOR_FORCE_UPDATE, TITLE_FOR_FORCE_UPDATE, MESSAGE_FOR_FORCE_UPDATE, OK_BUTTON_FOR_UPDATE, CANCEL_BUTTON_FOR_UPDATE, null);
    }

    /**
     * 表示中のURLとJSON内の文字列から各タブを有効にするかを判断する<br />
     *
     * @see WebView#canGoBack()
     * @param url String
     */
    protected void checkTabEnable(String url) {
        //戻れるかの判別
        DLog.d("Url on tab enabled is " + url);
        try {
            // Tab 01 follows back history and tab 05 follows the Lobi list; both are set before
            // the JSON lookups, so they change even if those lookups throw.
            m01.setEnabled(canGoBack());

            /** Lobiボタンの表示可否 */
            m05.setEnabled(isShowLobiButton(url));

            //タブの無効化設定取得
            JSONObject jObject;
            // The disabled-tab object must hold arrays for "all", 02, 03 and 04; if any is
            // missing, the exception leaves tabs 02 to 04 in their previous state.
            jObject = mJson.getJSONObject(constData.JSON_TAB_DISABLED());
            JSONArray jAry  = jObject.getJSONArray(constData.JSON_TAB_ALL()),
                    tab02ary = jObject.getJSONArray(constData.JSON_TAB_02()),
                    tab03ary = jObject.getJSONArray(constData.JSON_TAB_03()),
                    tab04ary = jObject.getJSONArray(constData.JSON_TAB_04());

            boolean is02Click = true,
                    is03Click = true,
                    is04Click = true;

            for ( int i = 0; i < tab02ary.length(); i++ ) {
                // Empty patterns are skipped because every URL contains the empty string, which
                // would disable the tab on every page.
                if ( tab02ary.getString(i).length() == 0) continue;

                // Patterns are plain substring tests; for example "/battle" disables the tab on
                // any URL containing it, including "/battle/1".
                if ( url.contains(tab02ary.getString(i))) {
                    is02Click = false;
                    break;
                }
            }
            for ( int i = 0; i < tab03ary.length(); i++ ) {
                if ( tab03ary.getString(i).length() == 0) continue;

                if ( url.contains(tab03ary.getString(i))) {
                    is03Click = false;
                    break;
                }
            }
            for ( int i = 0; i < tab04ary.length(); i++ ) {
                if ( tab04ary.getString(i).length() == 0) continue;

                if ( url.contains(tab04ary.getString(i))) {
                    is04Click = false;
                    break;
                }
            }
            // A match in the "all" list disables tabs 02, 03 and 04 together, whatever the per-tab
            // lists said.
            for ( int i = 0; i < jAry.length(); i++ ) {
                if ( jAry.getString(i).length() == 0) continue;

                if ( url.contains(jAry.getString(i))) {
                    is04Click = false;
                    is03Click = false;
                    is02Click = false;
                    break;
                }
            }
            m02.setEnabled(is02Click);
            m03.setEnabled(is03Click);
            m04.setEnabled(is04Click);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通信エラーダイアログを表示<br />
     * WebView,JSONファイル両方の読み込み失敗で使用する
     *
     */
    private void showRequestError() {
        // One dialog serves JSON and page failures; onPositiveButton uses the two failure flags to
        // choose what to retry.
        SimpleAlertDialog.showAlert((FragmentActivity)getContext(), TAG_FOR_CONNECTION_FAILURE, TITLE_FOR_CONNECTION_FAILURE, MESSAGE_FOR_CONNECTION_FAILURE, OK_BUTTON_FOR_CONNECTION_FAILURE, CANCEL_BUTTON_FOR_CONNECTION_FAILURE, null);
    }

    /**
     * プログレスダイアログ表示
     */
    private void showProgressDialog() {
        SimpleProgressDialog.show((FragmentActivity)getContext(), PROGRESS_DIALOG_TAG);
    }

    /**
     * プログレスダイアログ非表示
     */
    private void hideProgressDialog() {
        SimpleProgressDialog.hide((FragmentActivity)getContext(), PROGRESS_DIALOG_TAG);
    }





    /**
     * WebViewClient
     *
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean consume = false;
            DLog.d("intercept url is " + url);
            // A null URL is consumed, so WebView does not try to load it.
            if ( url == null ) return true;

            try {
                /********** アプリ内でサポートするアクションの設定 ************/

                //***** 決済用 ************
                if (url.contains(mJson.getString(constData.JSON_PRODUCT_KEY())) && url.contains(mJson.getString(json_product_id))) {
                    consume = true;
                    toPayment(url);
                    /*********** 相互リンク用設定 *******************/
                } else if (url.contains(mJson.getString(constData.JSON_OPEN_STORE()))) {
                    consume = true;
                    toStore(url);
                } else if (url.contains(mJson.getString(constData.JSON_REVIEW()))) {
                    consume = true;
                    toReview();
                } else if (url.contains(mJson.getJSONObject(constData.JSON_TWITTER()).getString(constData.JSON_TWITTER_MESSAGE()))) {
                    consume = true;
                    toTweet(url);
                } else if (url.contains(mJson.getString(constData.JSON_OPEN_BROWSER()))) {
                    consume = true;
                    toBrowser(url);

                    /********** Lobi起動処理 ***************/
                } else if (url.contains(mJson.getString(constData.JSON_LOBI_SDK_OPEN_CHAT()))) {
                    consume = true;
                    Nakamap.showChatView();

                    /*********** アップデート、評価項目用の分岐 ********************/
                } else if (url.contains(mJson.getString(constData.JSON_FORCE_UPDATE())) && checkForceUpdate(url)) {
                    consume = true;
                    notifyForceUpdate();
                }else if (url.contains(constData.MAILTO_SCHEME())) {
                    consume = true;
                    toMail(url);
                } else if (url.contains(mJson.getString(constData.JSON_CLEAR_CACHE()))) {
                    // Clearing the cache does not consume the URL, so the page itself still loads
                    // afterwards.
                    clearCache();
                }
            } catch (JSONException e) {
            }

            if (!consume) {
                // Returning false lets WebView load the URL itself without the framework headers;
                // the progress dialog is closed in onPageFinished or onReceivedError.
                showProgressDialog();
            }

            return consume;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DLog.d("onPageStarted(). url is " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DLog.d();
            // Closes the dialog before the null check, so it goes away even when no URL is
            // reported.
            hideProgressDialog();
            if ( url == null ) return;

            /** タブの有効無効チェック */
            checkTabEnable(url);

            /**
             * URLのクエリを参照してニックネーム設定、広告イベント送信を行う。<br />
             * なくてもエラーがでない
             */
            Map<String, String> map = urlToMap(url);


            /** Lobiでのニックネーム設定 */
            String setNickName = map.get(url_key_lobi_set_name );
            // The lookup keys are null until onJsonSuccess runs; HashMap then finds nothing and no
            // nickname is set.
            if ( setNickName != null ) Lobi.setNickname(setNickName);


            /** 広告送信 */
            String type = map.get(url_key_ad_event_sdk);
            String name = map.get(url_key_ad_event_id);

            // An ad event is sent only when both the SDK type and the event name are in the query.
            if ( type != null && name != null ) {
                Ad.sendEvent(type, name);
            }

            /********* tapjoyのリンクを生成 ***********/

            if (javaScript != null) {
                // Asked again after each page finishes, so every newly loaded page gets its
                // offer-wall link.
                javaScript.createTapjoyLink();
            }

            System.gc();

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if ( url != null ) {
                // Updating the tabs here as well keeps tab 01 in step with canGoBack() when
                // history changes without a full page load.
                super.doUpdateVisitedHistory(view, url, isReload);
                DLog.d();
                checkTabEnable(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DLog.d();
            // With the JSON already loaded, this flag makes the retry button reload the current
            // URL.
            mIsPageLoadFailure = true;
            hideProgressDialog();
            showRequestError();
        }
    }




    /**
     * Touchイベントをフックするクラス。
     *
     * @see View.OnTouchListener
     */
    private class CustomTouchListener implements View.OnTouchListener{
        /**
         * While true, onTouch consumes every event, so the page gets no touches during billing.
         */
        private boolean mIsStopPropagation = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // trueの間はタッチイベントを消費してWebViewに渡さない
            return mIsStopPropagation;
        }

        /**
         * タッチの有効化
         */
        public void enable() {
            mIsStopPropagation = false;
        }
        /**
         * タッチの無効化
         */
        public void disable() {
            mIsStopPropagation = true;
        }
    }
    /**
     * 決済の間一時的にタッチを無効にする。
     *
     * @see #onBillingStart()
     */
    protected void disableTouch() {
        mCustomTouchListener.disable();
        // The tab states must be saved before the tabs are disabled; a second call before
        // enableTouch would save the already-disabled states.
        mIs01Enabled = m01.isEnabled();
        mIs02Enabled = m02.isEnabled();
        mIs03Enabled = m03.isEnabled();
        mIs04Enabled = m04.isEnabled();
        mIs05Enabled = m05.isEnabled();
        m01.setEnabled(false);
        m02.setEnabled(false);
        m03.setEnabled(false);
        m04.setEnabled(false);
        m05.setEnabled(false);
    }

    /**
     * disableTouch()で無効にしていたタッチを有効にする。
     *
     * @see #disableTouch()
     */
    protected void enableTouch() {
        mCustomTouchListener.enable();
        // Restores each tab to the state saved by disableTouch, not to a state worked out again
        // from the URL.
        m01.setEnabled(mIs01Enabled);
        m02.setEnabled(mIs02Enabled);
        m03.setEnabled(mIs03Enabled);
        m04.setEnabled(mIs04Enabled);
        m05.setEnabled(mIs05Enabled);
    }

    /**
     * Lobiボタンを表示可能かどうか。
     *
     *
     * @param url チェック対象
     * @return Lobiボタンを表示
     */
    private boolean isShowLobiButton(String url ) {
        boolean b = false;
        try {
            // When Lobi is not initialised, or the don't-show list never loaded, the button is
            // disabled.
            if ( Lobi.isInit() && mLobiSDKDontShowPages != null) {
                int len = mLobiSDKDontShowPages.length();
                for ( int i = 0 ; i < len; i++ ) {
                    // Entries are compared by their text, and empty ones are skipped; for example,
                    // the entry "/chat" hides the button on any URL containing "/chat", and a URL
                    // matching no entry returns true.
                    String searchString = mLobiSDKDontShowPages.get(i).toString();
                    if ( searchString.length() > 0 && url.indexOf(searchString) >= 0 ) {
                        b = false;
                        return b;
                    }
                }

                b = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;
    }

}
