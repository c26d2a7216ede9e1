/*
 * Exercises the orders tab of a signed-in app. Five pager tabs list orders by state, rows open
 * order details or payment, and row buttons delete, confirm receipt or evaluate. tab(i) starts the
 * app once per test into the shared main field, selects a tab and waits until its list has
 * settled, so each test goes through it before touching rows. Outcomes the app does not display
 * are read from serverLog. The Before method fills that log by copying everything written to
 * System.out while still passing it to the console, and the After method puts the console stream
 * back.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.adapter.OrderAdapter;
import cn.belrara.mianmo.base.BaseRecyclerFragment;
import cn.belrara.mianmo.myretrofit.bean.OrderListBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The orders tab. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ShopSteps {

   /**
    * The console stream at construction, kept so that writes still reach it and so that it can be
    * restored after each test.
    */
   private final PrintStream out = System.out;
   /** What the server logs ("endpoint -> code message"): edits that show nothing in the app. */
   private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

   @Before
   public void listenToTheServer() {
      // Each byte goes to both streams; autoflush is on so printed lines pass through at once.
      System.setOut(new PrintStream(new OutputStream() {
         @Override
         public void write(int b) {
            out.write(b);
            serverLog.write(b);
         }
      }, true));
   }

   @After
   public void stopListening() {
      System.setOut(out);
   }

   private MainActivity main;

   /**
    * The list of tab i of the orders tab (0 all, 1 unpaid ... 4 completed), once it has loaded. A
    * tab next to the one shown keeps the list it loaded then; one further off loads again.
    */
   private RecyclerView tab(int i) throws Exception {
      if (main == null) {
         main = startSignedIn();
         // radio3 switches to the orders tab; idling the main looper lets its fragments attach
         // before the pager is looked up.
         main.findViewById(R.id.radio3).performClick();
         idle();
      }
      ViewPager pager = main.findViewById(R.id.viewPager);
      ((TabLayout) main.findViewById(R.id.vptable)).getTabAt(i).select();
      BaseRecyclerFragment list = (BaseRecyclerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
      // Settled means the fragment is resumed, visible and not refreshing, and its list is either
      // empty or has the end-of-data footer as the row just past the last order, at position
      // rows(list). Example: with 5 orders the footer is row 5.
      waitFor(() -> list.isResumed() && list.getView().isShown() && !list.refreshLayout.isRefreshing()
            && (rows(list.recyclerView) == 0 || ((TextView) row(list.recyclerView, rows(list.recyclerView))).getText().equals("没有更多数据了")));
      return list.recyclerView;
   }

   private static View button(RecyclerView list, int row, int id) {
      View button = row(list, row).findViewById(id);
      // Asserting visibility first keeps a click on a hidden button from passing silently.
      assertEquals(View.VISIBLE, button.getVisibility());
      return button;
   }

   @Test
   public void fiveTabsListByStateARowOpensItsOrderAndServiceShowsTheNumber() throws Exception {
      // The all tab lists 5 orders; states[i - 1] is the expected state label of the single order
      // on each of tabs 1 to 4.
      assertEquals(5, rows(tab(0)));
      String[] states = {"待付款", "待发货", "待收货", "已完成"};
      for (int i = 1; i <= 4; i++) {
         RecyclerView list = tab(i);
         assertEquals(1, rows(list));
         assertEquals(states[i - 1], text(row(list, 0), R.id.order_state));
      }
      // The completed order was paid in points, so its total shows points rather than a price.
      assertEquals("500积分", text(row(tab(4), 0), R.id.order_totalPrice));
      button(tab(2), 0, R.id.item_btn).performClick();
      Activity info = next(main);
      assertEquals("202", text(info, R.id.info_order_no));
      assertEquals("待发货", text(info, R.id.info_state));
      assertEquals("￥168.00", text(info, R.id.info_money));
      button(tab(2), 0, R.id.call_service).performClick();
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      assertEquals("客服电话：400-800-8888", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
   }

   @Test
   public void unpaidOrderGoesToPaymentAndItsDeleteRemovesIt() throws Exception {
      RecyclerView unpaid = tab(1);
      View pay = button(unpaid, 0, R.id.confirm_goods);
      assertEquals("去付款", ((TextView) pay).getText().toString());
      pay.performClick();
      Activity payment = next(main);
      assertEquals("￥109.00", text(payment, R.id.pay_money));
      // The payment screen receives the unpaid order's id, 201, as the orderId extra.
      assertEquals("201", payment.getIntent().getStringExtra("orderId"));
      // unpaid is the list fetched before paying, so deleting its row must empty that same list.
      button(unpaid, 0, R.id.delete_order).performClick();
      waitFor(() -> rows(unpaid) == 0);
   }

   /** Twelve more unpaid orders: all and unpaid list a second page, each order once. */
   @Test
   public void aSecondPageListsEachOrderOnce() throws Exception {
      // Each goods item from forEachGoods commits one order of gid 5, count 1, to address 101; per
      // the method comment that adds twelve unpaid orders.
      forEachGoods((presenter, map) -> {
         map.put("gid", "5");
         map.put("count", "1");
         map.put("addressId", "101");
         presenter.ConfirmOrderCommit(map);
      });
      // Expected sizes: all grows from 5 to 17 and unpaid from 1 to 13; a distinct-oid count equal
      // to the size shows the second page repeats no order.
      int[] orders = {17, 13};
      for (int i = 0; i <= 1; i++) {
         List<OrderListBean.DataBean> rows = ((OrderAdapter) tab(i).getAdapter()).getData();
         assertEquals(orders[i], rows.size());
         assertEquals(orders[i], rows.stream().map(OrderListBean.DataBean::getOid).distinct().count());
      }
   }

   /** With the server gone, coming back reloads the completed orders and fails: the spinner stops. */
   @Test
   public void aFailedReloadStopsTheSpinner() throws Exception {
      // The SwipeRefreshLayout is taken while the server still answers, since once it stops the
      // tab could no longer settle.
      SwipeRefreshLayout done = (SwipeRefreshLayout) tab(4).getParent();
      server.stop();
      comeBack(main);
      waitFor(() -> !done.isRefreshing());
   }

   /** Receipt moves the shipped order to completed; a completed order is evaluated once only. */
   @Test
   public void confirmReceiptCompletesAShippedOrderThenItIsEvaluatedOnce() throws Exception {
      RecyclerView shipped = tab(3);
      button(shipped, 0, R.id.confirm_goods).performClick();
      waitFor(() -> rows(shipped) == 0);
      // comeBack reloads the tabs, so the receipted order shows up under completed.
      comeBack(main);
      RecyclerView done = tab(4);
      assertEquals(2, rows(done));
      // substring(4) drops the label's first four characters, leaving only the order number.
      assertEquals("MM20240503100000203", text(row(done, 1), R.id.order_is).substring(4));
      button(done, 1, R.id.order_evaluate).performClick();
      // The evaluate result shows only in the server log; a second click on the same row must be
      // refused by the server.
      waitFor(() -> serverLog.toString("UTF-8").contains("Order/EditOrder -> 200 评价成功"));
      button(done, 1, R.id.order_evaluate).performClick();
      waitFor(() -> serverLog.toString("UTF-8").contains("Order/EditOrder -> 400 该订单已评价"));
   }
}
