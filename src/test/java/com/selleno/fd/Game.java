/*
 * Gives the tests one way to start the game, reach its layout, drain the main looper and read what
 * the native side logged. log rebuilds its list from ShadowLog on every call, so a caller keeps an
 * earlier result as a snapshot and can compare sizes before and after a step.
 */
package com.selleno.fd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: fd started as Splash starts it, and what reached the game's native side. */
final class Game {
    private Game() {
    }

    static fd start() {
        // setup drives the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(fd.class).setup().get();
    }

    /** The RelativeLayout that holds the GL view and the web views. */
    static ViewGroup layout(fd game) {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs what the game's calls posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls that reached the game's native side, as libgame.so logs them. */
    static List<String> log() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
