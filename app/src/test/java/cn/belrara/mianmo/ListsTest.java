/*
 * Robolectric tests of the collection and footprint screens, each reached from the Mine tab
 * through openFromMine. The collection tests toggle edit mode, check rows, and delete through the
 * bottom bar, including its refusals when nothing is checked or nothing is collected. forEachGoods
 * fills the server side first, collecting every goods item or visiting every goods page, so that
 * the lists span more than one page. row scrolls a position into sight, which for the footer
 * position also asks for the next page, and assertHeader checks whether a footprint row shows its
 * date section. The retry test stops and restarts the server around a page load.
 */
package cn.belrara.mianmo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.belrara.mianmo.activity.CollectionActivity;
import cn.belrara.mianmo.activity.FootActivity;
import cn.belrara.mianmo.activity.MainActivity;
import cn.belrara.mianmo.myretrofit.present.MyPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Collection and footprints, opened from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

   /** Runs what the main looper has posted for the next 100 ms: layout, posted clicks. */
   static void idle() {
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
   }

   /** Signed in, the Mine tab with its UserInfo loaded, then the entry clicked: its screen. */
   static Activity openFromMine(int entry) throws Exception {
      // The Mine tab's views are created after the tab switch, so the name view may be null at
      // first. Waiting for non-empty text also ensures the user info has loaded.
      MainActivity<?> main = startSignedIn();
      main.findViewById(R.id.radio4).performClick();
      waitFor(() -> main.findViewById(R.id.user_name) != null && text(main, R.id.user_name).length() > 0);
      main.findViewById(entry).performClick();
      return next(main);
   }

   /** The row at the position, scrolled into sight (the footer row asks for the next page). */
   private static View row(RecyclerView list, int position) {
      list.scrollToPosition(position);
      idle();
      return list.getLayoutManager().findViewByPosition(position);
   }

   /**
    * A null date means the row continues the group above it, so its section must be hidden.
    */
   private static void assertHeader(RecyclerView list, int position, String date) {
      TextView section = row(list, position).findViewById(R.id.section);
      assertEquals(date == null ? View.GONE : View.VISIBLE, section.getVisibility());
      if (date != null) {
         assertEquals(date, section.getText().toString());
      }
   }

   @Test
   public void collectionDeletesTheCheckedGoods() throws Exception {
      CollectionActivity<?> c = (CollectionActivity<?>) openFromMine(R.id.my_collection);
      RecyclerView list = c.findViewById(R.id.recyclerView);
      waitFor(() -> c.getDatas().size() == 3);
      assertEquals("烟酰胺美白精华", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
      // titleRight toggles edit mode, which shows the checkboxes and the bottom delete bar.
      c.findViewById(R.id.titleRight).performClick();
      assertEquals("完成", text(c, R.id.titleRight));
      assertEquals(View.VISIBLE, c.findViewById(R.id.bottom_l).getVisibility());
      CheckBox first = row(list, 0).findViewById(R.id.checkbox);
      assertEquals(View.VISIBLE, first.getVisibility());
      // Checking rows 0 and 2 puts 2 in the delete label, and deleting them leaves only the middle
      // goods, id 9.
      first.performClick();
      row(list, 2).findViewById(R.id.checkbox).performClick();
      assertEquals("删除(2)", text(c, R.id.delete));
      c.findViewById(R.id.delete).performClick();
      waitFor(() -> c.getDatas().size() == 1);
      assertEquals("9", c.getDatas().get(0).getGid());
      assertEquals("删除成功", toast());
   }

   @Test
   public void collectionDeleteNeedsACheckAndSomethingCollected() throws Exception {
      CollectionActivity<?> c = (CollectionActivity<?>) openFromMine(R.id.my_collection);
      waitFor(() -> c.getDatas().size() == 3);
      c.findViewById(R.id.titleRight).performClick();
      c.findViewById(R.id.delete).performClick();
      assertEquals("没有选中商品哦！", toast());
      // Select-all updates the delete label through posted work, so the looper is idled before the
      // label is read.
      c.findViewById(R.id.all_btn).performClick();
      idle();
      assertEquals("删除(3)", text(c, R.id.delete));
      c.findViewById(R.id.delete).performClick();
      waitFor(() -> c.getDatas().isEmpty());
      // With the list empty, delete shows a different toast from the nothing-checked case.
      c.findViewById(R.id.delete).performClick();
      assertEquals("您还没有收藏商品哦！", toast());
      c.findViewById(R.id.titleRight).performClick();
      assertEquals("编辑", text(c, R.id.titleRight));
      assertEquals(View.GONE, c.findViewById(R.id.bottom_l).getVisibility());
   }

   @Test
   public void collectionPagesUntilAnEmptyPage() throws Exception {
      // Collecting every goods item gives a collection of 12, which spans a first page of 10 and a
      // second of 2.
      forEachGoods((presenter, map) -> {
         map.put("action", "1");
         presenter.CollectGoods(map);
      });
      CollectionActivity<?> c = (CollectionActivity<?>) openFromMine(R.id.my_collection);
      RecyclerView list = c.findViewById(R.id.recyclerView);
      waitFor(() -> c.getDatas().size() == 10);
      // Scrolling to position 10, the footer after the first page, asks for the second page.
      row(list, 10);
      // Once both pages have loaded, row 12 is the footer, and its text says there is no more
      // data, so no third request adds rows.
      waitFor(() -> c.getDatas().size() == 12 && "没有更多数据了".equals(((TextView) row(list, 12)).getText().toString()));
      assertEquals(12, c.mAdapter.getData().size());
      // Twelve distinct ids prove that no page was appended twice.
      assertEquals(12, c.getDatas().stream().map(d -> d.getGid()).distinct().count());
   }

   @Test
   public void footprintsGroupByDateAndClear() throws Exception {
      FootActivity<?> f = (FootActivity<?>) openFromMine(R.id.my_foots);
      RecyclerView list = f.findViewById(R.id.rvStickyExample);
      waitFor(() -> f.getDataList().size() == 5);
      // The five footprints fall into two dates, three then two, so only rows 0 and 3 show a
      // section. time_txt repeats the top group's date.
      assertHeader(list, 0, "2024-05-02");
      assertEquals("2024-05-02", text(f, R.id.time_txt));
      assertHeader(list, 1, null);
      assertHeader(list, 2, null);
      assertHeader(list, 3, "2024-05-01");
      assertHeader(list, 4, null);
      // Clearing asks the server and empties the adapter after the reply. A second tap on the
      // empty list only shows a toast.
      f.findViewById(R.id.titleRight).performClick();
      waitFor(() -> "已清空足迹".equals(toast()));
      assertEquals(0, f.getMAdapter().getData().size());
      f.findViewById(R.id.titleRight).performClick();
      assertEquals("您当前还没有足迹哦！", toast());
   }

   @Test
   public void footprintsPageAndKeepAGroupAcrossPages() throws Exception {
      // Opening every goods page adds 12 footprints dated today on top of the 5 older ones, 17 in
      // all, loaded as 10 and then 7.
      forEachGoods(MyPresenter::GoodsInfo);
      FootActivity<?> f = (FootActivity<?>) openFromMine(R.id.my_foots);
      RecyclerView list = f.findViewById(R.id.rvStickyExample);
      waitFor(() -> f.getDataList().size() == 10);
      row(list, 10);
      waitFor(() -> f.getDataList().size() == 17);
      assertHeader(list, 0, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
      // Rows 0 to 11 share today's date, so row 10, the first row of the second page, still shows
      // no section: the group continues across the page boundary. The older groups start at rows
      // 12 and 15.
      assertHeader(list, 10, null);
      assertHeader(list, 12, "2024-05-02");
      assertHeader(list, 15, "2024-05-01");
   }

   /** With the server gone a further page fails and a tap on the footer asks again; a failed pull stops its spinner. */
   @Test
   public void footprintsRetryAFailedPage() throws Exception {
      forEachGoods(MyPresenter::GoodsInfo);
      FootActivity<?> f = (FootActivity<?>) openFromMine(R.id.my_foots);
      RecyclerView list = f.findViewById(R.id.rvStickyExample);
      waitFor(() -> f.getDataList().size() == 10);
      // With the server stopped, the request for the second page fails and the footer switches to
      // its retry text.
      server.stop();
      row(list, 10);
      waitFor(() -> "加载失败，请点我重试".equals(((TextView) row(list, 10)).getText().toString()));
      // After restarting, the server is filled again before the footer tap asks for the page, so
      // the retry brings the total to 17.
      startServer();
      forEachGoods(MyPresenter::GoodsInfo);
      row(list, 10).performClick();
      waitFor(() -> f.getDataList().size() == 17);
      // A pull on the refresh layout with the server stopped must still end with the spinner off.
      server.stop();
      SwipeRefreshLayout refresh = f.findViewById(R.id.refreshLayout);
      pull(refresh);
      waitFor(() -> !refresh.isRefreshing());
   }
}
