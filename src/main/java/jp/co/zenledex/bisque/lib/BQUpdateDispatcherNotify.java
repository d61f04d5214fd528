/*
 * Posts update checks, update openings and review openings to the registered dispatcher on the
 * stored Handler's thread. All three share the one Handler, so they reach the dispatcher in the
 * order they were called. The check's answer goes back to native code through a separate callback,
 * never through a return value here.
 */
package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * アップデート確認をHandler経由で通知する為のクラス
 */
public class BQUpdateDispatcherNotify {
	/**
	 * Both fields stay null until setDispatcher runs, so every other method here needs that call
	 * first.
	 */
	public static BQUpdateDispatcher dispatcher;
	public static Handler handler;
	
	/**
	 * アップデート確認を行う仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher アップデート確認を行う仕組み
	 * @param _handler 登録する為に用いるHandler
	 */
	public static void setDispatcher(BQUpdateDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
	/**
	 * アップデートの判定
	 * 結果はBQUpdate.nativeCallbackFuncForCheckUpdateでネイティブに伝えられる
	 * 
	 * @param bqnotify アップデートが必要な時にダイアログを表示するか否か
	 * @param android_latestversion 最新のバージョンコード
	 * @param android_update_uri アップデート先のURI
	 */
	public static void checkUpdate(boolean bqnotify, int android_latestversion, String android_update_uri) {
		final boolean _bqnotify = bqnotify;
		// A latest version of -1 is passed on as is; the dispatcher interface reads it as the
		// locally known latest version code.
		final int _latestversion = android_latestversion;
		final String _update_uri = android_update_uri;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.checkUpdate(_bqnotify, _latestversion, _update_uri);
			}
		});
	}
	
	/**
	 * アップデート先への移動
	 * 
	 * @param android_update_uri アップデート先のURI
	 */
	public static void execUpdate(String android_update_uri) {
		final String _update_uri = android_update_uri;
		// Posted on the same Handler as the check, so an execUpdate called after checkUpdate also
		// runs after it.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.execUpdate(_update_uri);
			}
		});
	}
	
	/**
	 * レビュー先への移動
	 * 
	 * @param android_review_uri レビュー先のURI
	 */
	public static void execReview(String android_review_uri) {
		final String _review_uri = android_review_uri;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.execReview(_review_uri);
			}
		});
	}
}
