/*
 * Robolectric test: startApp must land on the home tab, whose goods list then fills.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import cn.belrara.mianmo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

   @Test
   public void splashOpensTheHomeTabWithTheServersGoods() throws Exception {
      MainActivity main = startApp();
      assertTrue(((RadioButton) main.findViewById(R.id.radio1)).isChecked());
      RecyclerView goods = main.findViewById(R.id.main_recycler);
      // The list may fill after startApp returns, so the count goes through waitFor rather than
      // being checked at once.
      waitFor(() -> goods.getAdapter().getItemCount() > 0);
   }
}
