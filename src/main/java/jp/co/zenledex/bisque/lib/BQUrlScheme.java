/*
 * Opens a URL in whatever app handles it, by starting an ACTION_VIEW intent from the stored
 * context.
 */
package jp.co.zenledex.bisque.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * URLスキームで外部アプリを呼び出すクラス
 */
public class BQUrlScheme {
	/** コンテキスト */
	private Context context;
	
	/**
	 * コンストラクタ
	 * 
	 * @param c コンテキスト
	 */
	public BQUrlScheme(Context c) {
		context = c;
	}
	
	/**
	 * URLを処理するアプリを起動するメソッド
	 * 
	 * @param url 呼び出すURL
	 */
	public void execUrlScheme(String url) {
		// With no app for the URL, startActivity throws ActivityNotFoundException, and nothing
		// here catches it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
