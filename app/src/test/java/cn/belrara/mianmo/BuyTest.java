/*
 * Robolectric tests of the path from the goods page through order confirmation to payment. buy,
 * given a start screen, a home shortcut, a goods id and a count, yields the order confirm screen,
 * and the tests read its texts, commit it and follow each launched screen with opened or next.
 * Money goods go to the pay screen, points goods are checked against the balance, and the address
 * popup reloads after its form returns a result. The pay tests then choose a payment way, or none,
 * and read the dialog, the log or the shared result state that follows.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.OrderPayActivity;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.SharePrefesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Confirm order and payment. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends ShopSteps {

   /** Two of the 99.00 goods with 10.00 freight, committed: the pay screen. */
   private Activity pay() throws Exception {
      // Two of goods 5 give 198.0 in goods and 208.0 with freight. to_pay commits the order, and
      // opened follows the screen that the commit starts.
      Activity confirm = buy(startSignedIn(), R.id.apply_vip, "5", 2);
      confirm.findViewById(R.id.to_pay).performClick();
      return opened(confirm);
   }

   /**
    * The dialog appears after an asynchronous reply, so the helper waits for one before reading
    * its message. If an earlier dialog is still the latest, the wait ends at once and that
    * dialog's message is returned.
    */
   private static String dialogMessage() throws Exception {
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
   }

   @Test
   public void moneyGoodsShowTheDefaultAddressAndTotalThenGoToPayment() throws Exception {
      Activity confirm = buy(startSignedIn(), R.id.apply_vip, "5", 2);
      assertEquals("小美    13800000000", text(confirm, R.id.contact_txt));
      assertEquals("南山区科技园路 1 号    广东省深圳市", text(confirm, R.id.address_text));
      // 2 × 99.00 gives 198.0 for the goods, and adding the 10.00 freight gives the 208.0 order
      // total. The points row stays hidden for money goods.
      assertEquals("￥198.0", text(confirm, R.id.money));
      assertEquals("208.0", text(confirm, R.id.order_money));
      assertEquals(View.GONE, confirm.findViewById(R.id.point_l).getVisibility());
      confirm.findViewById(R.id.to_pay).performClick();
      Activity pay = opened(confirm);
      assertTrue(pay instanceof OrderPayActivity);
      assertEquals("￥208.0", text(pay, R.id.pay_money));
      // The order id handed to the pay screen is the one the server's commit reply returned.
      assertEquals("301", pay.getIntent().getStringExtra("orderId"));
   }

   /** The popup chooses an address; its add and edit come back into it. */
   @Test
   public void addressPopupChoosesAddsAndEdits() throws Exception {
      Activity confirm = buy(startSignedIn(), R.id.apply_vip, "5", 1);
      confirm.findViewById(R.id.add_address).performClick();
      // The popup is not a view of the confirm screen, so it is taken from the application's
      // shadow. Its rows load asynchronously, hence the wait for 2.
      PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      LinearLayout rows = popup.getContentView().findViewById(R.id.address_l);
      waitFor(() -> rows.getChildCount() == 2);
      // Checking a row's box makes that address the chosen one on the confirm screen and closes
      // the popup.
      rows.getChildAt(1).findViewById(R.id.checkbox).performClick();
      assertEquals("小美    13800000000", text(confirm, R.id.contact_txt));
      assertEquals("浙江省杭州市西湖区文三路 88 号", text(confirm, R.id.address_text));
      assertTrue(!popup.isShowing());

      confirm.findViewById(R.id.add_address).performClick();
      PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      LinearLayout list = again.getContentView().findViewById(R.id.address_l);
      waitFor(() -> list.getChildCount() == 2);
      // add_addrssss opens the address form from inside the reopened popup.
      again.getContentView().findViewById(R.id.add_addrssss).performClick();
      Activity form = next(confirm);
      type(form, R.id.consignee, "小丽");
      type(form, R.id.phone, "13700000000");
      // pickRegion chooses a region by its position indices in the picker. The saved row's address
      // text below shows the region names followed by the detail line.
      pickRegion(form, 1, 0);
      type(form, R.id.detailed_address, "和平区 9 号");
      form.findViewById(R.id.save).performClick();
      waitFor(form::isFinishing);
      // resultBack hands the finished form's result to the confirm screen, and that result makes
      // the popup reload its rows, from 2 to 3.
      resultBack(confirm, form);
      waitFor(() -> list.getChildCount() == 3);
      assertEquals("天津市天津市和平区 9 号", text(list.getChildAt(2), R.id.address));

      // editor opens the same form filled with the row's data, so saving changes the existing
      // address instead of adding a fourth.
      list.getChildAt(2).findViewById(R.id.editor).performClick();
      Activity edit = next(confirm);
      assertEquals("小丽", text(edit, R.id.consignee));
      type(edit, R.id.consignee, "小兰");
      edit.findViewById(R.id.save).performClick();
      waitFor(edit::isFinishing);
      resultBack(confirm, edit);
      waitFor(() -> text(list.getChildAt(2), R.id.contact).equals("小兰"));
      list.getChildAt(2).findViewById(R.id.checkbox).performClick();
      assertEquals("小兰    13700000000", text(confirm, R.id.contact_txt));
   }

   /** Points goods: the balance from MyScore; too few points refuse; with freight it goes to payment. */
   @Test
   public void pointsGoodsRefuseWhenShortAndPayTheFreight() throws Exception {
      MainActivity main = startSignedIn();
      // Goods 12 costs 3000 points against a balance of 2000, so the commit is refused with a
      // toast and no screen is started. The balance loads separately, so the test waits for it
      // first.
      Activity short_ = buy(main, R.id.credits_exchange, "12", 1);
      waitFor(() -> text(short_, R.id.my_points).equals("2000积分"));
      assertEquals("3000.0积分", text(short_, R.id.money));
      short_.findViewById(R.id.to_pay).performClick();
      assertEquals("积分不足", toast());
      assertNull(shadowOf(short_).peekNextStartedActivity());

      Activity freight = buy(main, R.id.credits_exchange, "11", 1);
      waitFor(() -> text(freight, R.id.my_points).equals("2000积分"));
      // Goods 11 is a points item with freight, so the order money shown is only the 8.00 freight,
      // and that is what the pay screen asks for.
      assertEquals("8.00", text(freight, R.id.order_money));
      freight.findViewById(R.id.to_pay).performClick();
      assertEquals("￥8.00", text(opened(freight), R.id.pay_money));
   }

   /** An account without addresses: the placeholder shows and the commit asks for an address. */
   @Test
   public void withoutAnAddressTheCommitAsksForOne() throws Exception {
      // Sign-in is faked through preferences for user 2, an account that has no addresses, instead
      // of using startSignedIn.
      SharePrefesUtil.setLOGIN_SATE(RuntimeEnvironment.getApplication(), "login_in");
      SharePrefesUtil.setUSER_ID(RuntimeEnvironment.getApplication(), "2");
      Activity confirm = buy(startApp(), R.id.apply_vip, "5", 1);
      assertEquals(View.VISIBLE, confirm.findViewById(R.id.txt01).getVisibility());
      confirm.findViewById(R.id.to_pay).performClick();
      assertEquals("请选择收货地址", toast());
      assertNull(shadowOf(confirm).peekNextStartedActivity());
   }

   @Test
   public void pointsGoodsWithoutFreightFinishAtOnceOnTheOrdersTab() throws Exception {
      MainActivity main = startSignedIn();
      Activity confirm = buy(main, R.id.credits_exchange, "9", 1);
      // The goods page is taken from the application's static field before the commit, since both
      // it and the confirm screen finish once the exchange succeeds.
      Activity goods = MyApplication.goodsInfoActivity;
      waitFor(() -> text(confirm, R.id.my_points).equals("2000积分"));
      assertEquals("500.0积分", text(confirm, R.id.money));
      confirm.findViewById(R.id.to_pay).performClick();
      waitFor(() -> "兑换成功".equals(toast()));
      assertTrue(confirm.isFinishing() && goods.isFinishing());
      // Once the exchange succeeds, the main screen comes back on the orders tab, radio3, with its
      // pager shown.
      comeBack(main);
      assertTrue(((RadioButton) main.findViewById(R.id.radio3)).isChecked());
      assertTrue(main.findViewById(R.id.vptable).isShown());
   }

   /** Alipay: Signature, the billing stand-in answers unpaid, OrderPayCheck says failed. */
   @Test
   public void alipayAsksTheServerAndShowsTheFailure() throws Exception {
      Activity pay = pay();
      ((RadioButton) pay.findViewById(R.id.btn_ali)).setChecked(true);
      pay.findViewById(R.id.confirm_payment).performClick();
      // The Alipay path ends in the failure dialog after the server's check reports the order
      // unpaid.
      assertEquals("支付失败，请稍后重试", dialogMessage());
   }

   @Test
   public void weChatPayHandsTheServersRequestToTheSdk() throws Exception {
      Activity pay = pay();
      // The shared result state is cleared first, so the final assertion proves this click set it
      // to "WXPay".
      Constants.RESULT_STATE = "";
      ((RadioButton) pay.findViewById(R.id.btn_wei)).setChecked(true);
      pay.findViewById(R.id.confirm_payment).performClick();
      // The WeChat SDK logs a failed send under this tag. Seeing that log line shows the server's
      // pay request was handed to the SDK.
      waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
            .anyMatch(l -> l.msg.startsWith("sendReq failed")));
      assertEquals("WXPay", Constants.RESULT_STATE);
   }

   /** With no way chosen nothing is sent; back, from the title or the key, asks first. */
   @Test
   public void nothingSentUnchosenAndBackAsksBeforeLeaving() throws Exception {
      Activity pay = pay();
      // With no payment way selected the click sends nothing: the loading icon stays hidden and no
      // dialog appears.
      pay.findViewById(R.id.confirm_payment).performClick();
      idle();
      assertEquals(View.GONE, pay.findViewById(R.id.load_icon).getVisibility());
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      pay.findViewById(R.id.title_left).performClick();
      assertEquals("您确定放弃支付？", dialogMessage());
      // On this dialog the positive button keeps the user on the pay screen and only dismisses the
      // dialog. The negative button, used below, leaves the screen.
      ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertTrue(!pay.isFinishing() && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
      // A back key down event alone is enough to raise the same confirmation.
      pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(asked.isShowing());
      asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      idle();
      assertTrue(pay.isFinishing());
   }
}
