package jp.co.zenledex.bisque.lib;

/**
 * 課金の仕組みと結びつくActivityのためのインターフェース
 */
public interface BQPaymentDispatchable {
	/**
	 * 課金の仕組みを受け取る
	 * 
	 * @param bridge 課金の仕組み
	 */
	void setBQPaymentBridge(BQPaymentBridge bridge);
}
