/*
 * Reads device details: the default display from the window service, and the runtime's memory
 * figures written to the debug log.
 */
package jp.co.evrevan.utility.device;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import jp.co.evrevan.utility.log.DLog;

/**
 * 端末の情報
 */
public class Device {

    /**
     * @param context コンテキスト
     * @return 標準のディスプレイ
     */
    public static Display display(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * プロセスのメモリ使用量をログに出す
     */
    public static void dumpMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Through DLog this line is tagged Device and prefixed with dumpMemory; the three figures
        // are in bytes.
        DLog.d("max: " + runtime.maxMemory() + ", total: " + runtime.totalMemory() + ", free: " + runtime.freeMemory());
    }
}
