package jp.co.zenledex.bisque.lib;

/**
 * タッチ操作の制御を行う仕組みを機種別に登録するためのインターフェース
 */
public interface BQTouchDispatcher {
	/**
	 * ユーザー操作の有効化設定
	 * 
	 * @param enabled 制御フラグ(true:有効, false:無効)
	 * @param tag 対象のtag(999はCocos2dxのビュー、それ以外はWebView)
	 */
	void setUserInteractionEnabled(boolean enabled, int tag);
}
