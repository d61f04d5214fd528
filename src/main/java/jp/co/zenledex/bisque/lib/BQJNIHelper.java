package jp.co.zenledex.bisque.lib;

/**
 * JNIを補助するクラス
 */
public class BQJNIHelper {
    
    /**
     * 現在のアプリ動作用のJNI用参照を設定するメソッド
     * アプリ起動時のjava側からのネイティブコード呼び出しの準備を行う為に用いる
     * 
     * @param obj アプリ動作用のJNI用参照
     * 
     * @return void
     */
    public static native void initNativeContext(Object obj);
	
	/**
	 * ネイティブ層でJNI例外処理を行うメソッド
	 * 
	 * @return void
	 */
	public static native void abort();
}
