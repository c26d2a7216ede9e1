/*
 * Covers MainActivity's bottom tabs and its back-to-exit handling, both signed out and signed in.
 * It also covers the upgrade dialog that start shows when the test server reports a newer version.
 * The upgrade tests click the dialog's buttons and read the DownloadService intent the app asked
 * to start. In the forced case they run that service by hand with Robolectric and read its
 * finished notification and file. backToExit makes the exiting back press observable by throwing
 * from System.exit, and opened and nextService take the next started activity or service from
 * Robolectric's records.
 */
package cn.belrara.mianmo;

import static cn.belrara.mianmo.ListsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.belrara.mianmo.activity.LoginActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.util.DownloadService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {

   private static void back(Activity activity) {
      // Only the key-down event is sent, and it is enough to trigger MainActivity's back handling
      // in these tests.
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
   }

   /**
    * Back where MainActivity ends the process: for this press a security manager (still allowed on
    * Java 17) refuses System.exit, so the test's JVM lives on and sees the call.
    */
   private static void backToExit(Activity activity) {
      SecurityManager before = System.getSecurityManager();
      // The empty checkPermission allows every other permission, including putting the previous
      // manager back in finally.
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkPermission(Permission perm) {
         }

         @Override
         public void checkExit(int status) {
            // The status goes into the message, so the catch can check that the process would exit
            // with 0.
            throw new SecurityException("exit " + status);
         }
      });
      try {
         back(activity);
         fail("no System.exit");
      } catch (SecurityException e) {
         assertEquals("exit 0", e.getMessage());
      } finally {
         // Restored in finally, so a failure here cannot leave System.exit blocked for later
         // tests.
         System.setSecurityManager(before);
      }
   }

   /** The screen the activity started last, or the action of what it asked for. */
   private static String opened(Activity from) {
      Intent intent = shadowOf(from).getNextStartedActivity();
      // An implicit intent has no component, so its action is returned instead.
      return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
   }

   private static AlertDialog upgradeDialog() throws Exception {
      waitFor(() -> ShadowDialog.getLatestDialog() != null);
      return (AlertDialog) ShadowDialog.getLatestDialog();
   }

   private static Intent nextService() {
      return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
   }

   @Test
   public void signedOutTabsAskForLoginAndBackTwiceExits() throws Exception {
      MainActivity<?> main = startApp();
      // Signed out, the orders tab starts login and the checked tab falls back to radio1.
      main.findViewById(R.id.radio3).performClick();
      assertEquals(LoginActivity.class.getName(), opened(main));
      assertTrue(((RadioButton) main.findViewById(R.id.radio1)).isChecked());
      main.findViewById(R.id.radio2).performClick();
      // From radio2, the mine tab likewise starts login, and radio2 is what stays checked.
      main.findViewById(R.id.radio4).performClick();
      assertEquals(LoginActivity.class.getName(), opened(main));
      assertTrue(((RadioButton) main.findViewById(R.id.radio2)).isChecked());

      back(main);
      // The first back only shows the press-again toast.
      assertEquals("再按一次退出", toast());
      assertFalse(main.isFinishing());
      backToExit(main);
      assertTrue(main.isFinishing());
   }

   @Test
   public void signedInTabsOpenAndTheExitWindowLastsTwoSeconds() throws Exception {
      MainActivity<?> main = startSignedIn();
      main.findViewById(R.id.radio4).performClick();
      idle();
      assertTrue(((RadioButton) main.findViewById(R.id.radio4)).isChecked());
      // Signed in, the mine tab shows its own view with the user name instead of starting login.
      assertNotEquals(LoginActivity.class.getName(), opened(main));
      assertTrue(main.findViewById(R.id.user_name).isShown());

      back(main);
      // Two seconds pass between the presses, so the second press falls outside the exit window:
      // it shows the toast again and does not finish, giving two toasts in all.
      shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
      back(main);
      assertFalse(main.isFinishing());
      assertEquals(2, ShadowToast.shownToastCount());
   }

   @Test
   public void aForcedUpgradeDownloadsTheServersFile() throws Exception {
      // A newer version with mustUpgrade set makes start show a dialog that has no cancel button
      // and cannot be dismissed.
      server.version = "2.0";
      server.mustUpgrade = true;
      startApp();
      AlertDialog ask = upgradeDialog();
      assertEquals("发现新版本 2.0，是否更新？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
      assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
      assertFalse(shadowOf(ask).isCancelable());
      ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertEquals("下载中，通知栏可查看进度", ShadowToast.getTextOfLatestToast());
      Intent download = nextService();
      assertEquals(DownloadService.ACTION_DOWNLOAD_APK, download.getAction());
      // Robolectric only records started services, so the download is run by building the service
      // from that intent and starting it.
      Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
      NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
      // A one-element array, because the lambda can capture only effectively final locals yet must
      // hand the notification out.
      Notification[] done = {null};
      waitFor(() -> {
         List<Notification> all = shadowOf(notifications).getAllNotifications();
         done[0] = all.isEmpty() ? null : all.get(0);
         // The download is done once the first notification's title becomes the finished text; its
         // text then holds the saved file path.
         return done[0] != null && "下载完成".equals(String.valueOf(done[0].extras.getCharSequence(Notification.EXTRA_TITLE)));
      });
      String file = done[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString();
      assertTrue(file.endsWith("mianmo-2.0.apk"));
      // The file's contents must be what the test server served for version 2.0.
      assertEquals("mianmo 2.0", new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));

      // Nothing runs the download now: "重新下载" starts it again.
      AlertDialog waiting = (AlertDialog) ShadowDialog.getLatestDialog();
      // The forced dialog stays up after the download, and its positive button asks for the same
      // url again.
      waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      assertEquals(download.getStringExtra("url"), nextService().getStringExtra("url"));
      assertTrue(waiting.isShowing());
   }

   @Test
   public void anOptionalUpgradeHasCancelAndARunningDownloadIsNotStartedAgain() throws Exception {
      server.version = "2.0";
      startApp();
      AlertDialog ask = upgradeDialog();
      assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
      ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      // The service intent carries the server's download url for 2.0.
      assertTrue(nextService().getStringExtra("url").endsWith("/download/mianmo-2.0.apk"));

      Application app = RuntimeEnvironment.getApplication();
      ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
      running.service = new ComponentName(app, DownloadService.class);
      // Listing DownloadService among the running services makes the app treat a download as
      // already in progress.
      shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
      AlertDialog waiting = (AlertDialog) ShadowDialog.getLatestDialog();
      waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // A running download is not started again; only the in-progress toast appears.
      assertNull(nextService());
      assertEquals("正在下载中，通知栏可查看进度", toast());
      // the update is optional: back closes the waiting dialog
      waiting.onBackPressed();
      assertFalse(waiting.isShowing());
   }
}
