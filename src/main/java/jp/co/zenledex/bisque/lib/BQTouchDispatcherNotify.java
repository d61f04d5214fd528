/*
 * Forwards setUserInteractionEnabled requests to the registered dispatcher by posting them on the
 * stored Handler, so the dispatcher runs on that Handler's thread and sees the requests in call
 * order.
 */
package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * タッチ操作の制御をHandler経由で通知する為のクラス
 */
public class BQTouchDispatcherNotify {
	/**
	 * Both fields stay null until setDispatcher runs, so every other method here needs that call
	 * first.
	 */
	public static BQTouchDispatcher dispatcher;
	public static Handler handler;
	
	/**
	 * タッチ操作の制御を行う仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher タッチ操作の制御を行う仕組み
	 * @param _handler 登録する為に用いるHandler
	 */
	public static void setDispatcher(BQTouchDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
	/**
	 * ユーザー操作の有効化設定
	 * 
	 * @param enabled 制御フラグ(true:有効, false:無効)
	 * @param tag 対象のtag(999はCocos2dxのビュー、それ以外はWebView)
	 */
	public static void setUserInteractionEnabled(boolean enabled, int tag) {
		final boolean _enabled = enabled;
		final int _tag = tag;
		// The dispatcher is read when the Runnable runs, so whichever one is registered at that
		// moment gets the call.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.setUserInteractionEnabled(_enabled, _tag);
			}
		});
	}
}
