/*
 * Robolectric tests that drive the home tab, the category tab and the search screen against the
 * test server. They check which goods ids each list holds after loads, refreshes, filters, sort
 * taps and keyword searches. Each test starts the main screen, polls with waitFor until an
 * asynchronous load has landed, and then reads the list through the private helpers at the bottom.
 * gids turns an adapter's data into its ordered id list, so an expected order is compared as a
 * plain list. text and row read bound rows, so the row must already be laid out. Two tests stop
 * the server to force failed loads.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.belrara.jbapp.activity.fragment.MainFragment1;
import cn.belrara.mianmo.activity.LoginActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.activity.SearchActivity;
import cn.belrara.mianmo.myretrofit.bean.HomeBean;
import cn.belrara.mianmo.util.SharePrefesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Work that a click posts to the main looper only runs when the test idles it, which is why tab
 * switches and dialog clicks below are followed by idle() before views are read.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

   @Test
   public void homeTabShowsBannerAndFreeGoodsAndRefreshes() throws Exception {
      MainActivity<?> main = startApp();
      RecyclerView list = main.findViewById(R.id.main_recycler);
      // The home list fills asynchronously, so nothing is read until the adapter reports rows.
      waitFor(() -> list.getAdapter().getItemCount() > 0);
      // The banner's pager adapter must report 3 pages for the banner data this server returns.
      assertEquals(3, pager(main.findViewById(R.id.banner)).getAdapter().getCount());
      // Home goods arrive in descending id order, from 4 down to 1.
      assertEquals(Arrays.asList("4", "3", "2", "1"), gids(list));
      // free goods ("0.00" from the server) show 0
      assertEquals("0", text(list, 0, R.id.author_read));
      // The row text is matched exactly, including the doubled space in the sold label.
      assertEquals("润唇膏体验装", text(list, 0, R.id.title));
      assertEquals("已售：  600", text(list, 0, R.id.sold));

      // The home fragment is the first one in the support fragment manager. Its HomeBean is kept
      // so that the reload can be detected by identity: the item count is 4 both before and after
      // the refresh, so a size check could not tell the loads apart.
      MainFragment1<?> home = (MainFragment1<?>) main.getSupportFragmentManager().getFragments().get(0);
      HomeBean before = home.getHomeBean();
      SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
      pull(refresh);
      // The spinner must be on as soon as the pull is made, before the reply arrives.
      assertTrue(refresh.isRefreshing());
      // A finished reload replaces the fragment's HomeBean with a new object, so a reference check
      // is enough to know the reply landed.
      waitFor(() -> home.getHomeBean() != before);
      assertFalse(refresh.isRefreshing());
      assertEquals(4, list.getAdapter().getItemCount());
   }

   /** With the server gone, a pull on the home tab and a filter of the category tab fail: their spinners stop. */
   @Test
   public void aFailedLoadStopsTheSpinner() throws Exception {
      MainActivity<?> main = startApp();
      RecyclerView list = main.findViewById(R.id.main_recycler);
      waitFor(() -> list.getAdapter().getItemCount() > 0);
      // Stopping the server after the first load makes every later request fail. The test passes
      // only if the failure path also turns the spinner off.
      server.stop();
      SwipeRefreshLayout home = main.findViewById(R.id.refreshLayout);
      pull(home);
      waitFor(() -> !home.isRefreshing());
      ((RadioButton) main.findViewById(R.id.radio2)).setChecked(true);
      // The tab change is posted, so the looper is idled before the category filter views are
      // looked up.
      shadowOf(Looper.getMainLooper()).idle();
      main.findViewById(R.id.classiy02).performClick();
      SwipeRefreshLayout category = main.findViewById(R.id.refresh_layout);
      // The filter click turns its spinner on at once, even though the request is bound to fail.
      assertTrue(category.isRefreshing());
      waitFor(() -> !category.isRefreshing());
   }

   @Test
   public void homeShortcutsOpenSearchByTypeAndLinksNeedLogin() {
      MainActivity<?> main = startApp();
      // ids and types pair by index. free_trial and more_free both expect the type "free", so two
      // shortcuts open the same search listing.
      int[] ids = {R.id.free_trial, R.id.apply_vip, R.id.credits_exchange, R.id.more_free};
      String[] types = {"free", "vip", "Points", "free"};
      for (int i = 0; i < ids.length; i++) {
         main.findViewById(ids[i]).performClick();
         // getNextStartedActivity consumes the launched intent, so each pass of the loop sees only
         // the launch from its own click.
         Intent search = shadowOf(main).getNextStartedActivity();
         assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
         assertEquals(types[i], search.getStringExtra("type"));
      }
      // Signed out, both sign_in and QR_code send the user to LoginActivity instead of their
      // pages.
      for (int id : new int[] {R.id.sign_in, R.id.QR_code}) {
         main.findViewById(id).performClick();
         assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
      }
   }

   @Test
   public void signedInSignAndQrOpenTheirWebPages() {
      // A user level is stored before startup. With it, QR_code opens its page; the next test
      // shows the dialog that appears without a level.
      SharePrefesUtil.setUSER_LEVEL(RuntimeEnvironment.getApplication(), "1");
      MainActivity<?> main = startSignedIn();
      main.findViewById(R.id.sign_in).performClick();
      // assertWebPage checks the title and the page address of the web screen that was launched.
      assertWebPage(main, "签到", "http://app-portal.example/AppMobile/Sign.aspx?id=1");
      main.findViewById(R.id.QR_code).performClick();
      assertWebPage(main, "分享二维码", "http://app-portal.example/AppMobile/Extension.aspx?id=1");
   }

   @Test
   public void qrWithoutLevelShowsDialogThatOpensTheCategoryTabOnItsThirdFilter() throws Exception {
      MainActivity<?> main = startSignedIn();
      main.findViewById(R.id.QR_code).performClick();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(dialog.isShowing());
      // The positive button is what switches tabs. The switch is posted, so the looper is idled
      // before the radio state is read.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(((RadioButton) main.findViewById(R.id.radio2)).isChecked());
      // The third filter is active: line3 is visible and the list holds ids 8 to 5, the same
      // result as tapping classiy03 in the category test.
      assertEquals(View.VISIBLE, main.findViewById(R.id.line3).getVisibility());
      RecyclerView list = main.findViewById(R.id.recyclerView);
      waitFor(() -> list.getAdapter().getItemCount() > 1);
      assertEquals(Arrays.asList("8", "7", "6", "5"), gids(list));
   }

   @Test
   public void bannerWithUrlOpensItAndOneWithoutDoesNothing() throws Exception {
      MainActivity<?> main = startApp();
      RecyclerView list = main.findViewById(R.id.main_recycler);
      waitFor(() -> list.getAdapter().getItemCount() > 0);
      ViewPager pager = pager(main.findViewById(R.id.banner));
      // peekNextStartedActivity does not consume the intent, so assertSame proves the tap on
      // banner child 1 started nothing.
      Intent before = shadowOf(main).peekNextStartedActivity();
      pager.getChildAt(1).performClick();
      assertSame(before, shadowOf(main).peekNextStartedActivity());
      pager.getChildAt(0).performClick();
      // Banner child 0 carries a link and opens it in the web screen.
      assertWebPage(main, "链接", "http://shop.example/Mobile/Activity.aspx?id=1");
   }

   /** HomePageAdapter's price rule on the types the home list may carry: "3" points, others price. */
   @Test
   public void homePricesFollowTheGoodsType() throws Exception {
      MainActivity<?> main = startApp();
      RecyclerView list = main.findViewById(R.id.main_recycler);
      waitFor(() -> list.getAdapter().getItemCount() > 0);
      // Three goods, one each of type 3, 2 and 1, are built locally. They replace the adapter data
      // directly, without any server round trip.
      HomeBean bean = new Gson().fromJson("{data:{goods:[{gid:'9',title:'a',price:'500',type:'3'},"
            + "{gid:'5',title:'b',price:'99.00',type:'2'},{gid:'1',title:'c',price:'0.00',type:'1'}]}}", HomeBean.class);
      ((BaseQuickAdapter<HomeBean.Data.Goods, ?>) list.getAdapter()).setNewData(bean.getData().getGoods());
      // Idling lets the adapter bind the new rows before the row views are read.
      shadowOf(Looper.getMainLooper()).idle();
      // Type 3 shows the price followed by the points suffix and hides the author view. Type 2
      // keeps "99.00" as it is. Type 1's "0.00" becomes "0", the same rule the first test saw on
      // free goods.
      assertEquals("500积分", text(list, 0, R.id.author_read));
      assertEquals(View.GONE, row(list, 0).findViewById(R.id.author).getVisibility());
      assertEquals("99.00", text(list, 1, R.id.author_read));
      assertEquals("0", text(list, 2, R.id.author_read));
   }

   @Test
   public void categoryTabFiltersPagesAndOpensSearch() throws Exception {
      MainActivity<?> main = startApp();
      ((RadioButton) main.findViewById(R.id.radio2)).setChecked(true);
      shadowOf(Looper.getMainLooper()).idle();
      RecyclerView list = main.findViewById(R.id.recyclerView);
      waitFor(() -> list.getAdapter().getItemCount() > 1);
      // The first category page holds 10 goods. Scrolling to the last row asks for the next page,
      // which brings the total to 12.
      assertEquals(10, gids(list).size());
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      waitFor(() -> gids(list).size() == 12);

      // Each filter index i pairs with tabs[i]. classiy02 yields ids 4..1, classiy03 yields 8..5
      // and classiy04 yields 12..9, each in descending order.
      String[][] filters = {{"4", "3", "2", "1"}, {"8", "7", "6", "5"}, {"12", "11", "10", "9"}};
      int[] tabs = {R.id.classiy02, R.id.classiy03, R.id.classiy04};
      for (int i = 0; i < tabs.length; i++) {
         main.findViewById(tabs[i]).performClick();
         List<String> want = Arrays.asList(filters[i]);
         waitFor(() -> gids(list).equals(want));
      }
      // After the last filter, row 0 is id 12, a points item, so its price carries the points
      // suffix.
      assertEquals("3000积分", text(list, 0, R.id.author_read));
      // classiy01 returns the list to the unfiltered first page of 10.
      main.findViewById(R.id.classiy01).performClick();
      waitFor(() -> gids(list).size() == 10);

      // The search screen opened from the category tab lists and pages the same way: 10 goods,
      // then 12 after scrolling to the end.
      main.findViewById(R.id.search_l).performClick();
      SearchActivity<?> search = (SearchActivity<?>) next(main);
      RecyclerView found = search.findViewById(R.id.recyclerView);
      waitFor(() -> gids(found).size() == 10);
      found.scrollToPosition(found.getAdapter().getItemCount() - 1);
      waitFor(() -> gids(found).size() == 12);
   }

   @Test
   public void searchListsByTypeSortsAndSearchesByKeyword() throws Exception {
      MainActivity<?> main = startApp();
      main.findViewById(R.id.apply_vip).performClick();
      SearchActivity<?> search = (SearchActivity<?>) next(main);
      RecyclerView list = search.findViewById(R.id.recyclerView);
      waitFor(() -> gids(list).equals(Arrays.asList("8", "7", "6", "5")));
      // orders[i] is the list expected after taps[i]. The first price tap gives 7,5,8,6, and the
      // second gives 6,8,5,7, exactly the reverse, so a repeated price tap flips the direction.
      // newest then restores the initial order 8,7,6,5.
      String[][] orders = {{"5", "7", "6", "8"}, {"7", "5", "8", "6"}, {"6", "8", "5", "7"}, {"8", "7", "6", "5"}};
      int[] taps = {R.id.sales, R.id.price, R.id.price, R.id.newest};
      for (int i = 0; i < taps.length; i++) {
         search.findViewById(taps[i]).performClick();
         List<String> want = Arrays.asList(orders[i]);
         waitFor(() -> gids(list).equals(want));
      }
      EditText key = search.findViewById(R.id.search_edt);
      key.requestFocus();
      // The window has the focus, as on a device: without it, a key-down is dropped before the view.
      ((ShadowViewRootImpl) Shadow.extract(key.getViewRootImpl())).callWindowFocusChanged(true);
      key.setText("面霜");
      // The IME search action and the Enter key both start a keyword search. Each keyword here
      // matches a single goods item.
      key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
      waitFor(() -> gids(list).equals(Arrays.asList("6")));
      key.setText("防晒");
      pressEnter(key);
      waitFor(() -> gids(list).equals(Arrays.asList("7")));

      // an empty keyword: its toast, once a press, and no search starts
      key.setText("");
      // The count is recorded first, so the next assertion proves that one press shows exactly one
      // toast.
      int toasts = ShadowToast.shownToastCount();
      pressEnter(key);
      assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
      assertEquals(toasts + 1, ShadowToast.shownToastCount());
      // With an empty keyword no request starts: the spinner stays off and the list still holds
      // the previous result.
      assertFalse(((SwipeRefreshLayout) search.findViewById(R.id.refreshLayout)).isRefreshing());
      assertEquals(Arrays.asList("7"), gids(list));
   }

   /**
    * A full key press sends a down event and an up event. The down event reaches the view only
    * while its window has focus, which searchListsByTypeSortsAndSearchesByKeyword grants
    * beforehand.
    */
   private static void pressEnter(EditText key) {
      key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
      key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
   }

   /**
    * The banner's first child is taken to be its ViewPager. A change to the Banner's own layout
    * would break this cast.
    */
   private static ViewPager pager(Banner banner) {
      return (ViewPager) banner.getChildAt(0);
   }

   /**
    * Home and search lists hold HomeBean goods, while the category list holds ClassificationBean
    * data. Any other item type fails the cast with a ClassCastException.
    */
   private static List<String> gids(RecyclerView list) {
      List<String> gids = new ArrayList<>();
      for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
         gids.add(item instanceof HomeBean.Data.Goods ? ((HomeBean.Data.Goods) item).getGid()
               : ((cn.belrara.mianmo.myretrofit.bean.ClassificationBean.Data) item).getGid());
      }
      return gids;
   }

   /**
    * The holder is null when the position is not laid out, so callers wait or idle first.
    * Otherwise this throws a NullPointerException.
    */
   private static View row(RecyclerView list, int position) {
      return list.findViewHolderForAdapterPosition(position).itemView;
   }

   private static String text(RecyclerView list, int position, int id) {
      return ((TextView) row(list, position).findViewById(id)).getText().toString();
   }
}
