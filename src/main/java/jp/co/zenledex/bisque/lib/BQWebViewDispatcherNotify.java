package jp.co.zenledex.bisque.lib;

import android.os.Handler;

/**
 * WebViewの操作をHandler経由で通知する為のクラス
 */
public class BQWebViewDispatcherNotify {
	/**
	 * Unset until setDispatcher runs. Every method below posts to handler and calls dispatcher, so
	 * that call must come first.
	 */
	private static BQWebViewDispatcher dispatcher;
	private static Handler handler;
	
	/**
	 * WebViewの操作を行う仕組みを登録するメソッド
	 * 内部で用いるHandlerクラスも同時に登録する
	 * 
	 * @param _dispatcher WebViewの操作を行う仕組み
	 * @param _handler 登録する為に用いるHandler
	 * 
	 * @return void
	 */
	public static void setDispatcher(BQWebViewDispatcher _dispatcher, Handler _handler) {
		dispatcher = _dispatcher;
		handler = _handler;
	}
	
    /**
     * WebView追加時のコールバック
     * 
     * @param x W座標
     * @param y H座標
     * @param w 横方向サイズ
     * @param h 縦方向サイズ
     * @param url 初期URL
     * @param tag WebViewのタグ
     * @param order z-index
     * @param bounces 下方向の引っ張り可能か否か
     * 
     * @return boolean 常にtrue
     */
	public static boolean addWebView(int x, int y, int w, int h, String url, int tag, int order, int bounces){
        // Arguments are copied into final locals because the anonymous Runnable can capture only
        // final variables.
        final int _x = x;
		final int _y = y;
		final int _w = w;
		final int _h = h;
		final int _tag = tag;
		final int _order = order;
        final int _bounces = bounces;
		final String _url = url;
		// Runs later on the handler's thread. true is returned at once, before the view exists and
		// whatever dispatcher.addWebView returns.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.addWebView(_x, _y, _w, _h, _url, _tag, _order, _bounces);
			}
		});
		return true;
	}
    
    /**
     * WebView追加時のコールバック(HEADER)
     * 
     * @param x W座標
     * @param y H座標
     * @param w 横方向サイズ
     * @param h 縦方向サイズ
     * @param url 初期URL
     * @param headers ヘッダ名、String型の複数情報
     * @param values ヘッダ値、String型の複数情報
     * @param tag WebViewのタグ
     * @param order z-index
     * @param bounces 下方向の引っ張り可能か否か
     * 
     * @return boolean 常にtrue
     */
	public static boolean addWebView(int x, int y, int w, int h, String url, String[] headers, String[] values, int tag, int order, int bounces){
        final int _x = x;
		final int _y = y;
		final int _w = w;
		final int _h = h;
		final int _tag = tag;
		final int _order = order;
        final int _bounces = bounces;
		final String _url = url;
        final String[] _headers = headers;
        final String[] _values = values;
		// Only the array references are captured, not copies. Changes the caller makes before the
		// Runnable runs are seen by it.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.addWebView(_x, _y, _w, _h, _url, _headers, _values, _tag, _order, _bounces);
			}
		});
		return true;
	}

    /**
     * WebView追加時のコールバック(POST)
     * 
     * @param x W座標
     * @param y H座標
     * @param w 横方向サイズ
     * @param h 縦方向サイズ
     * @param url 初期URL
     * @param post POSTパラメータ(Query String型で)
     * @param tag WebViewのタグ
     * @param order z-index
     * @param bounces 下方向の引っ張り可能か否か
     * 
     * @return boolean 常にtrue
     */
	public static boolean addWebView(int x, int y, int w, int h, String url, String post, int tag, int order, int bounces){
        final int _x = x;
		final int _y = y;
		final int _w = w;
		final int _h = h;
		final int _tag = tag;
		final int _order = order;
        final int _bounces = bounces;
		final String _url = url;
		final String _post = post;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.addWebView(_x, _y, _w, _h, _url, _post, _tag, _order, _bounces);
			}
		});
		return true;
	}

    /**
     * WebView削除時のコールバック
     * 
     * @param tag WebViewのタグ
     * 
     * @return void
     */
	public static void removeWebView(int tag){
		final int _tag = tag;
		// Posts run in the order they are made, so a remove posted after an add for the same tag
		// runs after that add.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.removeWebView(_tag);
			}
		});
	}
	
    /**
     * WebViewのuser interactionの制御
     * 
     * @param b 制御フラグ(true:有効, false:無効)
     * @param tag 対象WebView
     * 
     * @return void
     */
	public static void enableWebView(boolean b, int tag){
		final boolean _b = b;
		final int _tag = tag;
		// This only queues the change. Touches handled before the Runnable runs still see the old
		// setting.
		handler.post(new Runnable() {
			public void run() {
				dispatcher.enableWebView(_b, _tag);
			}
		});
	}

    /**
     * WebViewのバウンド状態の制御
     * 
     * @param b バウンド(引っ張って縮むか否の設定 b => true は (on) ,  b => false は (off)
     * @param tag 対象WebView
     * 
     * @return void
     */
	public static void bouncesWebView(boolean b, int tag){
		final boolean _b = b;
		final int _tag = tag;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.bouncesWebView(_b, _tag);
			}
		});
	}
	
    /**
     *  WebView領域制御処理用コールバック
     * 
     * @param x W座標
     * @param y H座標
     * @param w 横方向サイズ
     * @param h 縦方向サイズ
     * @param tag 対象WebView
     * 
     * @return void
     */
	public static void setRectWebView(int x, int y, int w, int h, int tag){
		final int _x = x;
		final int _y = y;
		final int _w = w;
		final int _h = h;
		final int _tag = tag;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.setRectWebView(_x, _y, _w, _h, _tag);
			}
		});
	}
	
    /**
     * WebViewのレイヤー順序を設定します。
     * 
     * @param order 順序を表す数値。
     * @param tag 対象WebViewのtag
     * 
     * @return void
     */
	public static void setOrderWebView(int order, int tag){
		final int _order = order;
		final int _tag = tag;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.setOrderWebView(_order, _tag);
			}
		});
	}

    /**
     * 指定されたtagのWebViewをリロード
     * @param tag タグ値
     * @return void
     */
    public static void reloadWebView(int tag){
        final int _tag = tag;
        handler.post(new Runnable() {
            public void run() {
                dispatcher.reloadWebView(_tag);
            }
        });
    }

    /**
     * 指定されたURLのリソースを読み込む
     * 
     * @param url リソースのURL
     * @param tag 処理対象となるtag
     * 
     * @return void
     */
    public static void requestWebView(String url, int tag){
		final String _url = url;
		final int _tag = tag;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.requestWebView(_url, _tag);
			}
		});
	}

    /**
     * 指定されたURLへPOSTで読み込む
     * 
     * @param url リソースのURL
     * @param post POSTパラメータ(Query String型で)
     * @param tag 処理対象となるtag
     * 
     * @return void
     */
    public static void requestWebView(String url, String post, int tag){
		final String _url = url;
		final String _post = post;
		final int _tag = tag;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.requestWebView(_url, _post, _tag);
			}
		});
	}

    /**
     * すでにあるWebView上でJavaScriptを実行する
     * 
     * @param jscode 処理コード
     * @param tag 処理対象となるtag
     * 
     * @return void
     */
    public static void executeJsInWebView(String jscode, int tag){
		final String _url = jscode;
		final int _tag = tag;
		handler.post(new Runnable() {
			public void run() {
				dispatcher.executeJsInWebView(_url, _tag);
			}
		});
	}
}
