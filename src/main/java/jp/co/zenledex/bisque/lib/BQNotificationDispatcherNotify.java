/*
 * Links native code with a platform notification dispatcher in both directions: the three
 * Java-side requests are posted on the stored Handler and run on the dispatcher there, while the
 * native methods carry registration tokens, pushed messages, errors and opened local notifications
 * back to native code. setDispatcher must run before any request, and the native library must be
 * loaded before any native method is called, or the JVM throws UnsatisfiedLinkError.
 */
package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * 通知の登録をHandler経由で通知し、通知の結果をネイティブに伝える為のクラス
 */
public class BQNotificationDispatcherNotify {
	/**
	 * Both fields stay null until setDispatcher runs, so every other method here needs that call
	 * first. GCMIntentService reads both.
	 */
	public static BQNotificationDispatcher dispatcher;
	public static Handler handler;
	
	/**
	 * 通知の登録を行う仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher 通知の登録を行う仕組み
	 * @param _handler 登録する為に用いるHandler
	 */
	public static void setDispatcher(BQNotificationDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
	/**
	 * PUSH通知の登録
	 * 結果はnativeCallbackFuncForRegistNotificationかnativeCallbackFuncForReceiveNotificationErrorで伝えられる
	 */
	public static void registNotification() {
		// Returns at once; the dispatcher runs later on the Handler's thread, in the order the
		// requests were posted.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.registNotification();
			}
		});
	}
	
	/**
	 * ローカル通知の登録
	 * 
	 * @param fireDate 通知を行う時間(秒)
	 * @param key ローカル通知をユニークにするためのキー
	 * @param message 通知に表示するメッセージ文字列
	 */
	public static void registLocalNotification(long fireDate, String key, String message) {
		// fireDate stays in seconds here and is passed on unchanged.
		final long _fireDate = fireDate;
		final String _key = key;
		final String _message = message;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.registLocalNotification(_fireDate, _key, _message);
			}
		});
	}
	
	/**
	 * ローカル通知の削除
	 * 
	 * @param key ローカル通知をユニークにするためのキー
	 */
	public static void cancelLocalNotification(String key) {
		final String _key = key;
		// A key with nothing registered is forwarded all the same; this class does not check it.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.cancelLocalNotification(_key);
			}
		});
	}
	
	/**
	 * PUSH通知の登録IDをネイティブに伝える
	 * 
	 * @param token 登録ID
	 */
	public static native void nativeCallbackFuncForRegistNotification(String token);
	
	/**
	 * 受信したPUSH通知のメッセージをネイティブに伝える
	 * 
	 * @param message 受信したメッセージ
	 */
	public static native void nativeCallbackFuncForReceiveNotification(String message);
	
	/**
	 * PUSH通知のエラーをネイティブに伝える
	 * 
	 * @param error エラー内容
	 */
	public static native void nativeCallbackFuncForReceiveNotificationError(String error);
	
	/**
	 * 受け取ったローカル通知をネイティブに伝える
	 * 
	 * @param key ローカル通知をユニークにするためのキー
	 * @param message 通知に使われていた文字列
	 */
	public static native void nativeCallbackFuncForReceiveLocalNotification(String key, String message);
}
