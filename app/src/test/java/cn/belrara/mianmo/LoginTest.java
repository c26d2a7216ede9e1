/*
 * Drives the login, register and forgot-password screens of a signed-out app under Robolectric
 * against the test server that AppTest provides. It asserts on toasts, view state and the user
 * fields in Constants and the saved preferences. Each test starts the app and reaches
 * LoginActivity through openLogin, then types into fields and clicks buttons. Steps that wait on a
 * server reply use waitFor or waitToast, while checks made before any request are asserted at
 * once. signIn is shared by the first and last tests, so the forgot-password test proves the new
 * password by the same code-and-login path.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.belrara.mianmo.activity.ForgetPWDActivity;
import cn.belrara.mianmo.activity.LoginActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.RegisterActivity;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.SharePrefesUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Login, register and forgot password, from the mine tab of a signed-out start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

   private static final String MOBILE = "13800000000";

   /**
    * Polls with waitFor until the latest toast equals text, for toasts that follow a server reply
    * rather than the click itself.
    */
   static void waitToast(String text) throws Exception {
      waitFor(() -> text.equals(toast()));
   }

   static TextView view(Activity a, int id) {
      return a.findViewById(id);
   }

   static void click(Activity a, int id) {
      a.findViewById(id).performClick();
   }

   /** Clicks the mine tab of a signed-out app: the login screen opens and the tab falls back. */
   private static LoginActivity openLogin(MainActivity main) {
      // Signed out, the mine tab starts LoginActivity instead of switching, so radio1 must still
      // be the checked tab.
      click(main, R.id.radio4);
      assertTrue(((CompoundButton) view(main, R.id.radio1)).isChecked());
      return (LoginActivity) next(main);
   }

   /** Asks the server for a login code and signs in with it. */
   private static void signIn(LoginActivity login, String pwd) throws Exception {
      type(login, R.id.phone, MOBILE);
      type(login, R.id.pwd, pwd);
      click(login, R.id.get_code);
      // The code button is disabled once the request succeeds; waiting on that state, not on the
      // toast, lets the next line read the toast directly.
      waitFor(() -> !view(login, R.id.get_code).isEnabled());
      assertEquals("验证码已发送", toast());
      // One second on the main looper advances the resend countdown, so its label must read a 5, a
      // digit and an s, that is 50s to 59s.
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertTrue(text(login, R.id.get_code).matches("5\\ds"));
      // The code is fetched from the test server for this phone; the second argument differs per
      // flow, "3" here, "1" in register and "2" in forgot password.
      type(login, R.id.code, server.verificationCode(MOBILE, "3"));
      click(login, R.id.login);
      // A successful login finishes the login screen, which is the sign that signIn is done.
      waitFor(login::isFinishing);
   }

   @Test
   public void loginSavesTheUserOpensTheTabsAndTheSplashRestoresIt() throws Exception {
      MainActivity main = startApp();
      LoginActivity login = openLogin(main);
      signIn(login, "123456");
      // Running out the rest of the countdown returns the code button to its resend label.
      ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
      assertEquals("重新发送", text(login, R.id.get_code));
      assertEquals(SAMPLE_UID, Constants.USER_ID);
      assertEquals("小美", Constants.USER_NAME);
      assertEquals("login_in", SharePrefesUtil.getLOGIN_SATE(RuntimeEnvironment.getApplication()));
      assertEquals("小美", SharePrefesUtil.getUSER_NAME(RuntimeEnvironment.getApplication()));
      // Signed in, tabs radio3 and radio4 now stay checked instead of opening login.
      click(main, R.id.radio3);
      assertTrue(((CompoundButton) view(main, R.id.radio3)).isChecked());
      click(main, R.id.radio4);
      assertTrue(((CompoundButton) view(main, R.id.radio4)).isChecked());

      // Clearing the in-memory user fields means the second start must rebuild them from the
      // preferences checked above.
      Constants.LOGIN_SATE = "";
      Constants.USER_ID = "";
      Constants.USER_NAME = "";
      main = startApp();
      assertEquals(SAMPLE_UID + " 小美", Constants.USER_ID + " " + Constants.USER_NAME);
      click(main, R.id.radio4);
      assertTrue(((CompoundButton) view(main, R.id.radio4)).isChecked());
   }

   @Test
   public void loginShowsEachMissingFieldTheServersRefusalsAndTheWeChatToast() throws Exception {
      LoginActivity login = openLogin(startApp());
      // Clicking login with nothing typed; the client checks phone, then password, then code, each
      // before any request, so each of these toasts is asserted immediately.
      click(login, R.id.login);
      assertEquals("请输入手机号", toast());
      type(login, R.id.phone, "13700000009");
      // An unregistered number is refused by the server, and the code button stays enabled for
      // another try.
      click(login, R.id.get_code);
      waitToast("该手机号未注册");
      assertTrue(view(login, R.id.get_code).isEnabled());
      type(login, R.id.phone, MOBILE);
      click(login, R.id.login);
      assertEquals("请输入密码", toast());
      type(login, R.id.pwd, "654321");
      click(login, R.id.login);
      assertEquals("请输入验证码", toast());
      // With both a wrong password and a wrong code the server reports the password first; only
      // once the password is right does it report the code.
      type(login, R.id.code, "000000");
      click(login, R.id.login);
      waitToast("密码错误");
      type(login, R.id.pwd, "123456");
      click(login, R.id.login);
      waitToast("验证码错误");
      assertFalse(login.isFinishing());
      // The wei_icon toast is raised on the click itself, so no wait is needed.
      click(login, R.id.wei_icon);
      assertEquals("您还未安装微信客户端", toast());
   }

   @Test
   public void registerMakesTheAccountAndSignsIn() throws Exception {
      LoginActivity login = openLogin(startApp());
      click(login, R.id.to_register);
      RegisterActivity register = (RegisterActivity) next(login);
      type(register, R.id.name, "小新");
      type(register, R.id.phone, "13700000001");
      type(register, R.id.pwd, "abc123");
      type(register, R.id.pwd02, "abc123");
      ((CompoundButton) view(register, R.id.agree)).setChecked(true);
      click(register, R.id.get_code);
      waitToast("验证码已发送");
      type(register, R.id.code, server.verificationCode("13700000001", "1"));
      click(register, R.id.register);
      waitFor(register::isFinishing);
      // Finishing the register screen also finishes the login screen beneath it.
      assertTrue(login.isFinishing());
      assertEquals("小新", Constants.USER_NAME);
      assertEquals(Constants.USER_ID, SharePrefesUtil.getUSER_ID(RuntimeEnvironment.getApplication()));
      // The new account gets its own id, different from the sample user, and that id is also saved
      // to preferences.
      assertFalse(SAMPLE_UID.equals(Constants.USER_ID));
   }

   @Test
   public void registerShowsEachCheckAndTheServersRefusal() throws Exception {
      LoginActivity login = openLogin(startApp());
      click(login, R.id.to_register);
      RegisterActivity r = (RegisterActivity) next(login);
      // Parallel arrays: step i types input[i] into fields[i] unless fields[i] is 0, then clicks
      // register and expects toasts[i]. Trace: i=0 types nothing and gets the name prompt; i=5
      // sets the confirm field to abd against abc and gets the mismatch toast; i=6 corrects it to
      // abc, leaving only the unchecked agreement. The check order is therefore name, phone, code,
      // password, confirm, match, agreement.
      int[] fields = {0, R.id.name, R.id.phone, R.id.code, R.id.pwd, R.id.pwd02, R.id.pwd02};
      String[] input = {"", "小新", "13700000001", "1", "abc", "abd", "abc"};
      String[] toasts = {"请输入姓名", "请输入手机号", "请输入验证码", "请输入登录密码", "请输入确认密码", "密码不一致",
            "未同意《全民美妆软件许可及服务协议》"};
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != 0) {
            type(r, fields[i], input[i]);
         }
         click(r, R.id.register);
         assertEquals(toasts[i], toast());
      }
      // The sample user's number is already registered, so the server refuses the code request.
      type(r, R.id.phone, MOBILE);
      click(r, R.id.get_code);
      waitToast("该手机号已注册");
      assertTrue(view(r, R.id.get_code).isEnabled());
   }

   @Test
   public void forgotPasswordSetsTheNewPasswordThatThenSignsIn() throws Exception {
      LoginActivity login = openLogin(startApp());
      click(login, R.id.forget_pwd);
      ForgetPWDActivity forget = (ForgetPWDActivity) next(login);
      type(forget, R.id.phone, MOBILE);
      click(forget, R.id.get_code);
      waitToast("验证码已发送");
      type(forget, R.id.code, server.verificationCode(MOBILE, "2"));
      type(forget, R.id.pwd, "654321");
      type(forget, R.id.pwd02, "654320");
      // The mismatch of 654321 against 654320 is caught on the client, so its toast is asserted
      // without waiting.
      click(forget, R.id.confirm);
      assertEquals("确认密码不一致", toast());
      type(forget, R.id.pwd02, "654321");
      click(forget, R.id.confirm);
      waitFor(forget::isFinishing);
      assertEquals("密码已重置，请重新登录", toast());
      // The login screen left open under forgot password signs in with the new password and
      // reaches the same sample user.
      signIn(login, "654321");
      assertEquals(SAMPLE_UID, Constants.USER_ID);
   }
}
