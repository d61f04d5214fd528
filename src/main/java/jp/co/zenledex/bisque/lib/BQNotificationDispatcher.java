package jp.co.zenledex.bisque.lib;

/**
 * 通知の登録と受信を行う仕組みを機種別に登録するためのインターフェース
 */
public interface BQNotificationDispatcher {
	/**
	 * PUSH通知の登録
	 */
	void registNotification();
	
	/**
	 * PUSH通知の登録完了のコールバック
	 * 
	 * @param token 登録ID
	 */
	void callbackForRegistNotification(String token);
	
	/**
	 * PUSH通知の受信のコールバック
	 * 
	 * @param message 受信したメッセージ
	 */
	void callbackForReceiveNotification(String message);
	
	/**
	 * PUSH通知のエラーのコールバック
	 * 
	 * @param error エラー内容
	 */
	void callbackForReceiveNotificationError(String error);
	
	/**
	 * ローカル通知の登録
	 * 
	 * @param fireDate 通知を行う時間(秒)
	 * @param key ローカル通知をユニークにするためのキー
	 * @param message 通知に表示するメッセージ文字列
	 */
	void registLocalNotification(long fireDate, String key, String message);
	
	/**
	 * ローカル通知の削除
	 * 
	 * @param key ローカル通知をユニークにするためのキー
	 */
	void cancelLocalNotification(String key);
}
