/*
 * Holds the constants shared by the library and the app. Library-fixed values, mainly JSON key
 * names read from the server's config and URL prefixes, are concrete methods returning literals,
 * so a subclass may still override them; app-specific values are abstract and every concrete
 * subclass must supply them. The application supplies its subclass through getConstData, and code
 * such as the push service reads it from the application's constData field.
 */
package jp.co.evrevan.utility.ore_library;

/**
 * ライブラリとアプリの定数。JSONのキー名などライブラリが決めるものはここで返し、
 * サーバー、キー、ID、リソースなどアプリが決めるものはアプリのサブクラスが返す。
 */
public abstract class ConstData {

    // ライブラリが決める値
    /** ストアのURIの先頭 */
    public String MARKET_URI_BASE() { return "market://details?id="; }
    /** メーラーを開くURLのスキーム */
    public String MAILTO_SCHEME() { return "mailto:"; }
    /** サーバー上のJSONのパス */
    public String URL_FOR_JSON() { return "/config.json"; }
    /** 決済成功のURLに付ける注文IDのクエリ名 */
    public String PAYMENT_ID_FOR_PAYMENT_SUCCESS() { return "payment_id"; }
    /** 初期表示ページのURL */
    public String JSON_START_URL() { return "start_url"; }
    /** タブごとのURL */
    public String JSON_TAB_URL() { return "tab_url"; }
    /** タブを無効にするURLの一覧 */
    public String JSON_TAB_DISABLED() { return "tab_disabled"; }
    /** タブ02〜04をすべて無効にするURLの一覧 */
    public String JSON_TAB_ALL() { return "all"; }
    /** タブ02 */
    public String JSON_TAB_02() { return "tab02"; }
    /** タブ03 */
    public String JSON_TAB_03() { return "tab03"; }
    /** タブ04 */
    public String JSON_TAB_04() { return "tab04"; }
    /** 決済後に開くURL */
    public String JSON_PAYMENT_URL() { return "payment_url"; }
    /** 決済成功時のURL */
    public String JSON_PAYMENT_SUCCESS() { return "success"; }
    /** 決済キャンセル時のURL */
    public String JSON_PAYMENT_CANCEL() { return "cancel"; }
    /** 決済を始めるURLが含む文字列 */
    public String JSON_PRODUCT_KEY() { return "product_key"; }
    /** 商品IDのクエリ名(GooglePlay) */
    public String JSON_PRODUCT_ID() { return "product_id"; }
    /** 商品IDのクエリ名(Kindle) */
    public String JSON_PRODUCT_ID_KINDLE() { return "product_id_kindle"; }
    /** ストアを開くURLのクエリ名 */
    public String JSON_OPEN_STORE() { return "open_store"; }
    /** 評価画面を開くURLが含む文字列 */
    public String JSON_REVIEW() { return "review"; }
    /** ツイートの設定 */
    public String JSON_TWITTER() { return "twitter"; }
    /** ツイートする文のクエリ名 */
    public String JSON_TWITTER_MESSAGE() { return "message"; }
    /** ブラウザで開くURLのクエリ名 */
    public String JSON_OPEN_BROWSER() { return "open_browser"; }
    /** Lobiのチャットを開くURLが含む文字列 */
    public String JSON_LOBI_SDK_OPEN_CHAT() { return "lobi_open_chat"; }
    /** Lobiボタンを表示しないURLの一覧 */
    public String JSON_LOBI_SDK_BUTTON_NOT_SHOW_PAGES() { return "lobi_button_not_show_pages"; }
    /** Lobiのニックネーム */
    public String JSON_LOBI_SDK_DEFAULTNAME() { return "lobi_default_name"; }
    /** Lobiのニックネームのクエリ名 */
    public String JSON_LOBI_SDK_SET_NAME() { return "lobi_set_name"; }
    /** 強制アップデートのバージョンのクエリ名 */
    public String JSON_FORCE_UPDATE() { return "force_update"; }
    /** キャッシュをクリアするURLが含む文字列 */
    public String JSON_CLEAR_CACHE() { return "clear_cache"; }
    /** お知らせするアップデートのバージョン */
    public String JSON_NOTICE_UPDATE() { return "notice_update"; }
    /** アップデートのお知らせの文 */
    public String JSON_NOTICE_UPDATE_MESSAGE() { return "notice_update_message"; }
    /** 広告イベントのSDK名のクエリ名 */
    public String JSON_AD_EVENT_SDK() { return "ad_event_sdk"; }
    /** 広告イベントのIDのクエリ名 */
    public String JSON_AD_EVENT_ID() { return "ad_event_id"; }
    /** TapjoyのユーザーIDの先頭に付ける値 */
    public String JSON_TAPJOY_URL() { return "tapjoy_url"; }
    /** javascriptのクラス名 */
    public String JSON_JS_CLASS() { return "js_class"; }
    /** tapjoyのリンクを作るjavascriptのfunction名 */
    public String JSON_TAPJOY_JS_FUNCTION() { return "tapjoy_js_function"; }
    /** プッシュ通知の設定 */
    public String JSON_REMOTE_NOTIFICATION() { return "remote_notification"; }
    /** プッシュ通知のIDを送るURL */
    public String JSON_REMOTE_NOTIFICATION_URL() { return "url"; }
    /** プッシュ通知のIDを送る項目名 */
    public String JSON_REMOTE_NOTIFICATION_POST_NAME() { return "post_name"; }
    /** タブの数 */
    public int TAB_LENGTH() { return 5; }

    // アプリが決める値
    public abstract String LOGIN_SERVER();
    /**
     * Like every abstract value here, these have no default; the Orepri subclass returns a fixed
     * literal for each.
     */
    public abstract String TEST_ACCESS_KEY_CRYPTO();
    public abstract String TEST_ACCESS_KEY_IV();
    public abstract String TEST_SHARED_KEY_CRYPTO();
    public abstract String TEST_SHARED_KEY_IV();
    /**
     * SERVICE and ACCESS_GROUP are separate methods, though the Orepri subclass returns the same
     * string from both.
     */
    public abstract String SERVICE();
    public abstract String ACCESS_GROUP();
    public abstract String TEST_SIGNATURE();
    /**
     * AppTest expects this value in the session start logged by the title screen.
     */
    public abstract String FlurryAgentID();
    /**
     * Passed by the push service's constructor to its base class.
     */
    public abstract String GCM_SENDER_ID();
    public abstract String LobiID();
    /**
     * The only int among the service settings; it is paired with partyAppKey.
     */
    public abstract int partyAppId();
    public abstract String partyAppKey();
    /**
     * AppTest expects this ID in the connect call logged by the title screen.
     */
    public abstract String tapjoyAppID();
    public abstract String tapjoySecretKey();
    /**
     * A boolean switch; the Orepri subclass returns false.
     */
    public abstract boolean isKindele();
    /**
     * Each value from here on is an int; the Orepri subclass returns fields of its own R class.
     */
    public abstract int R_drawable_default2x();
    public abstract int R_drawable_pressed_image();
    public abstract int R_drawable_startimg();
    public abstract int R_string_app_name();
    /**
     * One image per tab, five in all, matching the TAB_LENGTH of 5; the Orepri subclass takes them
     * from R.raw.
     */
    public abstract int TabImage01();
    public abstract int TabImage02();
    public abstract int TabImage03();
    public abstract int TabImage04();
    public abstract int TabImage05();
}
