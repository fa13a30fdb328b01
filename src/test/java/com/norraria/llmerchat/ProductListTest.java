/*
 * Tests the product list screen and ProductFatory's cache, and holds static helpers that
 * SearchTest reuses. The helpers reach through the PullToRefreshListView to its inner ListView,
 * and through the HeaderViewListAdapter wrapper to the app's NorrariaBaseAdapter. They act like a
 * user: scrollToEnd fires the list's own scroll listener to load the next page, pullDown sends
 * touches that trigger a refresh, and clickInRow clicks a view in a freshly bound row. Tests
 * compare the adapter's items and the load-more tip with what the server holds.
 */
package com.norraria.llmerchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.llmerchat.activity.LoginActivity;
import com.norraria.llmerchat.activity.ProductListActivity;
import com.norraria.llmerchat.adapter.NorrariaBaseAdapter;
import com.norraria.llmerchat.entity.NorrariaPageInfo;
import com.norraria.llmerchat.entity.ProductBean;
import com.norraria.llmerchat.entity.ProductItemBean;
import com.norraria.llmerchat.factory.ProductFatory;
import com.norraria.llmerchat.ui.AnimatedExpandableListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ProductListTest extends AppTestBase {

	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	static NorrariaBaseAdapter<ProductItemBean> adapter(ListView list) {
		// ListView wraps the app's adapter in a HeaderViewListAdapter when header or footer views
		// are present. Before any adapter is set this is null, so adapter returns null and
		// awaitCount keeps waiting.
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		return wrapper == null ? null
				: (NorrariaBaseAdapter<ProductItemBean>) wrapper.getWrappedAdapter();
	}

	static String tip(Activity activity) {
		return ((TextView) activity.findViewById(R.id.load_more_tip)).getText().toString();
	}

	/** Waits for a list of the given size; the loading dialog is gone once it is there. */
	static void awaitCount(ListView list, int count) {
		await(() -> adapter(list) != null && adapter(list).getCount() == count);
	}

	/** Scrolls the list to its last rows, as a user's fling does. */
	static void scrollToEnd(ListView list) {
		// The listener the app set is read from ListView's private mOnScrollListener and called
		// directly. It is told that the last four rows of getCount() are visible; for a count of
		// 12 that is rows 8 to 11, and getCount includes header and footer rows.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list,
				"mOnScrollListener");
		listener.onScroll(list, list.getCount() - 4, 4, list.getCount());
	}

	/** Scrolls to the list's end again until it holds count rows. */
	static void scrollUntilCount(ListView list, int count) {
		// A scroll made while a page is still loading, or one whose request failed, may load
		// nothing. This relies on await calling the lambda again until it returns true.
		await(() -> {
			if (adapter(list).getCount() == count) {
				return true;
			}
			scrollToEnd(list);
			return false;
		});
	}

	/** Clicks a view of a row as the list shows it. */
	static void clickInRow(ListView list, int position, int id) {
		// getView with a null convertView binds a new row for that position, so the click reaches
		// listeners set for the item as it is now.
		adapter(list).getView(position, null, list).findViewById(id).performClick();
	}

	/** A finger pulling the list down from its top and letting go. */
	static void pullDown(View view) {
		// The finger goes down at y 10, moves to 30, 60 and 600, then lifts at 600 because the
		// last y is reused for the up event. The events are 20 ms apart, which makes one long
		// downward pull.
		int[] ys = { 10, 30, 60, 600 };
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 50,
					ys[Math.min(i, ys.length - 1)], 0));
		}
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void categoriesTabsPagesAndRefresh() throws Exception {
		login();
		ProductListActivity screen = start(ProductListActivity.class);
		ListView list = list(screen, R.id.shop_detail_listview);
		// The server pages ten products at a time. The tip still reads as loading because more
		// pages remain.
		awaitCount(list, 10);
		assertEquals("可乐", adapter(list).getItem(0).getName());
		assertEquals("正在加载数据", tip(screen));
		AnimatedExpandableListView categories = (AnimatedExpandableListView) screen
				.findViewById(R.id.shop_detail_catory_listview);
		await(() -> categories.getExpandableListAdapter() != null);
		// The category list is filled asynchronously, hence the wait; it holds two groups.
		assertEquals(2, categories.getExpandableListAdapter().getGroupCount());

		// The first scroll runs with the server down, so its page request fails. Later scrolls
		// still load page two (20 rows), and a last scroll loads page three, 25 products in all.
		// The tip then names the total.
		withServerDown(() -> scrollToEnd(list));
		scrollUntilCount(list, 20);
		scrollToEnd(list);
		awaitCount(list, 25);
		assertEquals("加载完毕，共25条数据", tip(screen));

		// part_product lists the off-shelf products, six of them. That fits on one page, so the
		// tip has no count. all_product returns to the first full page.
		screen.findViewById(R.id.part_product).performClick();
		awaitCount(list, 6);
		assertEquals("加载完毕", tip(screen));
		screen.findViewById(R.id.all_product).performClick();
		awaitCount(list, 10);

		// Positions count visible rows of the expandable list. Position 1 is the second group, and
		// once it expands its children follow it, so position 3 is its second child.
		categories.performItemClick(null, 1, 1); // 零食 (after 饮料)
		awaitCount(list, 10);
		assertEquals("苏打饼干", adapter(list).getItem(0).getName());
		scrollToEnd(list);
		// A group takes in its children's products: eleven here, ten on page one and one on page
		// two. The child alone has five.
		awaitCount(list, 11);
		categories.performItemClick(null, 3, 3); // its second child, 糖果
		awaitCount(list, 5);
		assertEquals("加载完毕，共5条数据", tip(screen));

		// Renaming product 1011 on the server and pulling down reloads the list; the new name
		// appears only after the refresh answer arrives.
		server.product(1011).put("name", "水果硬糖");
		pullDown(screen.findViewById(R.id.shop_detail_listview));
		await(() -> "水果硬糖".equals(adapter(list).getItem(0).getName()));
	}

	@Test
	public void priceAndShelfChangesInTheList() throws Exception {
		login();
		ProductListActivity screen = start(ProductListActivity.class);
		ListView list = list(screen, R.id.shop_detail_listview);
		awaitCount(list, 10);

		// abc is refused at once with a toast. 9.9 is sent, stored by the server as 9.90, and
		// shown in the row as ¥9.90.
		clickInRow(list, 0, R.id.item_category_product_newprice);
		confirmDialog("abc");
		assertEquals("请输入正确价格", ShadowToast.getTextOfLatestToast());
		clickInRow(list, 0, R.id.item_category_product_newprice);
		confirmDialog("9.9");
		await(() -> "9.90".equals(adapter(list).getItem(0).getPrice()));
		assertEquals("9.90", server.product(1001).getString("price"));
		assertEquals("¥9.90", ((TextView) adapter(list).getView(0, null, list)
				.findViewById(R.id.item_category_product_newprice)).getText().toString());

		// The shelf button first asks in a dialog that names the product. Confirming sets status 0
		// on both sides, and the button then offers 上架.
		clickInRow(list, 0, R.id.buy_category);
		assertEquals("确定将' 可乐 '下架", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_title)).getText().toString());
		confirm();
		await(() -> adapter(list).getItem(0).getStatus() == 0);
		assertEquals(0, server.product(1001).getInt("status"));
		assertEquals("上架", ((Button) adapter(list).getView(0, null, list)
				.findViewById(R.id.buy_category)).getText().toString());

		// The off-shelf list now holds seven: the six from before plus 可乐. Putting it back sets
		// status 1 on the server, and item 0 then reports isShow false.
		screen.findViewById(R.id.part_product).performClick();
		awaitCount(list, 7);
		clickInRow(list, 0, R.id.buy_category);
		confirm();
		await(() -> !adapter(list).getItem(0).isShow());
		assertEquals(1, server.product(1001).getInt("status"));
	}

	@Test
	public void notLoggedInOpensLoginAndLoadsNothing() {
		// Without a login the screen opens LoginActivity and finishes. No dialog, not even the
		// loading one, was shown.
		ProductListActivity screen = start(ProductListActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void staleLoginOnAnUpdateOpensLogin() {
		login();
		ProductListActivity screen = start(ProductListActivity.class);
		ListView list = list(screen, R.id.shop_detail_listview);
		awaitCount(list, 10);
		// With the server's login cleared, the price update fails with the expired-login toast,
		// LoginActivity is opened, and the item keeps its old price of 2.50.
		logoutOnServer();

		clickInRow(list, 0, R.id.item_category_product_newprice);
		confirmDialog("8");
		awaitToast("登录已失效，请重新登录");
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2.50", adapter(list).getItem(0).getPrice());

		// After logging in again, the same screen's shelf change succeeds, and the price of 8 from
		// the failed update was never applied.
		login();
		clickInRow(list, 0, R.id.buy_category);
		confirm();
		await(() -> adapter(list).getItem(0).getStatus() == 0);
		assertEquals("2.50", adapter(list).getItem(0).getPrice());
	}

	@Test
	public void firstPageAndCategoriesComeFromTheCacheWhenAskedAgain() {
		login();
		// The first two calls find nothing cached, so nothing goes to cached and the test waits
		// for two server answers.
		Answers answers = new Answers();
		ProductFatory factory = new ProductFatory(answers);
		factory.getStoreCategory(1, 8);
		factory.getStoreCategoryProduct(8, 0, -1, 1);
		assertTrue(answers.cached.isEmpty());
		await(() -> answers.answered.size() == 2);

		// The repeated calls are answered from the cache with no third server answer. The entry
		// under 6059 holds the two categories, and the one under 6060 holds a page of ten with
		// last page 3, since 25 products at ten a page round up to three.
		factory.getStoreCategory(1, 8);
		factory.getStoreCategoryProduct(8, 0, -1, 1);
		assertEquals(2, ((List<?>) answers.cached.get(6059)).size());
		NorrariaPageInfo page = (NorrariaPageInfo) answers.cached.get(6060);
		assertEquals(3, page.getLastPage());
		assertEquals(10, ((ProductBean) page.getData()).getProduct().size());
		assertEquals(2, answers.answered.size());
	}
}
