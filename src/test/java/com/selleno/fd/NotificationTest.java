/*
 * Tests push and local notifications end to end: push registration requests, tokens and errors
 * reaching the native log; pushed messages turning into notifications; local notifications
 * scheduled as alarms, shown by BQLocalNotificationService and opened back into the game; and
 * cancellation. startGame keeps the application and shadows of its notification and alarm
 * managers, so tests can read what was posted and scheduled. Tests fire an alarm themselves by
 * starting the service from the alarm's saved intent.
 */
package com.selleno.fd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.List;

import jp.co.zenledex.bisque.lib.BQLocalNotificationService;
import jp.co.zenledex.bisque.lib.BQNotificationDispatcherNotify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        Game.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void installGcmService() {
        // Installing a package named com.google.android.gsf is what makes the device count as
        // having GCM; without it registNotification reports an error instead.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    /** Delivers an intent of the GCM service to GCMIntentService, and runs its work through. */
    private static void deliver(String action, String key, String value) {
        Intent intent = new Intent(action).putExtra(key, value);
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // Every looper is idled, not only the main one, so work the service queues on any looper
        // runs before the main looper is drained and the asserts read the log.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        Game.idle();
    }

    @Test
    public void deviceWithoutGcmReportsTheError() {
        BQNotificationDispatcherNotify.registNotification();
        Game.idle();

        assertTrue(Game.log().contains("nativeCallbackFuncForReceiveNotificationError This device does not support GCM"));
        // When the device lacks GCM, no register intent is sent at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void registrationIsRequestedThenTheTokenReachesTheGameAndIsKept() {
        installGcmService();
        BQNotificationDispatcherNotify.registNotification();
        Game.idle();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("000000000000", request.getStringExtra("sender"));

        // A REGISTRATION reply carrying a registration_id extra is a successful registration, and
        // its token goes to native code.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "token-1");
        assertTrue(Game.log().contains("nativeCallbackFuncForRegistNotification token-1"));

        BQNotificationDispatcherNotify.registNotification();
        Game.idle();
        // A second registration sends no new REGISTER request; the kept token is reported again as
        // the latest log line.
        assertNull(shadowOf(app).getNextStartedService());
        List<String> log = Game.log();
        assertEquals("nativeCallbackFuncForRegistNotification token-1", log.get(log.size() - 1));
    }

    @Test
    public void gcmErrorReachesTheGame() {
        // An error extra on REGISTRATION is forwarded as the native error, even without the GCM
        // package installed.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");

        assertTrue(Game.log().contains("nativeCallbackFuncForReceiveNotificationError SERVICE_NOT_AVAILABLE"));
    }

    @Test
    public void pushedMessageShowsANotificationThatOpensTheGameAndReachesIt() {
        deliver("com.google.android.c2dm.intent.RECEIVE", "message", "New event");

        // A pushed notification has no tag and uses R.string.app_name as its id, with the message
        // as its ticker.
        Notification shown = notifications.getNotification(R.string.app_name);
        assertEquals("New event", shown.tickerText);
        assertEquals(fd.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(Game.log().contains("nativeCallbackFuncForReceiveNotification New event"));
    }

    @Test
    public void localNotificationFiresAtItsTimeAndOpensTheGameWithKeyAndMessage() {
        BQNotificationDispatcherNotify.registLocalNotification(2000000000L, "stamina", "Stamina is full");
        Game.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // fireDate is in seconds and the alarm time in milliseconds: 2000000000 s becomes
        // 2000000000000 ms, set as an RTC alarm.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(2000000000000L, alarm.triggerAtTime);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BQLocalNotificationService.class.getName(), fired.getComponent().getClassName());
        // The test fires the alarm itself by starting the service with the alarm's saved intent.
        Robolectric.buildService(BQLocalNotificationService.class, fired).create().startCommand(0, 1);
        // The local notification is tagged with its key and shares the app_name id, so tag and id
        // together tell the notifications apart.
        Notification shown = notifications.getNotification("stamina", R.string.app_name);
        assertEquals("Stamina is full", shown.tickerText);

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(fd.class.getName(), open.getComponent().getClassName());
        // Building the game from the tap's intent is what delivers key and message to native code
        // and removes the notification.
        Robolectric.buildActivity(fd.class, open).setup();
        assertTrue(Game.log().contains("nativeCallbackFuncForReceiveLocalNotification stamina Stamina is full"));
        assertNull(notifications.getNotification("stamina", R.string.app_name));
    }

    @Test
    public void cancelLeavesNoAlarmAndNoNotification() {
        BQNotificationDispatcherNotify.registLocalNotification(2000000000L, "stamina", "Stamina is full");
        BQNotificationDispatcherNotify.registLocalNotification(2000000600L, "event", "Event starts");
        Game.idle();
        // The peeked alarm has to be stamina's: after stamina is cancelled no notification is
        // left, which would not hold if the event one had been shown.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(BQLocalNotificationService.class, fired).create().startCommand(0, 1);

        BQNotificationDispatcherNotify.cancelLocalNotification("stamina");
        Game.idle();

        // Cancelling stamina removes both its alarm and its shown notification, and leaves the
        // event alarm at 2000000600 s, that is 2000000600000 ms.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2000000600000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(0, notifications.size());
    }
}
