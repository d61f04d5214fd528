package jp.co.zenledex.bisque.lib;

/**
 * URLスキームで外部アプリを呼び出す仕組みを機種別に登録するためのインターフェース
 */
public interface BQUrlSchemeDispatcher {
	/**
	 * 外部アプリの呼び出し
	 * 
	 * @param url 呼び出すURL
	 */
	void execUrlScheme(String url);
}
