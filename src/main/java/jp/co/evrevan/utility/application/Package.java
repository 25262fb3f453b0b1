/*
 * Looks up the running app's own PackageInfo, with flags 0.
 */
package jp.co.evrevan.utility.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * アプリ自身のパッケージ情報
 */
public class Package {

    /**
     * @param context コンテキスト
     * @return このアプリのPackageInfo
     */
    public static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name is always installed, so the checked lookup failure is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
