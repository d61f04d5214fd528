/*
 * Shows one local notification per start request and then stops. It reads key, message, title, id
 * and target activity name from the starting intent's extras, builds a notification whose tap
 * opens that activity with a copy of the intent, and posts it with the key as tag.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * BQNotificationのアラームで起動され、ローカル通知を表示するサービス
 */
public class BQLocalNotificationService extends Service {
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is reached only through start
        // requests.
        return null;
    }
    
    /**
     * ローカル通知を表示する
     * The notification is tagged with the key and numbered with the intent's id, as
     * BQNotification looks for them. Tapping it opens the named activity with the same type and
     * extras, which BQNotification.handleLocalNotification then hands to the game.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String key = intent.getStringExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_KEY");
        String message = intent.getStringExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_MESSAGE");
        String title = intent.getStringExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_TITLE");
        // With no id extra the notification is posted under id -1.
        int id = intent.getIntExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_ID", -1);
        
        // new Intent(intent) copies the action and extras and setClassName only retargets the
        // copy, so the opened activity receives the same key and message extras.
        Intent activityIntent = new Intent(intent)
        .setClassName(this, intent.getStringExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_ACTIVITY_NAME"));
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
        // with this intent's.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new Notification(getApplicationInfo().icon, message, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(), title, message, contentIntent);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A later notify with the same key and id replaces this notification instead of adding a
        // second one.
        nm.notify(key, id, notification);
        
        // stopSelf(startId) stops the service only if no newer start arrived meanwhile;
        // START_NOT_STICKY keeps the system from restarting it with a null intent after it is
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
