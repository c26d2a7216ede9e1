/*
 * Robolectric tests that drive the account screens against the shop server, which AppTest restarts
 * with its seed data before each test. mineTab signs in through the saved preferences, runs the
 * splash out, keeps MainActivity's controller and waits until the mine tab shows the seeded user.
 * Each test clicks a view, follows the intent it started (next builds that screen, nextScreen only
 * reads its class) and waits with waitFor until the server's replies are handled. Screens built
 * apart get no results from each other, so a test passes a result back by hand.
 */
package cn.belrara.mianmo;

import static cn.belrara.mianmo.LoginTest.click;
import static cn.belrara.mianmo.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;

import cn.belrara.mianmo.activity.ADSActivity;
import cn.belrara.mianmo.activity.BindPhoneActivity;
import cn.belrara.mianmo.activity.CollectionActivity;
import cn.belrara.mianmo.activity.FootActivity;
import cn.belrara.mianmo.activity.LoginActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.MyAddressActivity;
import cn.belrara.mianmo.activity.MyInfoActivity;
import cn.belrara.mianmo.activity.MyShopActivity;
import cn.belrara.mianmo.activity.SettingActivity;
import cn.belrara.mianmo.activity.ShopManageActivity;
import cn.belrara.mianmo.activity.UpdatePWDActivity;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.SharePrefesUtil;
import cn.belrara.smartremark.activity.dialog.ProvincesPopwindow;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The mine tab, my info, phone, settings and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

   /**
    * The sample account's mobile. My info and the change-phone screen show it prefilled, so a test
    * waits for it to learn that the info reply has arrived.
    */
   private static final String MOBILE = "13800000000";

   /** startSignedIn, keeping MainActivity's controller to come back to it, then the mine tab loaded. */
   private static ActivityController<MainActivity> mineTab() throws Exception {
      // The login is saved before the splash is built, so MainActivity starts signed in.
      SharePrefesUtil.setLOGIN_SATE(RuntimeEnvironment.getApplication(), "login_in");
      SharePrefesUtil.setUSER_ID(RuntimeEnvironment.getApplication(), SAMPLE_UID);
      ADSActivity ads = Robolectric.buildActivity(ADSActivity.class).setup().get();
      // Running the main looper three seconds ahead lets the splash's delay end, so it starts its
      // next screen.
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      // Built from the splash's intent, like next, but the controller is kept so a test can pause
      // and resume MainActivity.
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(ads).getNextStartedActivity()).setup();
      click(main.get(), R.id.radio4);
      ShadowLooper.idleMainLooper();
      // The header shows the seeded name only once the user reply is handled, so later asserts do
      // not race it.
      waitFor(() -> "小美".equals(text(main.get(), R.id.user_name)));
      return main;
   }

   /**
    * Reads only the class name of the last started intent and does not build that screen.
    * Robolectric's getNextStartedActivity takes the intent off the queue, so the next call sees
    * the following one.
    */
   private static String nextScreen(Activity from) {
      return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
   }

   @SuppressWarnings("unchecked")
   private static <V> V find(View view, Class<V> type) {
      if (type.isInstance(view)) {
         return (V) view;
      }
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
         V found = find(((ViewGroup) view).getChildAt(i), type);
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   @Test
   public void mineTabShowsTheHeaderAndOpensEachEntry() throws Exception {
      MainActivity main = mineTab().get();
      assertEquals("ID:100001", text(main, R.id.user_id));
      // entries and screens are parallel arrays: clicking entries[i] must start screens[i], so an
      // entry added to one array needs its screen at the same index in the other.
      int[] entries = {R.id.setting, R.id.my_info, R.id.my_foots, R.id.my_collection, R.id.my_address, R.id.my_shop, R.id.shop_manage};
      Class<?>[] screens = {SettingActivity.class, MyInfoActivity.class, FootActivity.class, CollectionActivity.class,
            MyAddressActivity.class, MyShopActivity.class, ShopManageActivity.class};
      for (int i = 0; i < entries.length; i++) {
         // nextScreen takes each started intent off the queue, so every pass checks only its own
         // click.
         click(main, entries[i]);
         assertEquals(screens[i].getName(), nextScreen(main));
      }
      // Points opens a web page rather than a screen of its own, so its title and URL are checked
      // instead of a class.
      click(main, R.id.my_points);
      assertWebPage(main, "积分", "http://shop.example/AppMobile/ScoreInfo.aspx?id=1");
   }

   @Test
   public void myInfoLoadsAndSavesEachFieldAndTheAvatarAndTheMineTabShowsThem() throws Exception {
      ActivityController<MainActivity> main = mineTab();
      click(main.get(), R.id.my_info);
      MyInfoActivity info = (MyInfoActivity) next(main.get());
      // Paused here so that main.resume() after the save plays the user coming back to the tab,
      // which must then show the saved name.
      main.pause();
      waitFor(() -> MOBILE.equals(text(info, R.id.phone)));
      assertEquals("1995-06-18", text(info, R.id.birthday));
      assertEquals("10001 xiaomei 广东省,深圳市", text(info, R.id.qq_num) + " " + text(info, R.id.wei_chat) + " " + text(info, R.id.provinces));
      // The seed account has girl checked. Clicking R.id.body below moves the check, and the
      // reload at the end must keep it there.
      assertTrue(((CompoundButton) info.findViewById(R.id.girl)).isChecked());

      type(info, R.id.name, "小美美");
      click(info, R.id.body);
      click(info, R.id.birthday_l);
      Dialog dialog = ShadowDialog.getLatestDialog();
      // It opens at the saved birthday with ten years either side: a birthday in 1990 can be picked.
      int year = 1990;
      // The date dialog gives no handle on its picker, so the picker is found by type in its decor
      // view.
      DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
      picker.updateDate(year, Calendar.MAY, 7);
      Calendar birthday = Calendar.getInstance();
      birthday.set(year, Calendar.MAY, 7);
      // Checks that the picked date lies inside the picker's min and max, which the range stated
      // above requires.
      assertTrue(picker.getMinDate() <= birthday.getTimeInMillis() && birthday.getTimeInMillis() <= picker.getMaxDate());
      ArrayList<View> sure = new ArrayList<>();
      // The confirm button is found by its text, so no layout id from the dialog is needed.
      dialog.getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
      sure.get(0).performClick();
      // The screen shows the date as yyyy年MM月dd日 with a two-digit month: Calendar.MAY is 4 when
      // counted from zero, shown as 05, so 1990 gives 1990年05月07日.
      assertEquals(year + "年05月07日", text(info, R.id.birthday));
      type(info, R.id.qq_num, "20002");
      type(info, R.id.wei_chat, "mei2");
      click(info, R.id.provinces_l);
      ProvincesPopwindow provinces = info.getMProvincesPopwindow();
      // Zero-based wheel indexes: province 2 and city 1 must read 河北省,唐山市, as the assert after the
      // save checks.
      provinces.getMViewProvince().setCurrentItem(2);
      provinces.getMViewCity().setCurrentItem(1);
      provinces.getContentView().findViewById(R.id.save).performClick();
      assertEquals("河北省,唐山市", text(info, R.id.provinces));

      click(info, R.id.user_img);
      info.getMPhotoPopwindow().getContentView().findViewById(R.id.btnTakePhoto).performClick();
      ShadowLooper.idleMainLooper();
      // The extra's default here is false, so the assert passes only if the camera request sets it
      // to true.
      assertTrue(shadowOf(info).getNextStartedActivityForResult().intent.getBooleanExtra("picture_camera", false));
      // The popup is opened again for the album choice.
      click(info, R.id.user_img);
      info.getMPhotoPopwindow().getContentView().findViewById(R.id.btnChooseFromAlbum).performClick();
      ShadowLooper.idleMainLooper();
      IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
      assertEquals(PictureSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
      // The default here is true, so the assert needs the extra present and false: the album, not
      // the camera.
      assertFalse(album.intent.getBooleanExtra("picture_camera", true));
      // A real 8x8 JPEG in the cache, so the screen has an existing file to decode and upload.
      File jpg = new File(info.getCacheDir(), "avatar.jpg");
      try (FileOutputStream out = new FileOutputStream(jpg)) {
         Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
      LocalMedia media = new LocalMedia();
      media.setPath(jpg.getPath());
      // Path and compressed path point to the same file, so the screen finds the image whichever
      // one it reads.
      media.setCompressPath(jpg.getPath());
      ArrayList<LocalMedia> picked = new ArrayList<>();
      picked.add(media);
      // Delivers the picker's answer by hand, as a one-item list under EXTRA_RESULT_SELECTION with
      // RESULT_OK.
      shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
      // The avatar view holds a BitmapDrawable only after the picked file is loaded into it.
      waitFor(() -> ((ImageView) info.findViewById(R.id.user_img)).getDrawable() instanceof BitmapDrawable);

      click(info, R.id.titleRight);
      // The screen finishes only after the save succeeds, and the toast is checked after that.
      waitFor(info::isFinishing);
      assertEquals("保存成功", toast());
      main.resume();
      waitFor(() -> "小美美".equals(text(main.get(), R.id.user_name)));
      // The stored avatar path must contain /upload/, so the upload reached the server and its
      // path was kept.
      assertTrue(Constants.USER_IMG.contains("/upload/"));
      waitFor(() -> ((ImageView) main.get().findViewById(R.id.user_img)).getDrawable() instanceof BitmapDrawable);
      // My info is opened again to read back what the server kept, not what the first screen still
      // shows.
      click(main.get(), R.id.my_info);
      MyInfoActivity again = (MyInfoActivity) next(main.get());
      waitFor(() -> MOBILE.equals(text(again, R.id.phone)));
      // the server keeps the birthday as yyyy-MM-dd
      assertEquals(year + "-05-07 20002 mei2 河北省,唐山市", text(again, R.id.birthday) + " " + text(again, R.id.qq_num) + " "
            + text(again, R.id.wei_chat) + " " + text(again, R.id.provinces));
      assertTrue(((CompoundButton) again.findViewById(R.id.body)).isChecked());
   }

   @Test
   public void changePhoneSendsTheCodeAndTheNewNumberComesBackToMyInfo() throws Exception {
      MainActivity main = mineTab().get();
      click(main, R.id.my_info);
      MyInfoActivity info = (MyInfoActivity) next(main);
      waitFor(() -> MOBILE.equals(text(info, R.id.phone)));
      click(info, R.id.phone_l);
      BindPhoneActivity bind = (BindPhoneActivity) next(info);
      assertEquals("修改手机号", text(bind, R.id.title_content));
      assertEquals(MOBILE, text(bind, R.id.phone));
      type(bind, R.id.phone, "13700000002");
      click(bind, R.id.get_code);
      waitToast("验证码已发送");
      // The code is taken from the test server for the new number, so no real message is needed.
      type(bind, R.id.code, server.verificationCode("13700000002", "1"));
      click(bind, R.id.confirm_binding);
      waitFor(bind::isFinishing);
      assertEquals("手机号修改成功", toast());
      // Screens built apart get no results from each other, so bind's result code and intent are
      // given to info against the intent info started for a result.
      shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(bind).getResultCode(),
            shadowOf(bind).getResultIntent());
      assertEquals("13700000002", text(info, R.id.phone));
   }

   @Test
   public void bindModeFromLoginBindsTheWeChatIdAndSignsIn() throws Exception {
      MainActivity main = startApp();
      click(main, R.id.radio4);
      LoginActivity login = (LoginActivity) next(main);
      // Sets an open id with no bound account, then shows the dialog that offers to bind it; its
      // positive button starts the bind screen.
      login.setOpenId("wx-open-1");
      login.showDialog();
      ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
      BindPhoneActivity bind = (BindPhoneActivity) next(login);
      // In bind mode the password fields' container must be shown.
      assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_l).getVisibility());
      type(bind, R.id.phone, MOBILE);
      click(bind, R.id.get_code);
      // passwords that differ, confirmed before the code's reply: nothing is sent, and that reply
      // starts the countdown and signs nobody in
      type(bind, R.id.code, "000000");
      type(bind, R.id.pwd, "123456");
      type(bind, R.id.pwd02, "123455");
      click(bind, R.id.confirm_binding);
      // The mismatch toast appears before any request is sent.
      assertEquals("确认密码不一致", toast());
      waitToast("验证码已发送");
      // A disabled get-code button means the countdown is running after the reply came.
      assertFalse(bind.findViewById(R.id.get_code).isEnabled());
      // Still empty: the code's reply did not sign anyone in.
      assertEquals("", Constants.LOGIN_SATE);
      type(bind, R.id.code, server.verificationCode(MOBILE, "4"));
      type(bind, R.id.pwd02, "123456");
      click(bind, R.id.confirm_binding);
      waitFor(bind::isFinishing);
      // A bind that succeeds must close the login screen as well as the bind screen.
      assertTrue(login.isFinishing());
      assertEquals(SAMPLE_UID, Constants.USER_ID);
      // The stored bind flag must now be 1 for the signed-in account.
      assertEquals("1", Constants.IsBind);
   }

   @Test
   public void settingsShowsTheBindStateOpensItsScreensAndLogsOut() throws Exception {
      MainActivity main = mineTab().get();
      click(main, R.id.setting);
      SettingActivity setting = (SettingActivity) next(main);
      // The seed account has no WeChat bound.
      assertEquals("未绑定", text(setting, R.id.bind_state));
      click(setting, R.id.update_pwd);
      assertEquals(UpdatePWDActivity.class.getName(), nextScreen(setting));
      click(setting, R.id.about_mine);
      assertEquals("关于我们", text(next(setting), R.id.title_content));
      click(setting, R.id.bind_wechat);
      // Robolectric has no WeChat client, so binding stops at this toast.
      assertEquals("您还未安装微信客户端", toast());
      click(setting, R.id.exit);
      waitFor(setting::isFinishing);
      // Logging out closes MainActivity too, and the saved login is cleared in the preferences
      // below.
      assertTrue(main.isFinishing());
      assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(RuntimeEnvironment.getApplication()));
      assertEquals("", SharePrefesUtil.getUSER_ID(RuntimeEnvironment.getApplication()));
      // The screen that logout starts is built so that the test can check it is now signed out.
      MainActivity signedOut = (MainActivity) next(setting);
      click(signedOut, R.id.radio4);
      // Signed out, the mine tab leads to the login screen.
      assertEquals(LoginActivity.class.getName(), nextScreen(signedOut));
   }

   /**
    * Opens change password the way a user does: mine tab, then settings, then its entry.
    */
   private static UpdatePWDActivity openChangePassword() throws Exception {
      MainActivity main = mineTab().get();
      click(main, R.id.setting);
      Activity setting = next(main);
      click(setting, R.id.update_pwd);
      return (UpdatePWDActivity) next(setting);
   }

   @Test
   public void changePasswordChangesItAndCloses() throws Exception {
      UpdatePWDActivity update = openChangePassword();
      type(update, R.id.oldpwd, "123456");
      type(update, R.id.newpwd01, "654321");
      type(update, R.id.newpwd02, "654321");
      click(update, R.id.confirm_update);
      waitFor(update::isFinishing);
      assertEquals("密码修改成功", toast());
   }

   @Test
   public void changePasswordShowsEachCheckAndTheServersRefusal() throws Exception {
      UpdatePWDActivity update = openChangePassword();
      // A 0 in fields means nothing is typed before the first click. Each pass fills one more
      // field and clicks, and must see the toast for the first check still failing.
      int[] fields = {0, R.id.oldpwd, R.id.newpwd01, R.id.newpwd02};
      String[] toasts = {"请原始输入密码", "请输入新密码", "请输入确认密码", "确认密码不一致"};
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != 0) {
            // On the last pass the confirmation 654320 differs from 654321, so the mismatch toast
            // is expected. The old password field got 654321 on the second pass.
            type(update, fields[i], i == 3 ? "654320" : "654321");
         }
         click(update, R.id.confirm_update);
         assertEquals(toasts[i], toast());
      }
      // With the confirmation fixed, every check in the screen passes and the request reaches the
      // server. The old password given, 654321, is not the seeded 123456, so the server refuses it
      // and the screen stays open.
      type(update, R.id.newpwd02, "654321");
      click(update, R.id.confirm_update);
      waitToast("原密码错误");
      assertFalse(update.isFinishing());
   }
}
