/*
 * Compares the installed versionCode with a latest code supplied by the caller and reports the
 * result to native code. An update gives 0, no update gives 1, and a failed package lookup gives
 * 2. When bqnotify is set and an update exists, a dialog that cannot be cancelled is shown, and
 * its OK button opens the update URI. The constructor casts the context to Activity, which then
 * supplies the package manager and starts the ACTION_VIEW intents of execUpdate and execReview.
 * The package name, versionCode and versionName are kept in fields.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * アップデート確認関連のクラス
 */
public class BQUpdate {
    private String packageName = "";
    private int latestVersionCode = 0;
	private  int versionCode= 0;
    private  String versionName= "";
	
	private Activity parent;
	public BQUpdate( Context ctx ){
		parent = (Activity)ctx;
	}
	
	
    /**
     * アップデートの判定を行うメソッド
     */
	public void checkUpdate(boolean bqnotify, int android_latestversion, final String android_update_uri){
        // 起動しているアプリバージョンの取得
        latestVersionCode = android_latestversion;
        PackageManager packageManager = parent.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(parent.getPackageName(), PackageManager.GET_ACTIVITIES);
            packageName = packageInfo.packageName;
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Reports code 2 and returns, so no dialog is shown and the version fields keep their
            // previous values.
            nativeCallbackFuncForCheckUpdate( BQUPDATE_CHECKUPDATE_ERROR );
            // ライブラリ内でのエラーケースでのコールバックは本メソッドを終了する
            return;
        }

        // バージョン比較
        if(-1 == latestVersionCode) {
            // -1 means no latest code was given: the installed versionCode is used, so no update
            // is reported.
            latestVersionCode = versionCode; // 最新のバージョンコードが手に入らなければ手元の最新のバージョンコードを使う
        }
        // Example: installed 5 with latest 7 reports 0. Latest 5, latest 4, or -1 (which becomes
        // 5) all report 1.
        if(versionCode < latestVersionCode){
            // The result is sent before the dialog appears, so native code learns of the update
            // whether or not the user presses OK.
            nativeCallbackFuncForCheckUpdate( BQUPDATE_CHECKUPDATE_YES );
            if( bqnotify ){
                AlertDialog.Builder al_db = new AlertDialog.Builder(parent);
                al_db.setTitle("お知らせ");
                al_db.setMessage("最新バージョンへアップデートする必要があります。\n"
                                 + "アップデートを行ってください。");
                al_db.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        execUpdate(android_update_uri);
                    }
                });
                // Back and outside touches do not close the dialog, so only the OK button closes
                // it.
                al_db.setCancelable(false);
                AlertDialog al_d = al_db.create();
                al_d.show();
            }
        }
        else{
            nativeCallbackFuncForCheckUpdate( BQUPDATE_CHECKUPDATE_NO );
        }
	}
    
    /**
     * 上記関数でOKが選択された際に呼ばれるメソッド
     * コンテキストでのエラーなど、例外が起こる可能性については想定していない
     * 
     * @return void
     */
    public void execUpdate(String android_update_uri) {
        // The URI's scheme decides which app ACTION_VIEW opens, for example a market link or an
        // http page.
        Uri uri = Uri.parse(android_update_uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        parent.startActivity(intent);
    }
    /**
     * マーケット移動ロジック
     * 
     * @return void
     */
    public void execReview(String android_review_uri) {
        // Works the same way as execUpdate; only the URI differs.
        Uri uri = Uri.parse(android_review_uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        parent.startActivity(intent);
    }

    // ネイティブ用定数
    private final int BQUPDATE_CHECKUPDATE_YES   = 0x0;   // アップデート有り
    /**
     * Reported whenever the latest code is less than or equal to the installed one, which includes
     * the -1 case.
     */
    private final int BQUPDATE_CHECKUPDATE_NO    = 0x1;   // アップデート無し
    /**
     * Reported only when the app's own package cannot be found.
     */
    private final int BQUPDATE_CHECKUPDATE_ERROR = 0x2;   // エラーなど

    /**
     * ネイティブでアップデートについての処理を行うメソッド内で使用している関数
     * 確認したアップデートの有無をネイティブに伝える際に使用する
     * 
     * @param isupdate	アップデートの有無
     * 
     * @return void
     */
    public static native void nativeCallbackFuncForCheckUpdate(int isupdate);

}
