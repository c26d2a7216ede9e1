/*
 * Robolectric tests of the goods detail page, reached by tapping a row's button in the home or
 * search list through the private open helper, which waits for the row, taps it and settles the
 * page's loads. The tests read the goods texts and the image banner, follow the image preview
 * launch and the return from it, and check the login gate for collect and buy when signed out.
 * Signed in, they toggle the collect heart, step the quantity between 1 and the stock limit, show
 * the service dialog and check the confirm-order launch with its gid and count. Goods that cannot
 * be bought keep the count panel from starting an order.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.belrara.mianmo.activity.ConfirmOrderActivity;
import cn.belrara.mianmo.activity.GoodsInfoActivity;
import cn.belrara.mianmo.activity.LoginActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.SearchActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.youth.banner.Banner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest extends AppTest {

   @Test
   public void goodsPageFromAHomeRowShowsItsGoodsAndImages() throws Exception {
      MainActivity<?> main = startApp();
      // Home rows are ids 4 to 1, so row 3 is goods 1.
      GoodsInfoActivity<?> goods = open(main, main.findViewById(R.id.main_recycler), 3); // gid 1
      assertEquals("玻尿酸补水面膜", text(goods, R.id.goods_name));
      assertEquals("新人免费领取一片", text(goods, R.id.sellnum));
      assertEquals("已售： 812", text(goods, R.id.sellnums));
      assertEquals("0.00", text(goods, R.id.price));
      assertEquals("今日最大购买量：50", text(goods, R.id.inventory));
      assertEquals("限领1件", text(goods, R.id.purchasing));
      assertEquals("立即领取", text(goods, R.id.now_btn));
      // The number label shows the total of 2 images after a slash. index shows the current image
      // counted from 1.
      assertEquals("/2", text(goods, R.id.number));

      ViewPager pager = (ViewPager) ((Banner) goods.findViewById(R.id.banner)).getChildAt(0);
      // Switching without animation updates the index label at once, from 1 to 2.
      pager.setCurrentItem(1, false);
      assertEquals("2", text(goods, R.id.index));
      pager.getChildAt(1).performClick();
      Intent preview = shadowOf(goods).getNextStartedActivity();
      assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
      // The preview receives the tapped position 1 and both image entries.
      assertEquals(1, preview.getIntExtra(ImagePreviewActivity.CURRENT_ITEM, -1));
      List<ImageInfo> images = (List<ImageInfo>) preview.getSerializableExtra(ImagePreviewActivity.IMAGE_INFO);
      assertEquals(2, images.size());
      assertTrue(images.get(1).getBigImageUrl().endsWith("/img/1b.png"));
      // back from the preview: the goods reload and image 1 shows, with its number
      comeBack(goods);
      // The reload on resume resets the pager to the first image, index 1.
      settle();
      assertEquals(0, pager.getCurrentItem());
      assertEquals("1", text(goods, R.id.index));

      // signed out: collect and buy ask for a login
      for (int id : new int[] {R.id.collect_goods, R.id.now_btn}) {
         goods.findViewById(id).performClick();
         assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
      }
   }

   @Test
   public void signedInCollectsCountsCallsServiceAndBuys() throws Exception {
      MainActivity<?> main = startSignedIn();
      // The credits shortcut opens a search whose first row is goods 12, a points item priced at
      // 3000.
      main.findViewById(R.id.credits_exchange).performClick();
      SearchActivity<?> search = (SearchActivity<?>) next(main);
      GoodsInfoActivity<?> goods = open(search, search.findViewById(R.id.recyclerView), 0); // gid 12
      assertEquals("3000积分", text(goods, R.id.price));
      assertEquals("3000积分", text(goods, R.id.select_price));
      assertEquals("立即兑换", text(goods, R.id.now_btn));
      ImageView heart = goods.findViewById(R.id.like);
      // The drawable's source resource tells the two heart states apart. The likeno image means
      // the goods is not yet collected.
      assertEquals(R.mipmap.likeno, shadowOf(heart.getDrawable()).getCreatedFromResId());

      // Each collect tap toggles on the server, and the heart flips only after the reply, which is
      // why both taps wait for their toast.
      goods.findViewById(R.id.collect_goods).performClick();
      waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(R.mipmap.like, shadowOf(heart.getDrawable()).getCreatedFromResId());
      goods.findViewById(R.id.collect_goods).performClick();
      waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(R.mipmap.likeno, shadowOf(heart.getDrawable()).getCreatedFromResId());

      // quantity: not below 1, not above the stock limit (8)
      goods.findViewById(R.id.subtract).performClick();
      assertEquals("商品不能低于1件", ShadowToast.getTextOfLatestToast());
      // Starting from 1, seven taps reach the stock limit of 8, and the eighth tap is refused with
      // the stock toast, leaving 8. One subtract then gives 7.
      for (int i = 0; i < 8; i++) {
         goods.findViewById(R.id.add).performClick();
      }
      assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
      assertEquals("8", text(goods, R.id.number01));
      goods.findViewById(R.id.subtract).performClick();
      assertEquals("已选：7件", text(goods, R.id.select_sl));

      // The service number comes back asynchronously and shows in a dialog, which is dismissed so
      // it does not stay the latest dialog.
      goods.findViewById(R.id.service).performClick();
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("客服电话：400-800-8888", shadowOf(call).getMessage().toString());
      call.dismiss();

      // For buyable goods, now_btn opens the count panel, and confirm then starts the order screen
      // once a reply arrives.
      goods.findViewById(R.id.now_btn).performClick();
      assertEquals(View.VISIBLE, goods.findViewById(R.id.select_l).getVisibility());
      Intent before = shadowOf(goods).peekNextStartedActivity();
      goods.findViewById(R.id.confirm).performClick();
      waitFor(() -> shadowOf(goods).peekNextStartedActivity() != before);
      Intent order = shadowOf(goods).getNextStartedActivity();
      assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
      assertEquals("12", order.getStringExtra("gid"));
      // gid and count travel as strings. The count is the 7 chosen above.
      assertEquals("7", order.getStringExtra("count"));
   }

   @Test
   public void goodsThatCannotBeBoughtKeepTheCountPanelShut() throws Exception {
      MainActivity<?> main = startSignedIn();
      // Home row 0 is goods 4, which has no stock, so its button shows a claimed state and does
      // not open the panel.
      GoodsInfoActivity<?> goods = open(main, main.findViewById(R.id.main_recycler), 0); // gid 4, no stock
      assertEquals("已领取", text(goods, R.id.now_btn));
      goods.findViewById(R.id.now_btn).performClick();
      assertEquals(View.GONE, goods.findViewById(R.id.select_l).getVisibility());
      // the quantity row opens the panel, but its confirm only closes it
      goods.findViewById(R.id.select_number).performClick();
      assertEquals(View.VISIBLE, goods.findViewById(R.id.select_l).getVisibility());
      Intent before = shadowOf(goods).peekNextStartedActivity();
      // With nothing to buy, confirm closes the panel and starts no screen, which assertSame
      // proves by intent identity.
      goods.findViewById(R.id.confirm).performClick();
      assertEquals(View.GONE, goods.findViewById(R.id.select_l).getVisibility());
      assertSame(before, shadowOf(goods).peekNextStartedActivity());
   }

   /** Waits for the list, taps its row and opens the goods page that the row starts. */
   private static GoodsInfoActivity<?> open(Activity from, RecyclerView list, int row) throws Exception {
      // Waiting on the adapter data alone does not guarantee a laid-out row, so the looper is
      // idled 100 ms before the row's holder is read.
      waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > row);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_btn).performClick();
      GoodsInfoActivity<?> goods = (GoodsInfoActivity<?>) next(from);
      settle(); // GoodsInfo is asked in onCreate and again in onResume
      return goods;
   }
}
