package jp.co.zenledex.bisque.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ネイティブ側から制御されるWebViewクラス
 */
public class BQWebView extends WebView {
    /** webview生成時に作成されるタグ、ネイティブ側とタグをやり取りする際に使う */
    public int tag = 0x00000000;
    /** 親コンテキストの保持 */
    private static Context wcontext;
    /** コールバック通知先 */
    private BQWebViewDispatcher dispatcher;
    /** webviewのユーザー操作の有効化設定 */
    private boolean interaction = true;
    /** ログ用タグ */
    private final String TAG = "BQWebView";
    /** タッチの監視状態フラグ(現在タッチ中) */
    private boolean move = false;
    /** タッチの監視状態フラグ(前回のタッチ処理中) */
    private boolean onwv = false;
    /** 戻るキーの制御状態フラグ(現在の制御状態) */
    private boolean enableBackKey = false;
    /** バウンド状態(オプション値: OS DEFAULT) */
    public final int BQ_WEBVIEW_BOUNCES_OSDEFAULT = 0x0000;
    /** バウンド状態(オプション値: OFF) */
    public final int BQ_WEBVIEW_BOUNCES_OFF       = 0x0001;
    /** バウンド状態(オプション値: ON)*/
    public final int BQ_WEBVIEW_BOUNCES_ON        = 0x0002;
    /**
     * Starts false. Only bouncesOn gives the view any vertical overscroll room.
     */
    private boolean bounces;
    /** ERROR時テンプレートパス */
    private final String ERROR_TEMPLATE_PATH = "file:///android_asset/";
    /** ERROR時にfile読み込みに失敗した時に表示するテンプレート */
    private final String ERROR_TEMPLATE_CODE = "<html><body style='background: black;'><p style='color: red;'>Unable to load webview error template file.</p></body></html>";
    /** ERROR時に読み込むファイル */
    private String ERROR_TEMPLATE_FILE = "";
    /** 表示されているコンテンツ領域の最大値 */
    private int scrollHeightMax;
    /** 前回のY座標 */
    private int old_scrollY;
    /** 上端でのオーバースクロールの連続回数 */
    private int count;
    
    /**
     * コンストラクタ
     */
    public BQWebView(Context context, AttributeSet attrs, BQWebViewDispatcher _dispatcher){
        super(context, attrs);
        initDispatcher(_dispatcher);
    }
    
    /**
     * コンストラクタ
     * Dispatcherの登録を行うメソッドもコールする
     */
    public BQWebView(Context _context, BQWebViewDispatcher _dispatcher, String _file) {
        super(_context);
        // wcontext is static, so the last BQWebView built with this constructor supplies the
        // context for mailto links in every instance. The attrs constructor does not set it.
        wcontext = _context;
        
        // コールバック通知先の登録
        initDispatcher(_dispatcher);
        
        // バウンド禁止に使用するメンバ変数を初期化
        old_scrollY = 0;
        count = 0;
        // With bounces false, overScrollBy allows 0 px of overscroll until bouncesOn is called.
        bounces = false;

        // onOverScrolledコール
        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        
        // scrollHeightMax の初期化
        scrollHeightMax = this.getContentHeight();
        
        // ERROR時には指定したリソースを使う
        ERROR_TEMPLATE_FILE = _file;
        
    	// WebView Setting
    	// JavaScript LocalStorage 有効
    	String databasePath = _context.getApplicationContext().getDir("localstorage", Context.MODE_PRIVATE).getPath();
    	// localStorage goes to one private directory of the application, and every instance uses
    	// the same one.
    	this.getSettings().setDomStorageEnabled(true);
    	this.getSettings().setDatabasePath(databasePath);
    }
    
    /**
     * WebViewでユーザーの操作が許可されているかを設定
     * 
     * @param _b 有効化無効化(true: 許可)
     * 
     * @return void
     */
    public void setInteraction(boolean _b){
        interaction = _b;
    }
    
    /**
     * WebViewのスクロールバウンド設定を無効化する
     * 
     * @return void
     */
    public void bouncesOff(){
        bounces = false;
    }
    
    /**
     * WebViewのスクロールバウンド設定を有効化する
     * 
     * @return void
     */
    public void bouncesOn(){
        bounces = true;
    }
    
    /**
     * WebViewのBackKeyを無効化する
     * 
     * @return void
     */
    public void backKeyDisable(){
        enableBackKey = false;
    }
    
    /**
     * WebViewのBackKeyを有効化する
     * 
     * @return void
     */
    public void backKeyEnable(){
        enableBackKey = true;
    }
    
    /**
     * Touchイベントの監視処理
     * 
     * @param event 処理するイベント
     * 
     * @return boolean 処理結果
     */
    @Override
    public boolean onTouchEvent (MotionEvent event){
        // Gesture rule: a touch counts only if it starts with DOWN inside the view's rectangle. A
        // MOVE that began inside keeps going even outside it, and any other action outside ends
        // it. Rejected events return false and snap any overscroll back.
        boolean r = false;
        // 座標を取得
        float abs_x = event.getX();
        float abs_y = event.getY();
        // WebView領域の座標を取得
        int wvpos_x = this.getLeft();  // X方向の左上座標をゲット
    	int wvpos_y = this.getTop();   // Y方向の左上座標をゲット
    	int wvpos_xx = this.getRight();
    	// These bounds are in the parent's coordinates, so the test below treats the event's X/Y
    	// as parent coordinates too.
    	int wvpos_yy = this.getBottom();
        
        // Webview領域（長方形）の中だった場合にイベントを処理
        if (abs_x >= wvpos_x && abs_x <= wvpos_xx && abs_y >= wvpos_y && abs_y <= wvpos_yy) {
            // Move以外は前のイベントを見て処理可能か判断
            if (onwv || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // 判定用フラグ（on WebView）をON/ON WebView and MoveならON
                onwv = true;
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    move = true;
                } else {
                    move = false;
                }
            } else {
                // 処理しない
                resetOverScroll();
                return r;
            }
        } else {
            // WebView領域外だが移動は可能
            if (move) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    move = true;
                } else {
                    move = false;
                    onwv = false;
                }
            } else {
                // 移動中でなければonwvをFALSEにしてここで終わる
                onwv = false;
                resetOverScroll();
                return r;
            }
        }
            
        // 座標変換
        float rel_x = abs_x - wvpos_x; // wv領域からの相対座標にして
        // Example: with left 100 and top 50, a touch at (130, 80) becomes (30, 30).
        float rel_y = abs_y - wvpos_y;
        // 相対座標を入れてイベントオブジェクトを更新
        event.setLocation(rel_x, rel_y);
        // WebViewのユーザー操作が許可されていればイベントの処理をWebView内で行う
        if (interaction) {
            // With interaction off, the event is not passed on and false is returned.
            r = super.onTouchEvent(event);
        }
        // The caller's event gets its own location back, for the next view that it goes to.
        event.setLocation(abs_x, abs_y);

        return r;
    }
    
    /**
     * 代替OverScroll処理です。
     * 
     * onTouchEventからイベントを受け取った時に現在のY値を調べてOverScrollがある場合のみ
     * OverScrollを解除する
     * 
     * @return void
     */
    void resetOverScroll() {
        // Clamps the last seen scroll Y into 0..scrollHeightMax and hands it to the parent's
        // onOverScrolled. Inside that range it does nothing. For example, with max 1200, an old Y
        // of -80 becomes 0.
        if (this.old_scrollY < 0) {
            this.old_scrollY = 0;
        } else if (this.old_scrollY > this.scrollHeightMax) {
            this.old_scrollY = this.scrollHeightMax;
        } else {
            return;
        }
        // 親クラスの処理でスクロール位置を範囲内に戻す
        super.onOverScrolled(0, this.old_scrollY, false, false);
    }

    /**
     * overスクロールバウンジング
     * 
     * @param deltaX X方向の移動量
     * @param deltaY Y方向の移動量
     * @param scrollX 現状のX座標
     * @param scrollY 現状のY座標
     * @param scrollRangeX X方向のスクロール範囲
     * @param scrollRangeY Y方向のスクロール範囲
     * @param maxOverScrollX X方向の最大移動量
     * @param maxOverScrollY Y方向の最大移動量
     * @param isTouchEvent タッチイベントを検出したか否か
     * 
     * @return boolean 実行結果
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
            int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        int h = 0;
        // The range reported here replaces the content height taken at construction.
        // resetOverScroll uses it as its upper clamp.
        this.scrollHeightMax = scrollRangeY;

        if (this.bounces) {
            // バウンスを効かせる(高さの15%まで)
            h = (int)(this.getHeight() * 0.15);
        }

        // X delta, range and overscroll are passed as 0, so the view never scrolls horizontally.
        // Vertical overscroll is capped at h: 120 px on an 800 px tall view with bounces on, 0
        // with bounces off.
        return super.overScrollBy(0, deltaY, 0, scrollY, 0, scrollRangeY,
                                  0, h, isTouchEvent);
    }
    
    /**
     * 指で上下に引っ張られた時の処理
     * 
     * @param scrollX X座標
     * @param scrollY Y座標
     * @param clampedX X座標
     * @param clampedY Y座標
     * 
     * @return void
     */
    @Override
    protected void onOverScrolled (int scrollX, int scrollY,
            boolean clampedX, boolean clampedY) {
        int h = 0;
        if (this.bounces) {
            // バウンスを効かせる(高さの15%まで)
            h = (int)(this.getHeight() * 0.15);
        } else {
            this.count = 0; // bouncesOFFの時には意味の無い物なのでクリアしておく
        }
        
        if ( (this.old_scrollY <= -h) && (scrollY > -h) && (this.count > 3)) {
            // header(upper bar)バウンスの制御中には何もしない(何も効かせない)
            // ゴムの収束する力が効いている
        }
        // This last Y is what resetOverScroll clamps when a touch is rejected.
        this.old_scrollY = scrollY;
        // Y座標を調べて、upperにヒットしている回数を数える
        if (scrollY <= -h) {
            // count is the number of consecutive calls at or beyond the top limit -h. Any call
            // inside the limit resets it.
            this.count++;
        } else {
            this.count = 0;
        }
        
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
    
    /**
     * BackKeyイベントのリスナー
     * BackKeyに対する対応をWebViewとしてhookさせる
     * 
     * @param keyCode コードの値
     * @param event イベント
     * 
     * @return boolean 処理結果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //backKeyが無効化されている場合にはイベントを消費する
                if(!enableBackKey){
                    // Returning true consumes the key, so while the back key is disabled (the
                    // default) the press goes no further.
                    consumed = true;
                } else {
                    consumed = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
            }
        return consumed;
    }
    
    /**
     * コールバック通知先を登録し、WebViewの初期設定を行うメソッド
     * 
     * @param _dispatcher コールバック通知先
     * 
     * @return void
     */
    public void initDispatcher(BQWebViewDispatcher _dispatcher){
        dispatcher = _dispatcher;
        
        // Called from both constructors. Each call installs a new WebViewClient that replaces any
        // earlier one, and JavaScript is always turned on.
        this.getSettings().setJavaScriptEnabled(true);
        this.setVerticalScrollbarOverlay(true);
        // Cache使用させない
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // BackgroundをBlackに
        this.setBackgroundColor(Color.BLACK);
        this.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                boolean b;
                // 直接Mail起動させる
                if (url != null && url.startsWith("mailto:")) {
                    // mailto links open a mail app via ACTION_SENDTO, if there is one, and return
                    // true, so the WebView never loads them itself. The page is reloaded afterwards.
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        wcontext.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                    view.reload();
                    b = true;
                } else {
                    // Any other URL: the dispatcher's answer is returned as is, and true stops the
                    // WebView from loading it.
                    b = dispatcher.callbackForWebViewShouldStartLoadWithRequest(url, tag);
                }
                return b;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                
            }
            
            @Override
            public void onPageFinished(WebView view, String url){
                // reset focus
                BQWebView.this.requestFocus(View.FOCUS_DOWN);
                // finish Pageの通知
                dispatcher.callbackForWebViewDidFinishLoad(tag);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // ERRORテンプレートの指定がある時のみエラー画面を表示する
                if (!"".equals(ERROR_TEMPLATE_FILE)) {
                    boolean exists = true;
                    try {
                        // file:///android_asset/ is the app's assets, so the template is looked up there.
                        view.getContext().getAssets().open(ERROR_TEMPLATE_FILE).close();
                    } catch (IOException e) {
                        exists = false;
                    }
                    if (exists) {
                        // 読み込むリソースがある場合にはリソースを読み込む
                        view.loadUrl(ERROR_TEMPLATE_PATH+ERROR_TEMPLATE_FILE);
                    } else {
                        // 読み込むエラーリソースが無かったので仕方なく例外処理
                        view.loadData(ERROR_TEMPLATE_CODE, "text/html", null);
                    }
                }
                // エラー内容をJSONにまとめて通知する
                JSONObject jsonobj = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key, so a null failingUrl
                    // leaves FailingURL out. The description reads like "timeout(errorCode -8)".
                    jsonobj.put("FailingURL", failingUrl);
                    jsonobj.put("ErrorDescription", description + "(errorCode " + errorCode + ")");
                } catch (JSONException e) {
                }
                view.goForward();
                // The error is reported whether or not a template was loaded.
                dispatcher.callbackForWebViewDidFailLoadWithError(jsonobj.toString());
            }
        });
    }
    
    /**
     * 読み込み状態の通知をNotificationシステムに送るメソッド
     * 
     * @param tag 読み込みが完了したWebViewのタグ
     * 
     * @return void
     */
    public static native void nativeCallbackFuncForWebViewDidFinishLoad(int tag);

    /**
     * 読み込み状態の通知をNotificationシステムに送るメソッド
     * 
     * @param json エラー処理Json
     * 
     * @return void
     */
    public static native void nativeCallbackFuncForWebViewDidFailLoadWithError(String json);
    
    /**
     * Link画面遷移の通知をNotificationシステムに送るメソッド
     * 
     * @param url 次のURL
     * @param tag 読み込み元WebViewのタグ
     * 
     * @return boolean
     */
    public static native boolean nativeCallbackFuncForWebViewShouldStartLoadWithRequest(String url, int tag);
    
}
