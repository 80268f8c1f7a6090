package com.evvaza;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorleria.android.NativeMethod;
import com.kleolab.sorakanag.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

/**
 * Shows an alarm notification for a received broadcast unless pushes are stopped or this app's
 * task is on top.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    private Notification.Builder mBuilder;
    private Notification notification;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the extras are read, so a stopped-push state drops the alarm with only a
        // log line. After the process has ended there is no activity, and push counts as on, as
        // it does before the game sets it.
        if (AppActivity.getInstance() != null && AppActivity.getInstance().isStopPush) {
            NativeMethod.log("NotificationReceiver.onReceive, but isStopPush = " + AppActivity.getInstance().isStopPush);
            return;
        }

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // A missing key becomes 0. It is used as the notification id, so alarms with the same key
        // replace each other.
        int key =intent.getIntExtra("key",0);
        // The app is in the foreground, so no notification is shown
        if (isTopActivity(context)) {
            return;
        }
        shownotification(context, title, content, key);

    }
    public  void shownotification(Context context,String title,String content,int key){
        NativeMethod.log("Notification NotificationReceiver ---- " + content);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        Intent i = new Intent();
        i.setClass(context, AppActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_UPDATE_CURRENT make every notification share one PendingIntent
        // that reopens AppActivity.
        PendingIntent intent = PendingIntent.getActivity(context,0,i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = mBuilder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        // Removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(key, notification);
    }
    /**
     * Returns false on a null context or any exception, so when the check fails the notification
     * is shown.
     */
    public static boolean isTopActivity(Context context) {
        if(context == null){
            return false;
        }
        boolean isTop = false;
        try {
            String packageName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is fetched. Since API 21 it is this app's own top task even in the
            // background, so the result is true only when its top activity's package matches this
            // app's and this process also has foreground importance.
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            if (tasksInfo.size() > 0) {
                Log.d("test",packageName+"----------"+context.getString(R.string.app_id)+"-----包名-----------"+tasksInfo.get(0).topActivity.getPackageName());
                if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isTop = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isTop;
    }
}
