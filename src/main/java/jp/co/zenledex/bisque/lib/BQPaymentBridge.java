/*
 * Keeps one process-wide bridge that a caller gets with getBridge, gives a context through
 * setContext and joins with setup; handleActivityResult then claims activity results by request
 * code alone.
 */
package jp.co.zenledex.bisque.lib;

import android.content.Context;
import android.content.Intent;

/**
 * 課金の仕組みとActivityを結びつけるクラス
 * No purchase is started from here, so billing always answers unpaid.
 */
public class BQPaymentBridge {
	/** 課金の結果を受け取るリクエストコード */
	public static final int REQUEST_CODE = 10001;
	/** 共有される唯一のインスタンス */
	private static BQPaymentBridge bridge;
	/** コンテキスト */
	private Context context;
	
	/**
	 * 共有されるインスタンスを取得する
	 * 
	 * @return 課金の仕組み
	 */
	public static BQPaymentBridge getBridge() {
		if (bridge == null) {
			bridge = new BQPaymentBridge();
		}
		return bridge;
	}
	
	public void setContext(Context c) {
		context = c;
	}
	
	/**
	 * コンテキストがBQPaymentDispatchableならば、この仕組みを渡して結びつける
	 */
	public void setup() {
		// With no context set, instanceof is false and setup does nothing, so setContext has to
		// come first.
		if (context instanceof BQPaymentDispatchable) {
			((BQPaymentDispatchable) context).setBQPaymentBridge(this);
		}
	}
	
	/**
	 * Activityの結果を処理する
	 * 
	 * @return 課金の結果であったか否か
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are not read: request code 10001 gives true whatever the result, any
		// other code gives false.
		return requestCode == REQUEST_CODE;
	}
}
