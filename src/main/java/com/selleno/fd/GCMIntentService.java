/*
 * Receives Google Cloud Messaging callbacks and relays them to the running game activity.
 * Registration and error events are posted to the handler stored in
 * BQNotificationDispatcherNotify, where the registered dispatcher (fd) forwards them to native
 * code. An incoming message is shown as a status-bar notification whose tap opens either the live
 * dispatcher's activity class or a class named in resources. When a dispatcher is live, the
 * message text is also posted to it. The sender id and the fallback activity name come from string
 * resources and must be non-empty.
 */
package com.selleno.fd;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import jp.co.zenledex.bisque.lib.BQNotificationDispatcher;
import jp.co.zenledex.bisque.lib.BQNotificationDispatcherNotify;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected String[] getSenderIds(Context context) {
        // GCM asks here for the sender ids to register with; an empty notification_sender_id
        // throws, so registration cannot go ahead with a blank sender.
        String senderId = getResources().getString(R.string.notification_sender_id);
        if (senderId == null || senderId.equals("")) {
            throw new IllegalStateException("Must define sender_id in [strings.xml].");
        }
        return new String[]{senderId};
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The id is copied to a final local so the Runnable can read it; posting moves the
        // callback off the GCM service's worker thread onto the handler that fd registered.
        final String _token = registrationId;
        BQNotificationDispatcherNotify.handler.post(new Runnable() {

            @Override
            public void run() {
                BQNotificationDispatcherNotify.dispatcher.callbackForRegistNotification(_token);
            }
        });
    }

    /**
     * Unregistration is accepted without telling the dispatcher or native code.
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    protected void onError(Context context, String errorId) {
        // Errors take the same handler route as registration and end in
        // fd.callbackForReceiveNotificationError.
        final String _err = errorId;
        BQNotificationDispatcherNotify.handler.post(new Runnable() {

            @Override
            public void run() {
                BQNotificationDispatcherNotify.dispatcher.callbackForReceiveNotificationError(_err);
            }
        });
    }
    
    @Override
    protected void onMessage(Context context, Intent intent) {
        // The "message" extra is both the notification's ticker and body text and the string later
        // sent to native code.
        final String message = intent.getStringExtra("message");
        
        // Notification
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
        // Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so a tap clears
        // the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        // Activity
        Class<?> cls = null;
        // A live dispatcher supplies the target through its runtime class, so the tap reopens
        // whichever activity registered itself.
        BQNotificationDispatcher dispatcher = BQNotificationDispatcherNotify.dispatcher;
        if (dispatcher != null) {
        	// アクティブなプロセスから取得する。
        	cls = dispatcher.getClass();
        } else {
	        // With no dispatcher set, the target comes from notification_startup_activity; an
	        // empty value or an unknown class throws before any notification is shown.
	        String className = getResources().getString(R.string.notification_startup_activity);
	        if (className == null || className.equals("")) {
	        	throw new IllegalStateException("Must define notification_startup_activity in [string.xml].");
	        }
	        // The resource is appended with no separator, so it must begin with a dot: package
	        // "com.selleno.fd" plus ".fd" gives "com.selleno.fd.fd".
	        className = getPackageName() + className;
	        try {
	        	cls = Class.forName(className);
	        } catch (ClassNotFoundException e) {
	        	throw new IllegalStateException(String.format("Failed get startup activity class. class name=%s", className));
	        }
        }
        if (cls != null) {
			Intent remote_intent = new Intent(context, cls);
	        remote_intent.setAction(Intent.ACTION_MAIN);
	        remote_intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, remote_intent, 0);
	        
	        // 通知領域にメッセージを表示
	        notification.setLatestEventInfo(context.getApplicationContext(), context.getString(R.string.app_name), message, contentIntent);
	        // Using R.string.app_name as the notification id makes each new message replace the
	        // previous one instead of stacking.
	        nm.notify(R.string.app_name, notification);
        }
        
        
        // 着弾通知
        if (dispatcher != null) {
            // Only a live dispatcher hears about the message; the text reaches
            // fd.callbackForReceiveNotification on the handler's thread.
            BQNotificationDispatcherNotify.handler.post(new Runnable() {
    
                @Override
                public void run() {
                    BQNotificationDispatcherNotify.dispatcher.callbackForReceiveNotification(message);
                }
            });
        }
    }
}
