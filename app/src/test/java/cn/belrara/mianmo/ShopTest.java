/*
 * Tests the shop pages reached from the mine tab: my shop with its level header, upgrade panel,
 * rules popup and fans page, then shop manage, the gold points figures and the withdrawal form.
 * Most tests reach their screen through openFromMine against the test server. They chain
 * openGoldPoints and openWithdrawal, which wait for the loaded figures before returning.
 * shopHeadersFollowTheLevelTheIdAndTheStore instead sets the user fields in Constants directly and
 * builds the activities with Robolectric, so each header is computed from those fields. FIELDS
 * fixes the order of the withdrawal fields, which fill and the expected validation toasts both
 * follow.
 */
package cn.belrara.mianmo;

import static cn.belrara.mianmo.ListsTest.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belrara.mianmo.activity.GoldPointsActivity;
import cn.belrara.mianmo.activity.MyShopActivity;
import cn.belrara.mianmo.activity.ShopManageActivity;
import cn.belrara.mianmo.activity.WithdrawalActivity;
import cn.belrara.mianmo.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My shop, shop manage, gold points and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

   /**
    * Same order as the values in fill and the missing-field toasts: amount first, phone last.
    */
   private static final int[] FIELDS = {R.id.withdrawal_money, R.id.bank_card, R.id.name, R.id.bank_name, R.id.phone};

   private static void assertPanel(Activity shop, boolean open) {
      // The panel is open when partner is hidden and shop_sall is shown; closed is the reverse.
      assertEquals(open ? View.GONE : View.VISIBLE, shop.findViewById(R.id.partner).getVisibility());
      assertEquals(open ? View.VISIBLE : View.GONE, shop.findViewById(R.id.shop_sall).getVisibility());
   }

   /** Shop manage's gold points entry, with the figures loaded. */
   private static GoldPointsActivity<?> openGoldPoints() throws Exception {
      Activity manage = openFromMine(R.id.shop_manage);
      manage.findViewById(R.id.integral).performClick();
      GoldPointsActivity<?> gold = (GoldPointsActivity<?>) next(manage);
      // 128.50 is the sample user's total; waiting for it means the figures request has been
      // answered.
      waitFor(() -> text(gold, R.id.total).equals("128.50"));
      return gold;
   }

   /** Gold points' withdrawal entry, with the service fee loaded. */
   private static WithdrawalActivity<?> openWithdrawal() throws Exception {
      Activity gold = openGoldPoints();
      gold.findViewById(R.id.withdrawal).performClick();
      WithdrawalActivity<?> w = (WithdrawalActivity<?>) next(gold);
      // The fee label fills in after loading, so waiting on it means the form is ready for input.
      waitFor(() -> text(w, R.id.poundage).equals("提现服务费0.6%"));
      return w;
   }

   /** Fills the withdrawal fields from one index up to (not including) another. */
   private static void fill(Activity w, int from, int to) {
      String[] values = {"10", "6222000011112222", "小美", "招商银行", "13800000000"};
      // from is inclusive and to exclusive: fill(w, 1, 5) sets every field but the amount.
      for (int i = from; i < to; i++) {
         ((TextView) w.findViewById(FIELDS[i])).setText(values[i]);
      }
   }

   @Test
   public void myShopShowsTheLevelThePanelTheRulesAndTheFans() throws Exception {
      MyShopActivity shop = (MyShopActivity) openFromMine(R.id.my_shop);
      assertEquals("会员", text(shop, R.id.fance));
      assertEquals("升级店铺", text(shop, R.id.type_sate));
      assertEquals("小美(ID:100001)", text(shop, R.id.shop_name));
      assertEquals("小美的美妆店", text(shop, R.id.shop_title));
      // 300 now against 1000 needed, the same numbers as the progress bar's value and max.
      assertEquals("300/1000", text(shop, R.id.progress));
      ProgressBar bar = shop.findViewById(R.id.progress_bar_h);
      assertEquals(300, bar.getProgress());
      assertEquals(1000, bar.getMax());

      shop.findViewById(R.id.partner).performClick();
      assertPanel(shop, true);
      // With the panel open, back closes it without finishing the screen.
      shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertPanel(shop, false);
      shop.findViewById(R.id.partner).performClick();
      // The title's back button, with the panel open, also only closes the panel.
      shop.titleLeft.performClick();
      assertPanel(shop, false);
      assertFalse(shop.isFinishing());

      shop.findViewById(R.id.shop_rule).performClick();
      assertTrue(shop.getMRulesPopwindow().isShowing());
      shop.getMRulesPopwindow().getContentView().findViewById(R.id.rules_close).performClick();
      assertFalse(shop.getMRulesPopwindow().isShowing());

      shop.findViewById(R.id.fance).performClick();
      assertWebPage(shop, "粉丝", "http://shop.example/AppMobile/Recommend.aspx?id=1");
      shop.titleLeft.performClick();
      // With the panel closed, the title's back button now finishes the screen.
      assertTrue(shop.isFinishing());
   }

   @Test
   public void shopHeadersFollowTheLevelTheIdAndTheStore() {
      // An empty ID drops the id suffix from shop_name, which otherwise reads as the name followed
      // by (ID:...).
      Constants.ID = "";
      Constants.USER_NAME = "小美";
      Constants.USER_STORENAME = "美妆总店";
      Constants.USER_NOWNUMS = "1000";
      Constants.USER_STANDNUMS = "1000";
      // Each row holds a level, the expected fans label and the expected type label. Level 0 shows
      // progress 0/0 and its partner click leaves the panel closed. Levels 2 and 3 show the counts
      // set above, 1000/1000, and open the panel.
      String[][] levels = {{"0", "粉丝", "先成为合伙人才能选择它"}, {"2", "顾客", "升级店铺"}, {"3", "钻石合伙人", "升级店铺"}};
      for (String[] level : levels) {
         Constants.USER_LEVEL = level[0];
         // Built fresh for each level, so each header is read from the fields as they are at that
         // moment.
         MyShopActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
         assertEquals(level[1], text(shop, R.id.fance));
         assertEquals(level[2], text(shop, R.id.type_sate));
         assertEquals("小美", text(shop, R.id.shop_name));
         assertEquals(level[0].equals("0") ? "0/0" : "1000/1000", text(shop, R.id.progress));
         shop.findViewById(R.id.partner).performClick();
         assertPanel(shop, !level[0].equals("0"));
      }
      // A member without a store of their own shows the store they joined.
      Constants.USER_STORENAME = "";
      Constants.PARENTSTORENAME = "美妆总店";
      ShopManageActivity manage = Robolectric.buildActivity(ShopManageActivity.class).setup().get();
      assertEquals("小美", text(manage, R.id.shop_name));
      assertEquals("店铺：美妆总店", text(manage, R.id.shop_title));
   }

   @Test
   public void shopManageShowsTheHeaderAndTheFans() throws Exception {
      Activity manage = openFromMine(R.id.shop_manage);
      ImageView avatar = manage.findViewById(R.id.shop_img);
      // The avatar is checked against the round_white placeholder resource.
      assertEquals(R.drawable.round_white, shadowOf(avatar.getDrawable()).getCreatedFromResId());
      assertEquals("小美(ID:100001)", text(manage, R.id.shop_name));
      assertEquals("店铺：小美的美妆店", text(manage, R.id.shop_title));
      manage.findViewById(R.id.fance).performClick();
      assertWebPage(manage, "粉丝", "http://shop-portal.example/AppMobile/Recommend.aspx?id=1");
   }

   @Test
   public void goldPointsShowsTheFiguresTheDetailAndWithdrawal() throws Exception {
      GoldPointsActivity<?> gold = openGoldPoints();
      assertEquals("56.80", text(gold, R.id.Withdrawable));
      assertEquals("80.00", text(gold, R.id.directPush));
      assertEquals("30.50", text(gold, R.id.indirect));
      assertEquals("18.00", text(gold, R.id.teamAward));
      gold.findViewById(R.id.detail).performClick();
      assertWebPage(gold, "店铺金明细", "http://shop.example/AppMobile/BillInfo.aspx?id=1");
      gold.findViewById(R.id.withdrawal).performClick();
      Activity w = next(gold);
      // The withdrawal screen shows the withdrawable figure, 56.80, as its current balance.
      assertEquals("当前可提现金额：￥56.80", text(w, R.id.can_used));
   }

   @Test
   public void withdrawalAppliesForPartThenTheWholeBalance() throws Exception {
      WithdrawalActivity<?> w = openWithdrawal();
      // The loading icon is hidden before any submit.
      assertEquals(View.GONE, w.findViewById(R.id.load_icon).getVisibility());
      ((TextView) w.findViewById(R.id.withdrawal_money)).setText("12.34");
      // The amount was set separately to 12.34, so fill starts at index 1.
      fill(w, 1, FIELDS.length);
      w.findViewById(R.id.confirm).performClick();
      waitFor(w::isFinishing);
      assertEquals("提现申请已提交", toast());

      // A freshly built gold points screen reloads the balance: 56.80 - 12.34 = 44.46.
      GoldPointsActivity<?> gold = Robolectric.buildActivity(GoldPointsActivity.class).setup().get();
      waitFor(() -> text(gold, R.id.Withdrawable).equals("44.46"));
      gold.findViewById(R.id.withdrawal).performClick();
      WithdrawalActivity<?> rest = (WithdrawalActivity<?>) next(gold);
      // all_withdrawal copies the whole balance, 44.46, into the amount field.
      rest.findViewById(R.id.all_withdrawal).performClick();
      assertEquals("44.46", text(rest, R.id.withdrawal_money));
      fill(rest, 1, FIELDS.length);
      rest.findViewById(R.id.confirm).performClick();
      waitFor(rest::isFinishing);
      GoldPointsActivity<?> after = Robolectric.buildActivity(GoldPointsActivity.class).setup().get();
      // After the remainder is withdrawn, the balance reads 0.00.
      waitFor(() -> text(after, R.id.Withdrawable).equals("0.00"));
   }

   @Test
   public void withdrawalChecksEachFieldTheBalanceAndTheServersLimit() throws Exception {
      WithdrawalActivity<?> w = openWithdrawal();
      String[] toasts = {"请输入提现金额", "请输入银行卡号", "请输入姓名", "请输入开户行", "请输入手机号"};
      // Each pass clicks confirm with fields 0 to i-1 filled, expects the toast for field i, then
      // fills field i. After the loop every field is set and the amount is 10.
      for (int i = 0; i < FIELDS.length; i++) {
         w.findViewById(R.id.confirm).performClick();
         assertEquals(toasts[i], toast());
         fill(w, i, i + 1);
      }
      ((TextView) w.findViewById(R.id.withdrawal_money)).setText("100");
      w.findViewById(R.id.confirm).performClick();
      waitFor(() -> "提现金额超出可提现金额".equals(toast()));
      assertFalse(w.isFinishing());
      assertEquals(View.GONE, w.findViewById(R.id.load_icon).getVisibility());

      // Gold points with nothing withdrawable opens it with "0.00".
      Intent empty = new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class).putExtra("can_used", "0.00");
      // Built straight from an intent with can_used set to 0.00, without going through gold
      // points.
      Activity zero = Robolectric.buildActivity(WithdrawalActivity.class, empty).setup().get();
      // With nothing to withdraw, the whole-balance button is hidden.
      assertEquals(View.GONE, zero.findViewById(R.id.all_withdrawal).getVisibility());
      fill(zero, 0, FIELDS.length);
      zero.findViewById(R.id.confirm).performClick();
      // Even with every field filled, a zero balance is refused on the client before any request,
      // so the toast is asserted at once.
      assertEquals("金额不足，无法提现", toast());
   }
}
