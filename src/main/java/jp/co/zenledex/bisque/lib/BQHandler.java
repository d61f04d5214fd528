package jp.co.zenledex.bisque.lib;

/**
 * ネイティブ側から依頼された処理をネイティブ側へ戻すクラス
 */
public class BQHandler {
	/**
	 * 依頼された処理をネイティブ側で実行するメソッド
	 * 
	 * @param func ネイティブ側の処理
	 * @param data 処理に渡すデータ
	 */
	public native void handlerPost(long func, long data);
}
