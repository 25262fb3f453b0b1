package jp.co.evrevan.utility.application;

import android.content.Context;
import android.net.Uri;

/**
 * 他のアプリを開くインテント
 */
public class Intent {

    /**
     * ストアをURIで開く
     * @param context コンテキスト
     * @param uri ストアのURI (market://details?id=...)
     */
    public static void toStoreByURI(Context context, String uri) {
        view(context, uri);
    }

    /**
     * ブラウザでURLを開く
     * @param context コンテキスト
     * @param url URL
     */
    public static void toBrowser(Context context, String url) {
        view(context, url);
    }

    /**
     * mailto URLでメーラーを開く
     * @param context コンテキスト
     * @param mailtoUrl mailto:から始まるURL
     */
    public static void toMail(Context context, String mailtoUrl) {
        start(context, new android.content.Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(mailtoUrl)));
    }

    /**
     * メッセージを入れたツイート画面を開く
     * @param context コンテキスト
     * @param message ツイートする文
     */
    public static void toTwitter(Context context, String message) {
        view(context, "https://twitter.com/intent/tweet?text=" + Uri.encode(message));
    }

    private static void view(Context context, String uri) {
        start(context, new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static void start(Context context, android.content.Intent intent) {
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
