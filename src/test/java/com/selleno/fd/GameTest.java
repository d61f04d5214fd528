/*
 * Checks start-up under Robolectric: the splash handing over to the game, the game's layout and
 * Handler, the game registered as every notifier's dispatcher, back-key handling, and the platform
 * info read from Build. Each test builds its own activity instead of sharing one.
 */
package com.selleno.fd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import jp.co.zenledex.bisque.lib.BQAppPlatformManager;
import jp.co.zenledex.bisque.lib.BQClipboardDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQHandlerDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQNotificationDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQTouchDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQUpdateDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQUrlSchemeDispatcherNotify;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void launcherShowsSplashThenStartsTheGameAndFinishes() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertTrue(splash.findViewById(R.id.videoView) != null);
        // The splash's next started activity names the game class, and the splash is already
        // finishing, so it leaves the back stack.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(fd.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameScreenHostsTheGlViewAndRegistersEveryDispatcher() {
        fd game = Game.start();

        assertTrue(Game.layout(game).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The game's Handler runs on the main looper, which is why Game.idle is enough to run
        // whatever the notifiers post.
        assertSame(Looper.getMainLooper(), game.getHandler().getLooper());
        assertSame(game, BQTouchDispatcherNotify.dispatcher);
        assertSame(game, BQUpdateDispatcherNotify.dispatcher);
        assertSame(game, BQNotificationDispatcherNotify.dispatcher);
        assertSame(game, BQClipboardDispatcherNotify.dispatcher);
        assertSame(game, BQHandlerDispatcherNotify.dispatcher);
        assertSame(game, BQUrlSchemeDispatcherNotify.dispatcher);
        assertSame(game.getHandler(), BQUrlSchemeDispatcherNotify.handler);
        // Native code is expected to have logged initNativeContext with the game's class name
        // during start-up.
        assertTrue(Game.log().contains("initNativeContext com.selleno.fd.fd"));
    }

    @Test
    public void backKeyIsSwallowed() {
        fd game = Game.start();

        // dispatchKeyEvent returns true for both halves of the back press, and the activity stays
        // open.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.isFinishing());
    }

    @Test
    public void platformInfoIsTheOsReleaseAndModel() {
        // ShadowBuild changes Build.VERSION.RELEASE and Build.MODEL for this test only, and
        // BQAppPlatformManager is expected to hand them back unchanged.
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setModel("Pixel Test");

        assertEquals("15", BQAppPlatformManager.getOsVersion());
        assertEquals("Pixel Test", BQAppPlatformManager.getModelName());
    }
}
