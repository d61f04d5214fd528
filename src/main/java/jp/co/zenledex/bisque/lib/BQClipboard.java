/*
 * Wraps the system clipboard service for plain text: setStringToClipboard writes through setText,
 * and getStringFromClipboard reads through getText and never returns null.
 */
package jp.co.zenledex.bisque.lib;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * システムのクリップボードとのやりとりを行うクラス
 */
public class BQClipboard {
	/** コンテキスト */
	private Context context;
	
	/**
	 * コンストラクタ
	 * The context may not be attached yet (fd builds this in a field initializer), so the
	 * clipboard service is looked up on each call.
	 * 
	 * @param c コンテキスト
	 */
	public BQClipboard(Context c) {
		context = c;
	}
	
	/**
	 * 文字列をクリップボードへセットするメソッド
	 * 
	 * @param text クリップボードへセットする文字列
	 */
	public void setStringToClipboard(String text) {
		getClipboardManager().setText(text);
	}
	
	/**
	 * クリップボードから文字列を取得するメソッド
	 * 
	 * @return クリップボードに格納されている文字列、無ければ空文字列
	 */
	public String getStringFromClipboard() {
		CharSequence text = getClipboardManager().getText();
		// getText gives null when the clipboard holds no text, so callers get "" instead and need
		// no null check.
		return text == null ? "" : text.toString();
	}
	
	/**
	 * The service object is cast to android.text.ClipboardManager, which the content
	 * ClipboardManager extends, so setText and getText reach the same clipboard on newer
	 * platforms.
	 */
	private ClipboardManager getClipboardManager() {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
