package jp.co.zenledex.bisque.lib;

/**
 * WebViewの操作を行う仕組みを機種別に登録するためのインターフェース
 */
public interface BQWebViewDispatcher {
	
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
     * @return boolean
     */
    boolean addWebView(int x, int y, int w, int h, String url, int tag, int order, int bounces);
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
     * @return boolean
     */
    boolean addWebView(int x, int y, int w, int h, String url, String post, int tag, int order, int bounces);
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
     * @return boolean
     */
    boolean addWebView(int x, int y, int w, int h, String url, String[] headers, String[] values, int tag, int order, int bounces);

    /**
     * WebView削除時のコールバック
     * 
     * @param tag 削除対象のWebView
     * 
     * @return void
     */
    void removeWebView(int tag);
	
    /**
     * WebViewのuser interactionの制御
     * 
     * @param b 制御フラグ(true:有効, false:無効)
     * @param tag 対象WebView
     * 
     * @return void
     */
    void enableWebView(boolean b, int tag);

    /**
     * WebViewのバウンド状態の制御
     * 
     * @param b バウンド(引っ張って縮むか否の設定 b => true は (on) ,  b => false は (off)
     * @param tag 対象WebView
     * 
     * @return void
     */
    void bouncesWebView(boolean b, int tag);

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
    void setRectWebView(int x, int y, int w, int h, int tag);
	
    /**
     * WebViewのレイヤー順序を設定します。
     * 
     * @param order 順序を表す数値。
     * @param tag 対象WebViewのtag
     * 
     * @return void
     */
    void setOrderWebView(int order, int tag);

    /**
     * 指定されたtagのWebViewをリロード
     * @param tag タグ値
     * @return void
     */
    void reloadWebView(int tag);

	/**
	 * URLスタートのコールバック
	 * C++層から画面遷移をインタフェースとして制御するために使用する
	 * 
	 * @param url 遷移先のURL
	 * @param tag 遷移先のtag
	 * 
	 * @return boolean URL読み込みを横取りするか否か
	 */
    boolean callbackForWebViewShouldStartLoadWithRequest(String url, int tag);
	
	/**
	 * 読み込み終了のコールバック
	 * 
	 * @param tag 遷移先のtag
	 * 
	 * @return void
	 */
    void callbackForWebViewDidFinishLoad(int tag);

	/**
	 * 読み込み失敗時のコールバック
	 * 
	 * @param errorJsonStr ERROR処理
	 * 
	 * @return void
	 */
    void callbackForWebViewDidFailLoadWithError(String errorJsonStr);

	/**
	 * Request送信のコールバック
	 * 
	 * @param url リクエストするURL
	 * @param tag 処理対象となるtag
	 * 
	 * @return void
	 */
    void requestWebView(String url, int tag);

	/**
	 * Request送信のコールバック
	 * 
	 * @param url リクエストするURL
	 * 
	 * @return void
	 */
    void requestWebView(String url, String post, int tag);

	/**
	 * execute javascript コールバック
	 * 
	 * @param jscode 処理コード
	 * @param tag 処理対象となるtag
	 * 
	 * @return void
	 */
    void executeJsInWebView(String jscode, int tag);
}
