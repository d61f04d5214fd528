package jp.co.zenledex.bisque.lib;

/**
 * アップデート確認を行う仕組みを機種別に登録するためのインターフェース
 */
public interface BQUpdateDispatcher {
	/**
	 * アップデートの判定
	 * 
	 * @param bqnotify アップデートが必要な時にダイアログを表示するか否か
	 * @param android_latestversion 最新のバージョンコード(-1: 手元の最新のバージョンコードを使う)
	 * @param android_update_uri アップデート先のURI
	 */
	void checkUpdate(boolean bqnotify, int android_latestversion, String android_update_uri);
	
	/**
	 * アップデート先への移動
	 * 
	 * @param android_update_uri アップデート先のURI
	 */
	void execUpdate(String android_update_uri);
	
	/**
	 * レビュー先への移動
	 * 
	 * @param android_review_uri レビュー先のURI
	 */
	void execReview(String android_review_uri);
}
