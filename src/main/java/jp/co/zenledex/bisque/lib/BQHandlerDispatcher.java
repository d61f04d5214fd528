package jp.co.zenledex.bisque.lib;

/**
 * ネイティブ側の処理をスレッドを選んで実行する仕組みを機種別に登録するためのインターフェース
 */
public interface BQHandlerDispatcher {
	/**
	 * 処理の実行
	 * 
	 * @param func ネイティブ側の処理
	 * @param data 処理に渡すデータ
	 * @param type 実行するスレッド(0: UIスレッド, 1: GLスレッド)
	 */
	void handlerPost(long func, long data, int type);
}
