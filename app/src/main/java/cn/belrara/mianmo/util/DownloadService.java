/*
 * Downloads an update package in the background. onStartCommand checks the action and hands the
 * url to a new worker thread, which runs download and then stops the service for that start id.
 * download streams the HTTP body into a file and redraws one notification as the whole percent
 * rises, then replaces it with a done or failed state. Any other intent just stops the service,
 * and START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package cn.belrara.mianmo.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description:下载新版本安装包
 * Started with action ACTION_DOWNLOAD_APK and the extra "url". The file goes to the app's external
 * Download files dir (the cache dir when there is no external storage), named after the last path
 * segment of the url; the progress is shown in a notification. The service stops itself when done.
 */
public class DownloadService extends Service {

   public static final String ACTION_DOWNLOAD_APK = "ACTION_DOWNLOAD_APK";
   private static final String CHANNEL_ID = "download";
   private static final int NOTIFY_ID = 0x101;

   @Override
   public IBinder onBind(Intent intent) {
      // Started-only service; binding returns no binder.
      return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, final int startId) {
      if (intent != null && ACTION_DOWNLOAD_APK.equals(intent.getAction())) {
         final String url = intent.getStringExtra("url");
         new Thread(new Runnable() {
            @Override
            public void run() {
               download(url);
               // stopSelf(startId) is ignored when a later start has arrived since, so an earlier
               // download finishing does not stop the service under a newer one.
               stopSelf(startId);
            }
         }).start();
      } else {
         stopSelf(startId);
      }
      return START_NOT_STICKY;
   }

   private void download(String url) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // From Android O a notification needs a channel; low importance keeps the progress
         // updates silent.
         manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
      }
      // setOnlyAlertOnce keeps each later notify under the same id from alerting again.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
              .setSmallIcon(android.R.drawable.stat_sys_download)
              .setContentTitle("正在下载新版本")
              .setOnlyAlertOnce(true)
              .setProgress(100, 0, false);
      manager.notify(NOTIFY_ID, builder.build());

      File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      if (dir == null) {
         dir = getCacheDir();
      }
      String name = Uri.parse(url).getLastPathSegment();
      // A url whose path has no last segment, such as a bare host, falls back to the name
      // update.apk.
      File file = new File(dir, name != null ? name : "update.apk");
      try {
         HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
         // getContentLength is -1 when the server sends no length; the percent then stays 0 and
         // only the final state changes the notification.
         int total = conn.getContentLength();
         InputStream in = conn.getInputStream();
         OutputStream out = new FileOutputStream(file);
         try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
               out.write(buffer, 0, len);
               done += len;
               // The notification is only redrawn when the whole percent changes.
               int percent = total > 0 ? (int) (done * 100 / total) : 0;
               // Example: total 2,000,000 bytes and done 1,010,000 give 101,000,000 / 2,000,000 =
               // 50, so the bar moves from 49 to 50. done is a long, so done * 100 does not
               // overflow int on large files.
               if (percent != shown) {
                  shown = percent;
                  builder.setProgress(100, percent, false).setContentText(percent + "%");
                  manager.notify(NOTIFY_ID, builder.build());
               }
            }
         } finally {
            // The file, the stream and the connection are closed even when reading throws; the
            // IOException still reaches the catch below.
            out.close();
            in.close();
            conn.disconnect();
         }
         // setProgress(0, 0, false) removes the bar from the final notification.
         builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                 .setContentTitle("下载完成")
                 .setContentText(file.getPath())
                 .setProgress(0, 0, false);
      } catch (IOException e) {
         e.printStackTrace();
         builder.setSmallIcon(android.R.drawable.stat_notify_error)
                 .setContentTitle("下载失败")
                 .setContentText(url)
                 .setProgress(0, 0, false);
      }
      // One notify serves both outcomes and replaces the progress notification under the same id.
      manager.notify(NOTIFY_ID, builder.build());
   }
}
