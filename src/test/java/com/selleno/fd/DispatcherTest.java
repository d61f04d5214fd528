/*
 * Checks, under Robolectric, that calls made through the static dispatcher notifiers reach the
 * started game: update checks and their dialog, clipboard text, handler posts by thread type, URL
 * opening and the payment bridge. Each test starts a fresh game in startGame, drives a notifier,
 * drains the main looper with Game.idle, and then reads the native log, the started intents or
 * shadow state.
 */
package com.selleno.fd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;

import jp.co.zenledex.bisque.lib.BQClipboardDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQHandlerDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQPaymentBridge;
import jp.co.zenledex.bisque.lib.BQUpdateDispatcherNotify;
import jp.co.zenledex.bisque.lib.BQUrlSchemeDispatcherNotify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private fd game;

    @Before
    public void startGame() {
        game = Game.start();
    }

    /**
     * Pops the next intent the game started and requires it to be a view intent, so each call
     * checks exactly one started activity.
     */
    private Intent nextView() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void newerVersionTellsTheGameYesAndTheDialogOpensTheUpdate() {
        // With a latest version of 11, the game is expected to report 0 to native code and show a
        // dialog that cannot be cancelled; its positive button then opens the update URI.
        BQUpdateDispatcherNotify.checkUpdate(true, 11, "market://details?id=com.selleno.fd");
        Game.idle();

        assertTrue(Game.log().contains("nativeCallbackFuncForCheckUpdate 0"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals("market://details?id=com.selleno.fd", nextView().getDataString());
    }

    @Test
    public void ownVersionTellsTheGameNoAndUpdateAndReviewOpenTheirUris() {
        // With its own version code set to 9 and a latest version of -1, the game is expected to
        // report 1 and show no dialog.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionCode = 9;
        BQUpdateDispatcherNotify.checkUpdate(true, -1, "market://details?id=com.selleno.fd");
        Game.idle();
        assertTrue(Game.log().contains("nativeCallbackFuncForCheckUpdate 1"));
        assertNull(ShadowAlertDialog.getLatestDialog());

        BQUpdateDispatcherNotify.execUpdate("market://details?id=com.selleno.fd");
        BQUpdateDispatcherNotify.execReview("market://details?id=com.selleno.fd&review=1");
        Game.idle();
        // execUpdate was posted before execReview, yet the review intent comes out first: the
        // shadow hands back the most recently started activity first.
        assertEquals("market://details?id=com.selleno.fd&review=1", nextView().getDataString());
        assertEquals("market://details?id=com.selleno.fd", nextView().getDataString());
    }

    @Test
    public void clipboardTextIsSetThenRead() {
        BQClipboardDispatcherNotify.setStringToClipboard("invite-code 42");
        Game.idle();

        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // getStringFromClipboard returns its value directly, so no idle is needed before reading
        // it.
        assertEquals("invite-code 42", BQClipboardDispatcherNotify.getStringFromClipboard());
    }

    @Test
    public void handlerPostRunsType0OnTheMainThreadAndType1OnTheGlThread() {
        int before = Game.log().size();
        BQHandlerDispatcherNotify.handlerPost(11, 12, 0);
        // runOneTask runs only the first queued main-thread task; for type 0 that alone logs the
        // call.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("handlerPost 11 12"), Game.log().subList(before, Game.log().size()));

        BQHandlerDispatcherNotify.handlerPost(21, 22, 1);
        // For type 1 the first main-thread task does not log anything yet; the call shows up only
        // after the full idle.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(before + 1, Game.log().size());
        Game.idle();
        assertEquals("handlerPost 21 22", Game.log().get(before + 1));

        // Type 2 is expected to log nothing at all.
        BQHandlerDispatcherNotify.handlerPost(31, 32, 2);
        Game.idle();
        assertEquals(before + 2, Game.log().size());
    }

    @Test
    public void urlSchemeStartsTheAppForTheUrl() {
        BQUrlSchemeDispatcherNotify.execUrlScheme("otherapp://open?from=fd");
        Game.idle();

        assertEquals("otherapp://open?from=fd", nextView().getDataString());
    }

    @Test
    public void paymentBridgeJoinsTheGameAndTakesOnlyItsOwnResults() throws Exception {
        // Reads the private paymentBridge field by reflection, so renaming that field breaks this
        // test.
        Field field = fd.class.getDeclaredField("paymentBridge");
        field.setAccessible(true);
        BQPaymentBridge bridge = (BQPaymentBridge) field.get(game);

        assertSame(BQPaymentBridge.getBridge(), bridge);
        // Only REQUEST_CODE counts as a payment result; request code 1 with the same result code
        // does not.
        assertTrue(bridge.handleActivityResult(BQPaymentBridge.REQUEST_CODE, Activity.RESULT_OK, new Intent()));
        assertFalse(bridge.handleActivityResult(1, Activity.RESULT_OK, new Intent()));
    }
}
