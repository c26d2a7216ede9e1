/*
 * Robolectric tests of the address list and its form, reached from the mine tab signed in as the
 * seed account. addresses waits until both seeded rows are loaded. The tests then drive adding,
 * editing, setting the default and deleting, and read the reloaded rows. rowsOf finds the list
 * again on each call.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import cn.belrara.mianmo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ShopSteps {

   /** The mine tab's address entry: the sample account's two addresses, the default one checked. */
   private Activity addresses() throws Exception {
      MainActivity main = startSignedIn();
      main.findViewById(R.id.radio4).performClick();
      // The mine tab has to be shown before its address entry is clicked.
      idle();
      main.findViewById(R.id.my_address).performClick();
      Activity list = next(main);
      RecyclerView rows = list.findViewById(R.id.recyclerView);
      // Both seeded rows must be loaded before any test acts on a row.
      waitFor(() -> rows(rows) == 2);
      return list;
   }

   private static RecyclerView rowsOf(Activity list) {
      return list.findViewById(R.id.recyclerView);
   }

   @Test
   public void addChecksEachFieldInOrderTakesTheRegionAndReloadsTheList() throws Exception {
      Activity list = addresses();
      list.findViewById(R.id.titleRight).performClick();
      Activity form = next(list);
      assertEquals("新增地址", text(form, R.id.title_content));
      String[] toasts = {"请输入收货人姓名", "请输入手机号", "请选择地区", "请输入详细地址"};
      // Each save click must give the toast of the first empty field, and the loop then fills that
      // field. The last toast fills nothing, so the detailed address is typed after the loop.
      for (String expected : toasts) {
         form.findViewById(R.id.save).performClick();
         assertEquals(expected, toast());
         if (expected.equals(toasts[0])) {
            type(form, R.id.consignee, "小丽");
         } else if (expected.equals(toasts[1])) {
            type(form, R.id.phone, "13700000000");
         } else if (expected.equals(toasts[2])) {
            // Indexes 2 and 1 give the same region as on my info: 河北省,唐山市.
            pickRegion(form, 2, 1);
            assertEquals("河北省,唐山市", text(form, R.id.provinces));
         }
      }
      type(form, R.id.detailed_address, "路北区 5 号");
      form.findViewById(R.id.save).performClick();
      waitFor(form::isFinishing);
      assertEquals("添加成功", toast());
      resultBack(list, form);
      waitFor(() -> rows(rowsOf(list)) == 3);
      // The new row comes last, at index 2, and its address joins province, city and detail with
      // no separator: 河北省 + 唐山市 + 路北区 5 号.
      assertEquals("河北省唐山市路北区 5 号", text(row(rowsOf(list), 2), R.id.address));
      assertFalse(((CheckBox) row(rowsOf(list), 2).findViewById(R.id.checkBox)).isChecked());
   }

   @Test
   public void editPrefillsTheFormAndSavesTheChange() throws Exception {
      Activity list = addresses();
      row(rowsOf(list), 1).findViewById(R.id.edt_address).performClick();
      Activity form = next(list);
      assertEquals("编辑地址", text(form, R.id.title_content));
      assertEquals("浙江省,杭州市", text(form, R.id.provinces));
      // Row 1 is not the default, so btn2 is checked; choosing btn1 below makes it the default.
      assertTrue(((RadioButton) form.findViewById(R.id.btn2)).isChecked());
      type(form, R.id.consignee, "小丽");
      pickRegion(form, 0, 0);
      ((RadioButton) form.findViewById(R.id.btn1)).setChecked(true);
      form.findViewById(R.id.save).performClick();
      waitFor(form::isFinishing);
      resultBack(list, form);
      waitFor(() -> text(row(rowsOf(list), 1), R.id.name).startsWith("小丽"));
      // Only the region changes: 北京市 twice from picks 0 and 0, followed by the detail the row
      // already had.
      assertEquals("北京市北京市西湖区文三路 88 号", text(row(rowsOf(list), 1), R.id.address));
      assertTrue(((CheckBox) row(rowsOf(list), 1).findViewById(R.id.checkBox)).isChecked());
      assertFalse(((CheckBox) row(rowsOf(list), 0).findViewById(R.id.checkBox)).isChecked());
   }

   /** One default only; the default cannot be unchecked; deleting it makes the other the default. */
   @Test
   public void setDefaultLeavesOneDefaultAndDeleteRemovesTheRow() throws Exception {
      Activity list = addresses();
      CheckBox first = row(rowsOf(list), 0).findViewById(R.id.checkBox);
      // Row 0 is the seeded default, and clicking it must leave it checked.
      first.performClick();
      assertTrue(first.isChecked());
      row(rowsOf(list), 1).findViewById(R.id.checkBox).performClick();
      waitFor(() -> "设置成功".equals(toast()));
      waitFor(() -> !((CheckBox) row(rowsOf(list), 0).findViewById(R.id.checkBox)).isChecked());
      assertTrue(((CheckBox) row(rowsOf(list), 1).findViewById(R.id.checkBox)).isChecked());
      // Deleting row 1, the default now, must leave one row, and that row must become the default.
      row(rowsOf(list), 1).findViewById(R.id.delete_item).performClick();
      waitFor(() -> rows(rowsOf(list)) == 1);
      assertEquals("广东省深圳市南山区科技园路 1 号", text(row(rowsOf(list), 0), R.id.address));
      assertTrue(((CheckBox) row(rowsOf(list), 0).findViewById(R.id.checkBox)).isChecked());

      // deleted elsewhere meanwhile: the delete here is refused, and the loading view goes
      forEachGoods((presenter, map) -> {
         map.put("id", "101");
         // Deletes id 101 through the presenter, outside the screen, so the row still shown no
         // longer exists on the server.
         presenter.deleteAddress(map);
      });
      row(rowsOf(list), 0).findViewById(R.id.delete_item).performClick();
      waitFor(() -> "地址不存在".equals(toast()));
      // After the refused delete the loading view must be gone as well.
      assertEquals(View.GONE, list.findViewById(R.id.load_icon).getVisibility());
   }
}
