/*
 * Forwards execUrlScheme requests to the registered dispatcher by posting them on the stored
 * Handler, so the URL is opened on that Handler's thread rather than the caller's.
 */
package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * 外部アプリの呼び出しをHandler経由で通知する為のクラス
 */
public class BQUrlSchemeDispatcherNotify {
	/**
	 * Both fields stay null until setDispatcher runs, so every other method here needs that call
	 * first.
	 */
	public static BQUrlSchemeDispatcher dispatcher;
	public static Handler handler;
	
	/**
	 * 外部アプリを呼び出す仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher 外部アプリを呼び出す仕組み
	 * @param _handler 登録する為に用いるHandler
	 */
	public static void setDispatcher(BQUrlSchemeDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
	/**
	 * 外部アプリの呼び出し
	 * 
	 * @param url 呼び出すURL
	 */
	public static void execUrlScheme(String url) {
		final String _url = url;
		// The dispatcher is looked up when the Runnable runs, not when the URL is posted.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.execUrlScheme(_url);
			}
		});
	}
}
