package jp.co.zenledex.bisque.lib;

/**
 * クリップボードとのやりとりを行う仕組みを機種別に登録するためのインターフェース
 */
public interface BQClipboardDispatcher {
	/**
	 * 文字列をクリップボードへセットする
	 * 
	 * @param text クリップボードへセットする文字列
	 */
	void setStringToClipboard(String text);
	
	/**
	 * クリップボードから文字列を取得する
	 * 
	 * @return クリップボードに格納されている文字列
	 */
	String getStringFromClipboard();
}
