package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.myretrofit.bean.ClassificationBean;
import cn.belrara.mianmo.widget.province.WheelView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Steps the buying tests share: rows, toasts, the region popup, the way from home to an order. */
abstract class ShopSteps extends AppTest {

   static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   static String text(View root, int id) {
      return ((TextView) root.findViewById(id)).getText().toString();
   }

   /** The row of the list at that position, laid out tall enough for every row to be bound. */
   static View row(RecyclerView list, int position) {
      list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 720, 20000);
      return list.findViewHolderForAdapterPosition(position).itemView;
   }

   static int rows(RecyclerView list) {
      return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
   }

   /** Picks province and city on the wheels of the region popup that the row opens, then saves. */
   static void pickRegion(Activity form, int province, int city) {
      form.findViewById(R.id.provinces_l).performClick();
      PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      ((WheelView) popup.getContentView().findViewById(R.id.id_province)).setCurrentItem(province);
      ((WheelView) popup.getContentView().findViewById(R.id.id_city)).setCurrentItem(city);
      popup.getContentView().findViewById(R.id.save).performClick();
   }

   /** Waits for the screen that this one starts and opens it. */
   static Activity opened(Activity from) throws Exception {
      waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
      return next(from);
   }

   /** Hands the result of a finished screen back to the one that started it for a result. */
   static void resultBack(Activity caller, Activity finished) {
      assertEquals(true, finished.isFinishing());
      shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
            shadowOf(finished).getResultIntent());
   }

   /**
    * From a shortcut of the home tab (apply_vip: money goods, credits_exchange: points goods): opens
    * the goods, buys count of it and returns the confirm order screen.
    */
   static Activity buy(MainActivity main, int shortcut, String gid, int count) throws Exception {
      shadowOf(main).clearNextStartedActivities();
      main.findViewById(shortcut).performClick();
      Activity search = next(main);
      RecyclerView goods = search.findViewById(R.id.recyclerView);
      waitFor(() -> rows(goods) > 0);
      @SuppressWarnings("unchecked")
      List<ClassificationBean.Data> data = ((BaseQuickAdapter<ClassificationBean.Data, ?>) goods.getAdapter()).getData();
      int at = 0;
      while (!data.get(at).getGid().equals(gid)) {
         at++;
      }
      row(goods, at).findViewById(R.id.item_btn).performClick();
      Activity page = next(search);
      waitFor(() -> !text(page, R.id.goods_name).isEmpty());
      page.findViewById(R.id.now_btn).performClick();
      for (int i = 1; i < count; i++) {
         page.findViewById(R.id.add).performClick();
      }
      page.findViewById(R.id.confirm).performClick();
      Activity confirm = opened(page);
      waitFor(() -> !text(confirm, R.id.order_title).isEmpty());
      return confirm;
   }
}
