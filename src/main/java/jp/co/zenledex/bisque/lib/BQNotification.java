/*
 * Schedules, recognizes and cancels local notifications through AlarmManager and
 * NotificationManager, using the context given to the constructor. registLocalNotification builds
 * a service intent whose MIME type is the prefix plus the key and whose extras carry the key,
 * message, title, id and activity name, and then sets an alarm for it. cancelLocalNotification
 * rebuilds an intent with the same component and type so it can cancel that alarm.
 * handleLocalNotification accepts an intent only if it has the prefixed type and the key, message
 * and id extras; it then clears the shown notification and passes the key and message on.
 */
package jp.co.zenledex.bisque.lib;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Notification関数群を格納するクラス
 */
public class BQNotification {
    /** デバッグ用タグ */
    private static final String TAG = "BQNotification";
    /** ローカルNotificationの種類ごとにユニークなMIME TYPEキーの接頭辞文字列 */
    private static final String NOTIFICATION_KEY_PREFIX = "application/vnd.jp.co.zenledex.bisque.lib.local-notification-key-";
    
    /** コンテキスト */
    private Context context;
    
    /**
     * コンストラクタ
     * 
     * @param c コンテキスト
     */
    public BQNotification(Context c) {
        context = c;
    }
    
    /**
     * Localnotificationを登録するメソッド
     * 
     * @param fireDate	通知を行う時間
     * @param key	Localnotificationをユニークにするためのキー
     * @param message	通知に表示するメッセージ文字列
     * @param title	通知に表示するタイトル文字列
     * @param id	Localnotificationのユニークな整数
     * @param activityName	Localnotificationを処理するactivityクラスの名前
     * 
     * @return void
     */
    public void registLocalNotification(long fireDate, String key, String message, String title, int id, String activityName) {
        Log.d(TAG, "BQNotification.registLocalNotificaion()");
        
        // 指定された通知タイミングを設定
        final long alarmTimeMillis = fireDate * 1000; // 秒を1/1000秒に変換
        
        // 通知スケジュールを作成
        Intent intent = new Intent(context, BQLocalNotificationService.class)
        .setType(NOTIFICATION_KEY_PREFIX + key)
        .putExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_KEY", key)
        .putExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_MESSAGE", message)
        .putExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_TITLE", title)
        .putExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_ID", id)
        .putExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_ACTIVITY_NAME", activityName);
        // PendingIntent matching compares the component and type but not the extras, so each key
        // gets its own pending intent. Registering the same key again rewrites the extras through
        // FLAG_UPDATE_CURRENT rather than adding a second entry.
        PendingIntent pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device. fireDate is in seconds, so
        // 1500000000 becomes 1500000000000 ms, and set replaces any alarm that already holds an
        // equal PendingIntent.
        alarmManager.set(AlarmManager.RTC, alarmTimeMillis, pendingIntent);
    }
    
    /**
     * ローカル通知のインテントを処理するメソッド
     * 本メソッドがtrueを返した場合はbqnotificationで処理する対象であることを意味する
     * typeやkey,message,idが設定されていない場合は処理対象外とする
     * 
     * @param intent	処理するインテント
     * 
     * @return boolean	処理実行の成否を選別するフラグ
     */
    public boolean handleLocalNotification(Intent intent) {
        boolean consumed = false;
        
        // intentのtypeを確認
        String type = intent.getType();
        
        // LocalNotificationに必要な情報を取得
        String localNotificationKey = intent.getStringExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_KEY");
        String localNotificationMessage = intent.getStringExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_MESSAGE");
        // -1 is the marker for a missing id, so a notification registered with id -1 is never
        // handled here.
        int localNotificationId = intent.getIntExtra("jp.co.zenledex.bisque.lib.LOCAL_NOTIFICATION_ID", -1);
        
        // LocalNotificationか否かを判定してLocalNotificationの処理を行う
        if (type != null && localNotificationKey != null && localNotificationMessage != null && localNotificationId != -1 && type.startsWith(NOTIFICATION_KEY_PREFIX)) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification posted with the key as its tag and this id, before the key
            // and message are reported.
            notificationManager.cancel(localNotificationKey, localNotificationId);
            callbackForReceiveLocalNotification(localNotificationKey, localNotificationMessage);
            consumed = true;
        }
        // Stays false for any intent that fails a check above, so the caller can deal with that
        // intent some other way.
        return consumed;
    }
    
    /**
     * ローカル通知を削除するメソッド
     * Notification等の対象をキャンセルするために使用する
     * 
     * @param key	通知をユニークにするためのキー
     * @param id	通知のユニークな整数
     * 
     * @return void
     */
    public void cancelLocalNotification(String key, int id) {
        // This removes a shown notification and cancels the alarm set by registLocalNotification,
        // found by the same service intent and type.
        Intent intent = new Intent(context, BQLocalNotificationService.class).setType(NOTIFICATION_KEY_PREFIX + key);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent carries no extras but still matches the registered one, because extras are
        // ignored. With FLAG_UPDATE_CURRENT, a PendingIntent is created even when no alarm was
        // set, so the cancel call always has something to work on.
        alarmManager.cancel(PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs even if no alarm was found, and clears any shown notification whose tag is the key
        // and whose id matches.
        notificationManager.cancel(key, id);
    }
    
    /**
     * ローカル通知を受け取ったことをネイティブに伝える際に使用する
     * 
     * @param key	受け取った通知をユニークにするための文字列
     * @param message	通知に使われていた文字列
     * 
     * @return void
     */
    private void callbackForReceiveLocalNotification(String key, String message) {
        Log.d(TAG, "callbackForReceiveLocalNotification key:" + key + " message: " + message);
        // Hands the key and message on to BQNotificationDispatcherNotify after the debug log
        // above.
        BQNotificationDispatcherNotify.nativeCallbackFuncForReceiveLocalNotification(key, message);
    }
}
