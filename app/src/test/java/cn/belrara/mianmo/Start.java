package cn.belrara.mianmo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belrara.mianmo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, the README's start command: the shop server, then the
 * launcher ADSActivity, followed to MainActivity; prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

   @Test
   public void start() throws Exception {
      MainActivity main = startApp();
      RecyclerView goods = main.findViewById(R.id.main_recycler);
      waitFor(() -> goods.getAdapter().getItemCount() > 0);
      goods.measure(0, 0);
      goods.layout(0, 0, 1080, 100000);
      System.out.println("== " + main.getClass().getSimpleName());
      print(main.getWindow().getDecorView());
   }

   private static void print(View view) {
      if (view.getVisibility() != View.VISIBLE) {
         return;
      }
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
         System.out.println(((TextView) view).getText());
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
         }
      }
   }
}
