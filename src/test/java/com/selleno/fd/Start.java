/*
 * It asserts nothing, so it fails only when a launch throws. Each activity is built from the
 * intent the previous step produced, so the chain follows the manifest and the splash without
 * naming either class.
 */
package com.selleno.fd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric, its host here, as a launcher does: the manifest's
 * MAIN/LAUNCHER activity, then the activity that it starts. Prints what the game's screen holds and
 * what reached the game. Run it with the README's second command; plain `mvn test` doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component name by reflection; the cast is unchecked,
        // so nothing here confirms the class is an Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("started " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcher);
        // The splash must have started an activity during setup; otherwise getNextStartedActivity
        // gives null and launch fails on getComponent.
        Activity game = launch(shadowOf(splash).getNextStartedActivity());

        // The first child of the content view is the activity's root layout; its children are
        // printed in index order.
        ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("screen " + screen.getClass().getName());
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            System.out.println("  child " + i + ": " + child.getClass().getName());
        }
        for (String call : Game.log()) {
            System.out.println("game: " + call);
        }
    }
}
