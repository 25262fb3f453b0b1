/*
 * Sleeps the current thread; an interrupt ends the wait early.
 */
package jp.co.evrevan.utility.application;

/**
 * スレッドの待機
 */
public class Thread {

    /**
     * 割り込まれたら待機をやめて戻る
     * @param millis 待機する時間(ミリ秒)
     */
    public static void sleep(long millis) {
        try {
            java.lang.Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            java.lang.Thread.currentThread().interrupt();
        }
    }
}
