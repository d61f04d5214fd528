/*
 * Cocos2d-x host activity that loads the native "game" library and lets native code drive Android
 * features through it. onCreateView builds a RelativeLayout with the GL surface at child index 0.
 * It then registers this activity, together with one main-thread Handler, as the dispatcher for
 * every bisque notifier, and native calls come back through the public methods. Web views are
 * BQWebView children of that layout, addressed by an integer tag and found by scanning the
 * children. Touches from the surface and the web views all funnel through onTouch. The web-view
 * methods need the layout, so they depend on onCreateView having run.
 */
package com.selleno.fd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.zenledex.bisque.lib.BQClipboard;
import jp.co.zenledex.bisque.lib.BQClipboardDispatcher;
import jp.co.zenledex.bisque.lib.BQClipboardDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQHandler;
import jp.co.zenledex.bisque.lib.BQHandlerDispatcher;
import jp.co.zenledex.bisque.lib.BQHandlerDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQJNIHelper;
import jp.co.zenledex.bisque.lib.BQNotification;
import jp.co.zenledex.bisque.lib.BQNotificationDispatcher;
import jp.co.zenledex.bisque.lib.BQNotificationDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQPaymentBridge;
import jp.co.zenledex.bisque.lib.BQPaymentDispatchable;
import jp.co.zenledex.bisque.lib.BQTouchDispatcher;
import jp.co.zenledex.bisque.lib.BQTouchDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQUpdate;
import jp.co.zenledex.bisque.lib.BQUpdateDispatcher;
import jp.co.zenledex.bisque.lib.BQUpdateDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQUrlScheme;
import jp.co.zenledex.bisque.lib.BQUrlSchemeDispatcher;
import jp.co.zenledex.bisque.lib.BQUrlSchemeDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQWebView;
import jp.co.zenledex.bisque.lib.BQWebViewDispatcher;
import jp.co.zenledex.bisque.lib.BQWebViewDispatcherNotify;
import jp.co.zenledex.util.config.AppConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class fd extends Cocos2dxActivity
    implements BQWebViewDispatcher, BQTouchDispatcher,
    BQPaymentDispatchable, BQUpdateDispatcher, BQNotificationDispatcher,
    BQClipboardDispatcher, BQHandlerDispatcher, BQUrlSchemeDispatcher,
    View.OnTouchListener {
	
    /**
     * Created with the activity object and handed to every dispatcher notifier, so library
     * callbacks such as GCMIntentService's are posted onto this activity's thread; getHandler
     * exposes it.
     */
    private Handler handler = new Handler();
    private RelativeLayout layout;
    private BQClipboard clipboard = new BQClipboard(this);
    private BQHandler bqhandler = new BQHandler();
    private BQUpdate bqupdate;
    private BQPaymentBridge paymentBridge;
    private BQNotification notification;
    private BQUrlScheme bqurlscheme;
    /**
     * Nothing in this class sets it to true, so dispatchKeyEvent swallows the back key.
     */
    private boolean enableBackKey = false;
    
    static {
        // Loads the native library once, when the class is first initialised, before any instance
        // exists.
        System.loadLibrary("game");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        BQPaymentBridge.getBridge().setContext(this);
        BQPaymentBridge.getBridge().setup();
        
        bqupdate = new BQUpdate(this);
        notification = new BQNotification(this);
        bqurlscheme = new BQUrlScheme(this); //UrlScheme呼び出しクラス
        
        // hw開始
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	// The hardware-accelerated window flag is only requested on Honeycomb or later, the
        	// first releases that support it.
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED ,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent() is whatever intent the activity currently holds, so it is offered again on
        // every resume; the boolean result is not used.
        if (notification.handleLocalNotification(getIntent())) {
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        this.layout = new RelativeLayout(this);

        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        ViewGroup.LayoutParams gl_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Index 0 makes the GL surface draw first, so web views added at a higher index draw over
        // it; one added at order 0 pushes the surface to index 1, on top of it.
        this.layout.addView(glSurfaceView, 0, gl_params);

        glSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        // Surface touches are routed through onTouch here rather than straight to the surface.
        glSurfaceView.setOnTouchListener(this);
        
        this.setContentView(this.layout);

        BQTouchDispatcherNotify.setDispatcher(this, handler);
        BQWebViewDispatcherNotify.setDispatcher(this, handler);
        BQUpdateDispatcherNotify.setDispatcher(this, handler);
        // GCMIntentService reads this notifier's dispatcher and handler to route GCM results here,
        // and uses this activity's class as the notification target.
        BQNotificationDispatcherNotify.setDispatcher(this, handler);
        BQClipboardDispatcherNotify.setDispatcher(this, handler);
        BQHandlerDispatcherNotify.setDispatcher(this, handler);
        BQUrlSchemeDispatcherNotify.setDispatcher(this, handler); //UrlSchemeのコールバック
        
        BQJNIHelper.initNativeContext(this);

        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // paymentBridge stays null until setBQPaymentBridge is called, and results that arrive
        // before then are ignored; the handled flag is also unused.
        if (paymentBridge != null) {
            if (paymentBridge.handleActivityResult(requestCode, resultCode, data)) {
            }
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the GL surface and to every BQWebView, whichever view received it,
        // in the layout's coordinates. All touches are consumed.
        event.offsetLocation(v.getLeft(), v.getTop());
        mGLSurfaceView.onTouchEvent(event);
        for (int i = 0; i < this.layout.getChildCount(); i++) {
            if (this.layout.getChildAt(i).getClass() == BQWebView.class) {
            	BQWebView wv = (BQWebView)this.layout.getChildAt(i);
            	wv.onTouchEvent(event);
            }
            
        }
        return true;
    }

    @Override
    public void setUserInteractionEnabled(boolean enabled, int tag) {
    	// Tag 999 always means the GL surface, so a BQWebView given tag 999 cannot be toggled
    	// here; tags with no web view are ignored.
    	if (tag == 999) {
    		// Cocos2dx view.
    		mGLSurfaceView.setInteraction(enabled);
    	} else {
    		// WebView.
    		BQWebView wv = getWebView(tag);
    		if (wv != null) {
    			wv.setInteraction(enabled);
    		}
    	}
    }

    /**
     * Mutable holder that lets the Callable hand its boolean back through a Future.
     */
    class CallbackResult {
        public boolean ret;
    }
    /**
     * The native decision runs on a new single-thread executor while the calling thread blocks on
     * future.get(); the finally block shuts the executor down after every call.
     */
    public boolean callbackForWebViewShouldStartLoadWithRequest(String url, int tag) {
        final String FinalUrl = url;
        final int wvtag = tag;
        Callable<CallbackResult> task = new Callable<CallbackResult>() {

        	@Override
        	public CallbackResult call() throws Exception {
        		CallbackResult result = new CallbackResult();
        		result.ret = BQWebView.nativeCallbackFuncForWebViewShouldStartLoadWithRequest(FinalUrl, wvtag);
        		return result;
        	}
        };
        ExecutorService executor = null;
        try {
            executor = Executors.newSingleThreadExecutor();
            Future<CallbackResult> future = executor.submit(task);
            CallbackResult result = null;
            try {
            	result = future.get();
            } catch (InterruptedException e) {
            	e.printStackTrace();
            } catch (ExecutionException e) {
            	e.printStackTrace();
            }
            return result.ret;
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    public void callbackForWebViewDidFinishLoad(int tag) {
        final int wvtag = tag;
        // Finish-load is queued to the GL thread without waiting, whereas fail-load below runs the
        // native call directly on the caller's thread and carries no tag.
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                BQWebView.nativeCallbackFuncForWebViewDidFinishLoad(wvtag);
            }
        });
    }

    public void callbackForWebViewDidFailLoadWithError(String err) {
        BQWebView.nativeCallbackFuncForWebViewDidFailLoadWithError(err);
    }

    private BQWebView getWebView(int tag) {
        // The lookup is linear and matches the exact class, so subclasses of BQWebView are
        // skipped; with duplicate tags the lowest child index wins; no match returns null.
        for (int i = 0; i < this.layout.getChildCount(); i++) {
            if (this.layout.getChildAt(i).getClass() == BQWebView.class) {
                BQWebView wv = (BQWebView)this.layout.getChildAt(i);
                if (tag == wv.tag) {
                    return wv;
                }
            }
        }
        return null;
    }
    
    // WebView
    public boolean addWebView(int x, int y, int w, int h, String url, int tag, int order, int bounces) {
    	// x and y become left and top margins and w and h the size, all in pixels. order is the
    	// child index, and the method returns true once loading starts; duplicate tags are not
    	// checked.
    	BQWebView wv = new BQWebView(this, this, AppConfigure.getWebViewErrorTemplate());
    	// Any value other than off or on keeps the BQWebView default.
    	if (bounces == wv.BQ_WEBVIEW_BOUNCES_OFF) {
    		wv.bouncesOff();
    	} else if (bounces == wv.BQ_WEBVIEW_BOUNCES_ON) {
    		wv.bouncesOn();
    	}
        wv.tag = tag;
        RelativeLayout.LayoutParams webview_params = new RelativeLayout.LayoutParams(w, h);
        webview_params.setMargins(x, y, 0, 0);
        this.layout.addView(wv, order, webview_params);
        wv.setOnTouchListener(this);
    	wv.loadUrl(url);
    	return true;
    }
    
	public boolean addWebView(int x, int y, int w, int h, String url, String[] headers, String[] values, int tag, int order, int bounces) {
    	BQWebView wv = new BQWebView(this, this, AppConfigure.getWebViewErrorTemplate());
    	if (bounces == wv.BQ_WEBVIEW_BOUNCES_OFF) {
    		wv.bouncesOff();
    	} else if (bounces == wv.BQ_WEBVIEW_BOUNCES_ON) {
    		wv.bouncesOn();
    	}
        wv.tag = tag;
        RelativeLayout.LayoutParams webview_params = new RelativeLayout.LayoutParams(w, h);
        webview_params.setMargins(x, y, 0, 0);
        this.layout.addView(wv, order, webview_params);
        wv.setOnTouchListener(this);
        
        // headers and values are parallel arrays, so values must be at least as long as headers; a
        // repeated header name keeps its last value.
        Map<String, String> HTTPHeaders = new HashMap<String, String>();
        for (int i = 0; i < headers.length; i++) {
        	HTTPHeaders.put(headers[i], values[i]);
        }
        wv.loadUrl(url, HTTPHeaders);
    	return true;
    }
    
    public boolean addWebView(int x, int y, int w, int h, String url, String post, int tag, int order, int bounces) {
    	BQWebView wv = new BQWebView(this, this, AppConfigure.getWebViewErrorTemplate());
    	if (bounces == wv.BQ_WEBVIEW_BOUNCES_OFF) {
    		wv.bouncesOff();
    	} else if (bounces == wv.BQ_WEBVIEW_BOUNCES_ON) {
    		wv.bouncesOn();
    	}
        wv.tag = tag;
        RelativeLayout.LayoutParams webview_params = new RelativeLayout.LayoutParams(w, h);
        webview_params.setMargins(x, y, 0, 0);
        this.layout.addView(wv, order, webview_params);
        wv.setOnTouchListener(this);
        // The view is already in the layout when encoding fails, so a false return still leaves an
        // empty web view attached under this tag.
        byte[] postData = null;
        try {
        	postData = post.getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
        	return false;
        }
    	wv.postUrl(url, postData);
    	return true;
    }
    
    public void removeWebView(int tag) {
        for (int i = 0; i < this.layout.getChildCount(); i++) {
            if (this.layout.getChildAt(i).getClass() == BQWebView.class) {
                BQWebView wv = (BQWebView)this.layout.getChildAt(i);
                if (tag == wv.tag) {
                    // Teardown order is stop loading, clear the memory cache (false keeps disk
                    // files), clear history, detach both clients, destroy, and finally remove the
                    // view from the layout.
                    wv.stopLoading();
                    wv.clearCache(false);
                    wv.clearHistory();
                    wv.setWebChromeClient(null);
                    wv.setWebViewClient(null);
                    wv.destroy();
                    this.layout.removeViewAt(i);
                }
            }
        }
    }
    
    public void enableWebView(boolean enabled, int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
            if (enabled) {
                wv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's space and position, and onTouch still forwards
                // touches to it.
                wv.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    public void bouncesWebView(boolean enabled, int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
            if (enabled) {
                wv.bouncesOn();
            } else {
                wv.bouncesOff();
            }
        }
    }
    
    public void setRectWebView(int x, int y, int w, int h, int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
            // The new params replace the old ones completely, with the same margin convention as
            // addWebView.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
            rlp.setMargins(x, y, 0, 0);
            wv.setLayoutParams(rlp);
            wv.requestLayout();
        }
    }
    
    public void setOrderWebView(int order, int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
            // order is the child index, as in addWebView; the view keeps its layout params.
            this.layout.removeView(wv);
            // The index counts children after removal: with [surface, A, B], moving A to order 2
            // gives [surface, B, A].
            this.layout.addView(wv, order);
        }
    }
    
    public void reloadWebView(int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
        	// A view with history goes back one page instead of reloading the current one.
        	if (wv.canGoBack()) {
        		wv.goBack();
        	} else {
        		wv.reload();
        	}
        }
    }
    
    public void requestWebView(String url, int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
            wv.loadUrl(url);
        }
    }
    
    public void requestWebView(String url, String post, int tag) {
    	BQWebView wv = this.getWebView(tag);
    	if (wv != null) {
    		byte[] postData = null;
    		try {
    			postData = post.getBytes("UTF-8");
            } catch(UnsupportedEncodingException e) {
            	// An encoding failure silently skips the request.
            	return;
            }
    		wv.postUrl(url, postData);
    	}
    }
    
    public void executeJsInWebView(String url, int tag) {
        BQWebView wv = getWebView(tag);
        if (wv != null) {
        	// The parameter holds script text rather than a URL; the javascript: prefix makes
        	// loadUrl evaluate it in the current page.
        	wv.loadUrl("javascript:" + url);
        }
    }

    // Update Dispatcher
    public void checkUpdate(boolean bqnotify, int android_latestversion, String android_update_uri) {
        // The update methods pass their arguments straight to BQUpdate.
        bqupdate.checkUpdate(bqnotify, android_latestversion, android_update_uri);
    }

    public void execUpdate(String android_update_uri) {
        bqupdate.execUpdate(android_update_uri);
    }

    public void execReview(String android_review_uri) {
        bqupdate.execReview(android_review_uri);
    }

    // PUSH通知
    public void registNotification() {
        // GCMに登録
        try {
            // If the device or manifest check fails, native code gets an error message and
            // registration stops.
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
        } catch (UnsupportedOperationException e) {
            callbackForReceiveNotificationError("This device does not support GCM");
            return;
        } catch (IllegalStateException e) {
            callbackForReceiveNotificationError("The manifest for GCM is not configured");
            return;
        }
        // An empty id means the device is not registered yet. register() then completes
        // asynchronously, and the token returns through GCMIntentService.onRegistered and the
        // handler. An existing id is reported at once on the calling thread.
        final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
        if (regId.equals("")) {
            String notificationID = getResources().getString(R.string.notification_sender_id);
            if (!notificationID.equals("")) {
            	try {
            		GCMRegistrar.register(this, notificationID);
                } catch (IllegalStateException e) {
                	callbackForReceiveNotificationError("This device does not have all GCM dependencies installed");
                }
            } else {
            	callbackForReceiveNotificationError("Invalid strings.xml notification_sender_id");
            }
        } else {
            this.callbackForRegistNotification(regId);
        }
    }

    /**
     * These three callbacks only forward to the static native entry points, so they run on
     * whichever thread calls them.
     */
    public void callbackForRegistNotification(String token) {
        BQNotificationDispatcherNotify.nativeCallbackFuncForRegistNotification(token);
    }

    public void callbackForReceiveNotification(String message) {
        BQNotificationDispatcherNotify.nativeCallbackFuncForReceiveNotification(message);
    }

    public void callbackForReceiveNotificationError(String error) {
        BQNotificationDispatcherNotify.nativeCallbackFuncForReceiveNotificationError(error);
    }

    public void registLocalNotification(long fireDate, String key, String message) {
        String title = getResources().getString(R.string.app_name);
        // The app name is the title, and both registration and cancellation pass
        // R.string.app_name, so the pair refers to the same notification id; key picks out the
        // entry.
        notification.registLocalNotification(fireDate, key, message, title, R.string.app_name, getClass().getName());
    }

    public void cancelLocalNotification(String key) {
        notification.cancelLocalNotification(key, R.string.app_name);
    }

    public void setStringToClipboard(String text) {
        clipboard.setStringToClipboard(text);
    }

    public String getStringFromClipboard() {
        return clipboard.getStringFromClipboard();
    }

    public void handlerPost(long func, long data, int type) {
        // Type 0 runs the posted function on the calling thread and type 1 queues it for the GL
        // thread; any other type is dropped without running.
        switch (type) {
            default:
                break;
            case 0:
                bqhandler.handlerPost(func, data);
                break;
            case 1:
                // run on the GL thread
                final long _func = func;
                final long _data = data;
                runOnGLThread(new Runnable() {
                    public void run() {
                        bqhandler.handlerPost(_func, _data);
                    }
                });
                break;
        }
    }
    
    //外部アプリ呼び出し
    public void execUrlScheme(String url) {
    	bqurlscheme.execUrlScheme(url);
    }
    
    public void setBQPaymentBridge(BQPaymentBridge bridge) {
        // Set by payment code; until this runs, onActivityResult ignores results.
        paymentBridge = bridge;
    }
    
    public Handler getHandler() {
        return handler;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back Key
        if (!enableBackKey) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back-key events are consumed in both directions (down and up); other keys reach
                // the default dispatch.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
