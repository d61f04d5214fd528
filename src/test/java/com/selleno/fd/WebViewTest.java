/*
 * Drives the web views placed over the GL view through the static BQWebViewDispatcherNotify calls
 * and checks their layout, loading, page callbacks and touch routing. A custom shadow replaces
 * Robolectric's for every WebView, so that POST loads and page touches can be seen. Each test
 * starts a new game and keeps its root layout, where the GL view is child 0 and web views are
 * found by tag. Most calls are posted, so tests run Game.idle before looking.
 */
package com.selleno.fd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.Collections;

import jp.co.zenledex.bisque.lib.BQTouchDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQWebView;
import jp.co.zenledex.bisque.lib.BQWebViewDispatcherNotify;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.ShadowPostWebView.class)
public class WebViewTest {

    /** ShadowWebView ignores postUrl: this one records it, and where a touch reaches the page. */
    @Implements(WebView.class)
    public static class ShadowPostWebView extends ShadowWebView {
        /**
         * The URL and body of the last postUrl call; both stay null until one is made.
         */
        String postedUrl;
        String postedBody;
        /**
         * Coordinates of the last touch the page received, as x and y joined by a comma, for
         * example "30.0,30.0"; null while the page has had none.
         */
        String touched;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // new String uses the platform charset, which is enough for the ASCII bodies these
            // tests send.
            postedBody = new String(postData);
        }

        /**
         * methodName lets this shadow take over WebView.onTouchEvent under another name; returning
         * true tells the caller the event was consumed.
         */
        @Implementation(methodName = "onTouchEvent")
        protected boolean onPageTouch(MotionEvent event) {
            touched = event.getX() + "," + event.getY();
            return true;
        }
    }

    private fd game;
    private ViewGroup layout;

    @Before
    public void startGame() {
        game = Game.start();
        layout = Game.layout(game);
    }

    /**
     * Linear search over the layout's children by the BQWebView tag field; gives null when no view
     * has that tag, which the removal check relies on.
     */
    private BQWebView view(int tag) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof BQWebView && ((BQWebView) child).tag == tag) {
                return (BQWebView) child;
            }
        }
        return null;
    }

    private static boolean flag(BQWebView wv, String name) throws Exception {
        // bounces and interaction are private, so they are read by reflection; renaming either
        // field makes these tests throw NoSuchFieldException.
        Field field = BQWebView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(wv);
    }

    private static ShadowPostWebView shadow(BQWebView wv) {
        // The cast holds because the @Config shadow is installed for WebView, so every BQWebView
        // carries a ShadowPostWebView.
        return (ShadowPostWebView) Shadow.extract(wv);
    }

    @Test
    public void addWebViewPlacesTheTaggedViewAndLoadsItsUrl() throws Exception {
        BQWebViewDispatcherNotify.addWebView(10, 20, 100, 50, "http://game.test/a", 5, -1, 1);
        Game.idle();

        BQWebView wv = view(5);
        // With -1 as the seventh argument the view is appended after the GL view, at index 1.
        assertSame(wv, layout.getChildAt(1));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wv.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(100, params.width);
        assertEquals(50, params.height);
        // A last argument of 1 leaves bounces off; the next test shows 2 turning it on.
        assertFalse(flag(wv, "bounces"));
        assertEquals("http://game.test/a", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void addWebViewSendsHeadersOrPostBodyAtTheGivenOrder() throws Exception {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/h",
                new String[] {"X-Token"}, new String[] {"abc"}, 6, -1, 2);
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/p", "a=1&b=2", 7, 0, 0);
        Game.idle();

        // Header names and values arrive as two parallel arrays and are paired by position into
        // one map.
        assertEquals(Collections.singletonMap("X-Token", "abc"), shadowOf(view(6)).getLastAdditionalHttpHeaders());
        assertTrue(flag(view(6), "bounces"));
        assertEquals("http://game.test/p", shadow(view(7)).postedUrl);
        assertEquals("a=1&b=2", shadow(view(7)).postedBody);
        // A seventh argument of 0 puts the view at index 0, ahead of the GL view, and a body
        // string makes it load through postUrl instead of loadUrl.
        assertSame(view(7), layout.getChildAt(0));
    }

    @Test
    public void manageCallsActOnTheTaggedViewOnly() throws Exception {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/1", 1, -1, 0);
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/2", 2, -1, 0);
        BQWebViewDispatcherNotify.enableWebView(false, 2);
        BQWebViewDispatcherNotify.bouncesWebView(true, 2);
        BQWebViewDispatcherNotify.setRectWebView(5, 6, 70, 80, 2);
        BQWebViewDispatcherNotify.reloadWebView(2);
        BQWebViewDispatcherNotify.setOrderWebView(1, 2);
        // All these calls are queued and run in order by one idle, so each sees the views added
        // just before it.
        Game.idle();

        BQWebView one = view(1);
        BQWebView two = view(2);
        assertEquals(View.VISIBLE, one.getVisibility());
        // Disabling hides the view with INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, two.getVisibility());
        assertFalse(flag(one, "bounces"));
        assertTrue(flag(two, "bounces"));
        assertEquals(10, one.getLayoutParams().width);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) two.getLayoutParams();
        assertEquals(5, params.leftMargin);
        assertEquals(6, params.topMargin);
        assertEquals(70, params.width);
        assertEquals(80, params.height);
        assertEquals(0, shadowOf(one).getReloadInvocations());
        assertEquals(1, shadowOf(two).getReloadInvocations());
        // setOrderWebView(1, 2) moves the view tagged 2 to index 1, which pushes tag 1 from index
        // 1 to index 2.
        assertSame(two, layout.getChildAt(1));
        assertSame(one, layout.getChildAt(2));

        BQWebViewDispatcherNotify.removeWebView(2);
        Game.idle();
        // Only the tagged view leaves the layout; view(2) finding nothing is the check.
        assertNull(view(2));
        assertSame(one, view(1));
    }

    @Test
    public void requestAndScriptLoadInTheTaggedView() {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/1", 1, -1, 0);
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/2", 2, -1, 0);
        BQWebViewDispatcherNotify.requestWebView("http://game.test/next", 2);
        Game.idle();
        assertEquals("http://game.test/next", shadowOf(view(2)).getLastLoadedUrl());

        BQWebViewDispatcherNotify.requestWebView("http://game.test/form", "k=v", 2);
        BQWebViewDispatcherNotify.executeJsInWebView("start()", 1);
        Game.idle();
        assertEquals("http://game.test/form", shadow(view(2)).postedUrl);
        assertEquals("k=v", shadow(view(2)).postedBody);
        // Script runs by loading a javascript: URL built from the given source in the view tagged
        // 1, while the POST went to the view tagged 2.
        assertEquals("javascript:start()", shadowOf(view(1)).getLastLoadedUrl());
    }

    @Test
    public void pageEventsReachTheGame() {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/1", 3, -1, 0);
        Game.idle();
        BQWebView wv = view(3);
        WebViewClient client = shadowOf(wv).getWebViewClient();

        // false lets the WebView load the link itself; the call is still reported to native code
        // with the URL and tag.
        assertFalse(client.shouldOverrideUrlLoading(wv, "http://game.test/link"));
        client.onPageFinished(wv, "http://game.test/1");
        Game.idle();

        assertTrue(Game.log().contains("nativeCallbackFuncForWebViewShouldStartLoadWithRequest http://game.test/link 3"));
        assertTrue(Game.log().contains("nativeCallbackFuncForWebViewDidFinishLoad 3"));
    }

    @Test
    public void loadErrorShowsTheTemplateAndReportsTheError() {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/1", 3, -1, 0);
        Game.idle();
        BQWebView wv = view(3);

        // The client is called directly, with no idle after it, so the error-page load and the
        // native report both happen inside onReceivedError.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "host lookup", "http://game.test/1");

        assertEquals("file:///android_asset/error.html", shadowOf(wv).getLastLoadedUrl());
        // The expected JSON escapes each slash as \/ and appends the error code to the description
        // in parentheses.
        assertTrue(Game.log().contains("nativeCallbackFuncForWebViewDidFailLoadWithError "
                + "{\"FailingURL\":\"http:\\/\\/game.test\\/1\",\"ErrorDescription\":\"host lookup(errorCode -2)\"}"));
    }

    @Test
    public void mailtoLinkOpensAMailApp() {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/1", 3, -1, 0);
        Game.idle();
        BQWebView wv = view(3);

        WebViewClient client = shadowOf(wv).getWebViewClient();
        // true means the WebView does not load the mailto link itself; a SENDTO intent for it is
        // started instead.
        assertTrue(client.shouldOverrideUrlLoading(wv, "mailto:support@game.test"));

        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@game.test", mail.getDataString());

        // A device without a mail app: the link opens nothing, and the game goes on.
        shadowOf(game.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so true here shows that case is caught inside the client.
        assertTrue(client.shouldOverrideUrlLoading(wv, "mailto:support@game.test"));
    }

    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer down with no meta state at the given point; x and y are in the
        // receiving view's own coordinates.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /** Robolectric's WebView has no provider to take its frame from the layout: sets the margins' one. */
    private BQWebView frame(int tag, int x, int y, int w, int h) {
        BQWebView wv = view(tag);
        // For tag 4 this gives the box from (100, 50) to (300, 250), which the routing in the
        // touch test is checked against.
        wv.setLeft(x);
        wv.setTop(y);
        wv.setRight(x + w);
        wv.setBottom(y + h);
        return wv;
    }

    @Test
    public void touchesReachWebViewsStartingInsideThemInTheirOwnCoordinates() {
        BQWebViewDispatcherNotify.addWebView(100, 50, 200, 200, "http://game.test/1", 4, -1, 0);
        BQWebViewDispatcherNotify.addWebView(0, 0, 50, 50, "http://game.test/2", 5, -1, 0);
        Game.idle();
        BQWebView wv = frame(4, 100, 50, 200, 200);
        BQWebView corner = frame(5, 0, 0, 50, 50);
        View glView = layout.getChildAt(0);

        // The down at (130, 80) falls inside tag 4's box and reaches its page shifted by the box's
        // corner: (130 - 100, 80 - 50) = (30, 30). Tag 5's box ends at 50, so it gets nothing.
        glView.dispatchTouchEvent(down(130, 80));
        assertEquals("30.0,30.0", shadow(wv).touched);
        assertNull(shadow(corner).touched);

        // A touch on the web view itself comes in the web view's own coordinates.
        wv.dispatchTouchEvent(down(40, 10));
        assertEquals("40.0,10.0", shadow(wv).touched);

        // (60, 20) lies left of tag 4's box and right of tag 5's, so the gesture starts in
        // neither; the later move into tag 4's box changes nothing, since only gestures that start
        // inside a view reach it.
        glView.dispatchTouchEvent(down(60, 20));
        glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 80, 0));
        assertEquals("40.0,10.0", shadow(wv).touched);
        assertNull(shadow(corner).touched);
    }

    @Test
    public void userInteractionTag999TogglesTheGlViewElseTheTaggedWebView() throws Exception {
        BQWebViewDispatcherNotify.addWebView(0, 0, 10, 10, "http://game.test/1", 8, -1, 0);
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) layout.getChildAt(0);
        // The addWebView call above is still queued here; it runs at the next idle, before view(8)
        // is read.
        assertTrue(glView.onTouchEvent(down(1, 1)));

        BQTouchDispatcherNotify.setUserInteractionEnabled(false, 999);
        Game.idle();
        // Tag 999 turns the GL view's touch handling off, seen as onTouchEvent returning false,
        // and leaves the web view's interaction flag set.
        assertFalse(glView.onTouchEvent(down(1, 1)));
        assertTrue(flag(view(8), "interaction"));

        BQTouchDispatcherNotify.setUserInteractionEnabled(false, 8);
        Game.idle();
        // Any other tag changes only that web view's flag.
        assertFalse(flag(view(8), "interaction"));

        BQTouchDispatcherNotify.setUserInteractionEnabled(true, 999);
        Game.idle();
        assertTrue(glView.onTouchEvent(down(1, 1)));
    }
}
