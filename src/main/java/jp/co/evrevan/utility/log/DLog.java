/*
 * Writes debug lines tagged with the caller's simple class name; a call d("x") in method run of
 * class com.example.Task logs tag Task with text "run: x".
 */
package jp.co.evrevan.utility.log;

import android.util.Log;

/**
 * デバッグログ。呼び出し元のクラス名をタグに、メソッド名を先頭に付けて出力する。
 */
public class DLog {

    /**
     * 呼び出し元のメソッド名だけを出力する
     */
    public static void d() {
        log(null);
    }

    /**
     * 呼び出し元のメソッド名とメッセージを出力する
     * @param message メッセージ
     */
    public static void d(String message) {
        log(message);
    }

    /**
     * Both d overloads call this directly, which keeps the stack depth fixed; any extra wrapper in
     * between would shift the caller index.
     */
    private static void log(String message) {
        // [0] is log, [1] is d, [2] is the caller.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        Log.d(tag, message == null ? caller.getMethodName() : caller.getMethodName() + ": " + message);
    }
}
