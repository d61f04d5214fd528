/*
 * Forwards clipboard reads and writes to a dispatcher that is kept in static fields shared by
 * every caller, so setDispatcher must run before the other methods. Writes are posted to the
 * stored handler's thread and return at once, while reads call the dispatcher directly on the
 * caller's thread.
 */
package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * クリップボードとのやりとりを行う仕組みを通知する為のクラス
 */
public class BQClipboardDispatcherNotify {
	public static BQClipboardDispatcher dispatcher;
	public static Handler handler;
	
	/**
	 * クリップボードとのやりとりを行う仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher クリップボードとのやりとりを行う仕組み
	 * @param _handler 登録する為に用いるHandler
	 */
	public static void setDispatcher(BQClipboardDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
	/**
	 * 文字列をクリップボードへセットするメソッド
	 * 非UIスレッドからのクリップボードへのセットを行うために、Handlerクラスにセットする処理をpostしている
	 * 
	 * @param string クリップボードへセットする文字列
	 */
	public static void setStringToClipboard(String string){
		// Copied into a final local so the anonymous Runnable can capture it and run it later,
		// after this method has returned.
		final String _string = string;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.setStringToClipboard(_string);
			}
		});
	}
	
	/**
	 * クリップボードから文字列を取得するメソッド
	 * 
	 * @return クリップボードに格納されている文字列
	 */
	public static String getStringFromClipboard(){
		return dispatcher.getStringFromClipboard();
	}
}
