package jp.co.zenledex.bisque.lib;

import android.os.Build;

/**
 * アプリプラットフォーム情報クラス
 * 
 * 端末に関する各種情報を取得するメソッドを定義します。
 */
public class BQAppPlatformManager {
    /**
     * OSバージョン情報の取得
     * 
     * 使用しているOSのバージョン情報(Android OSのバージョン情報)を取得します。
     * 
     * Android OSのバージョン情報の取得に Build.VERSION.RELEASE を使用します。
     * 
     * @return 現在のOSバージョン
     */
    public static String getOsVersion() {
        // Build.VERSION.RELEASE is the user-visible release string, not the API level, so do not
        // compare it as a number.
        return Build.VERSION.RELEASE;
    }

    /**
     * モデル名情報の取得
     * 
     * 使用している端末のモデル名情報を取得します。
     * 
     * モデル名情報の取得に Build.MODEL を使用します。
     * 
     * @return 現在の端末モデル名
     */
    public static String getModelName() {
        return Build.MODEL;
    }
}
