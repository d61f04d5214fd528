/*
 * Holds one dispatcher and one Handler in static fields and forwards each handlerPost call by
 * posting it on that Handler, so the dispatcher always runs on the Handler's thread, whatever
 * thread made the call.
 */
package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * ネイティブ側の処理の実行をHandler経由で通知する為のクラス
 */
public class BQHandlerDispatcherNotify {
	/**
	 * Both fields stay null until setDispatcher runs, so every other method here needs that call
	 * first.
	 */
	public static BQHandlerDispatcher dispatcher;
	public static Handler handler;
	
	/**
	 * ネイティブ側の処理を実行する仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher ネイティブ側の処理を実行する仕組み
	 * @param _handler 登録する為に用いるHandler
	 */
	public static void setDispatcher(BQHandlerDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
	/**
	 * 処理の実行
	 * 
	 * @param func ネイティブ側の処理
	 * @param data 処理に渡すデータ
	 * @param type 実行するスレッド(0: UIスレッド, 1: GLスレッド)
	 */
	public static void handlerPost(long func, long data, int type) {
		final long _func = func;
		final long _data = data;
		final int _type = type;
		// The posted Runnable reads the static dispatcher when it runs, not when it is posted, so
		// a later setDispatcher also redirects calls still in the queue.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.handlerPost(_func, _data, _type);
			}
		});
	}
}
