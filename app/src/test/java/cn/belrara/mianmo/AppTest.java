package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.TextView;

import cn.belrara.mianmo.activity.ADSActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.WebViewActivity;
import cn.belrara.mianmo.myretrofit.present.MyPresenter;
import cn.belrara.mianmo.myretrofit.view.BaseView;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.SharePrefesUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;

import shopserver.ShopServer;

/** Base of the app's tests: the shop server on the app's loopback port, and the app's start. */
public abstract class AppTest {

   protected static ShopServer server;
   /** The seed's sample account, mobile 13800000000 and password 123456. */
   public static final String SAMPLE_UID = "1";

   /**
    * A fresh server with its seed data for each test. Constants outlive each test's application,
    * as they outlive an activity in the app: reset.
    */
   @Before
   public void startServerSignedOut() throws Exception {
      startServer();
      Constants.LOGIN_SATE = "";
      Constants.USER_ID = "";
      Constants.USER_LEVEL = "";
   }

   /** A fresh server with its seed data, on the port of the app's base_url. */
   public static void startServer() {
      if (server != null) {
         server.stop();
      }
      String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
      server = ShopServer.start(Uri.parse(baseUrl).getPort());
   }

   /**
    * Pulls the list down to refresh. Robolectric draws no frames, so the spinner's animation never
    * ends to call the listener that a pull reaches: call it as that end would.
    */
   public static void pull(SwipeRefreshLayout refresh) throws Exception {
      Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
      listener.setAccessible(true);
      ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
   }

   /** Input: twelve requests for the sample account, gid 1 to 12, through the app's presenter as another device would send them. */
   public static void forEachGoods(BiConsumer<MyPresenter, Map<String, Object>> request) throws Exception {
      int[] replies = {0};
      MyPresenter presenter = new MyPresenter(new BaseView<Object>() {
         public void showLoading() {
         }

         public void hideLoading() {
         }

         public void onSuccess(Object model) {
            replies[0]++;
         }

         public void onFailed(String msg) {
         }
      });
      for (int gid = 1; gid <= 12; gid++) {
         Map<String, Object> map = new HashMap<>();
         map.put("gid", String.valueOf(gid));
         map.put("uid", SAMPLE_UID);
         request.accept(presenter, map);
      }
      waitFor(() -> replies[0] == 12);
   }

   /** Work scheduled on RxJava's threads and not yet done: a request and the posting of its reply. */
   private static final AtomicInteger scheduled = new AtomicInteger();

   static {
      RxJavaHooks.setOnScheduleAction(action -> {
         scheduled.incrementAndGet();
         return () -> {
            try {
               action.call();
            } finally {
               scheduled.decrementAndGet();
            }
         };
      });
   }

   /** Waits until every request sent has its reply handled. */
   public static void settle() throws Exception {
      waitFor(() -> true);
   }

   /** The text of the view with that id. */
   public static String text(Activity activity, int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   /** Types the text into the field with that id. */
   public static void type(Activity activity, int id, String text) {
      ((TextView) activity.findViewById(id)).setText(text);
   }

   /** The text of the latest toast, or null. */
   public static String toast() {
      return ShadowToast.getTextOfLatestToast();
   }

   /**
    * Runs the main looper until the condition holds and every request sent has its reply handled:
    * replies come from the server's threads, and a screen may send more than one.
    */
   public static void waitFor(Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 10000;
      while (true) {
         // Quiet before the looper runs: every reply was posted and is handled by it. Quiet after:
         // what it ran (a list's load-more, say) sent nothing new.
         boolean quiet = scheduled.get() == 0;
         shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
         if (quiet && scheduled.get() == 0 && condition.call()) {
            return;
         }
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(10);
      }
   }

   /** The user leaves the screen and comes back to it. */
   public static void comeBack(Activity a) {
      new Instrumentation().callActivityOnPause(a);
      new Instrumentation().callActivityOnResume(a);
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** Starts the app as the launcher does, runs the splash out and opens the screen it starts. */
   public static MainActivity startApp() {
      ADSActivity ads = Robolectric.buildActivity(ADSActivity.class).setup().get();
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      return (MainActivity) next(ads);
   }

   /** Starts the app with the sample account's login saved, as LoginActivity saves it. */
   public static MainActivity startSignedIn() {
      SharePrefesUtil.setLOGIN_SATE(RuntimeEnvironment.getApplication(), "login_in");
      SharePrefesUtil.setUSER_ID(RuntimeEnvironment.getApplication(), SAMPLE_UID);
      return startApp();
   }

   /** Opens the activity that the given one started last, with the intent it was given. */
   @SuppressWarnings("unchecked")
   public static Activity next(Activity from) {
      Intent intent = shadowOf(from).getNextStartedActivity();
      try {
         Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
         return Robolectric.buildActivity(type, intent).setup().get();
      } catch (ClassNotFoundException e) {
         throw new AssertionError(e);
      }
   }

   /** Opens the web page that the given activity started last: its title and the url it loads. */
   public static void assertWebPage(Activity from, String title, String url) {
      Activity page = next(from);
      assertEquals(WebViewActivity.class, page.getClass());
      assertEquals(title, text(page, R.id.title_content));
      assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
   }
}
