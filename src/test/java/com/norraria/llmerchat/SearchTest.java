/*
 * Tests SearchActivity opened from the product list, started directly, and reached from the
 * barcode scanner, reusing ProductListTest's list helpers. The search helper types a keyword and
 * clicks the search button. The server's product call matches the keyword against both names and
 * barcodes, so results, paging and the tip are checked against that.
 */
package com.norraria.llmerchat;

import static com.norraria.llmerchat.ProductListTest.adapter;
import static com.norraria.llmerchat.ProductListTest.awaitCount;
import static com.norraria.llmerchat.ProductListTest.clickInRow;
import static com.norraria.llmerchat.ProductListTest.confirm;
import static com.norraria.llmerchat.ProductListTest.list;
import static com.norraria.llmerchat.ProductListTest.pullDown;
import static com.norraria.llmerchat.ProductListTest.scrollToEnd;
import static com.norraria.llmerchat.ProductListTest.scrollUntilCount;
import static com.norraria.llmerchat.ProductListTest.tip;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.lelai.CaptureActivity;
import com.norraria.llmerchat.activity.MainActivity;
import com.norraria.llmerchat.activity.ProductListActivity;
import com.norraria.llmerchat.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	private static void search(SearchActivity screen, String keyword) {
		((EditText) screen.findViewById(R.id.activity_search_edit)).setText(keyword);
		screen.findViewById(R.id.activity_search_button).performClick();
	}

	@Test
	public void keywordBarcodeEmptyFurtherPagesAndRefresh() throws Exception {
		login();
		ProductListActivity products = start(ProductListActivity.class);
		products.findViewById(R.id.shop_detail_search).performClick();
		Intent intent = shadowOf(products).getNextStartedActivity();
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup()
				.get();
		ListView list = list(screen, R.id.search_listview);

		// An empty keyword is refused with a toast that is read without waiting.
		search(screen, "");
		assertEquals("产品名称或产品条形码不能为空", ShadowToast.getTextOfLatestToast());
		search(screen, "家庭装");
		awaitCount(list, 10);
		// Twelve products match 家庭装. The first page holds ten; after a scroll that fails with the
		// server down, later scrolls add the last two. The tip gives the total.
		withServerDown(() -> scrollToEnd(list));
		scrollUntilCount(list, 12);
		assertEquals("加载完毕，共12条数据", tip(screen));
		assertEquals("奶糖家庭装", adapter(list).getItem(11).getName());

		// A full barcode finds the one product that carries it.
		search(screen, "6900007926919");
		awaitCount(list, 1);
		assertEquals("可乐", adapter(list).getItem(0).getName());

		// Pulling down reruns the current barcode search, so the single row picks up the price
		// changed on the server.
		server.product(1001).put("price", "2.80");
		pullDown(screen.findViewById(R.id.search_listview));
		await(() -> "2.80".equals(adapter(list).getItem(0).getPrice()));
	}

	@Test
	public void priceAndShelfChangesInSearchResults() throws Exception {
		login();
		// Started with no intent, the screen waits for a typed keyword. 雪碧 gives two products, the
		// first being 1002, whose stored price and status are checked below.
		SearchActivity screen = start(SearchActivity.class);
		ListView list = list(screen, R.id.search_listview);
		search(screen, "雪碧");
		awaitCount(list, 2);

		// With the server's login cleared, the price change fails. After login() the shelf change
		// works and the price stays 4.00, so the failed 5 was never applied.
		logoutOnServer();
		clickInRow(list, 0, R.id.item_category_product_newprice);
		confirmDialog("5");
		awaitToast("登录已失效，请重新登录");
		login();
		clickInRow(list, 0, R.id.buy_category);
		confirm();
		await(() -> adapter(list).getItem(0).getStatus() == 0);
		assertEquals("4.00", adapter(list).getItem(0).getPrice());

		clickInRow(list, 0, R.id.item_category_product_newprice);
		// 100001 is refused at once as a price, while 3 is sent and stored as 3.00.
		confirmDialog("100001");
		assertEquals("请输入正确价格", ShadowToast.getTextOfLatestToast());
		clickInRow(list, 0, R.id.item_category_product_newprice);
		confirmDialog("3");
		await(() -> "3.00".equals(adapter(list).getItem(0).getPrice()));
		assertEquals("3.00", server.product(1002).getString("price"));

		// A second shelf change puts the product back on shelf, status 1, both in the list and on
		// the server.
		clickInRow(list, 0, R.id.buy_category);
		confirm();
		await(() -> adapter(list).getItem(0).getStatus() == 1);
		assertEquals(1, server.product(1002).getInt("status"));
	}

	@Test
	public void scannedCodeIsSearched() {
		login();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.zxing_btn).performClick();
		// The scanner is built from the intent main recorded. Its content's first child is the
		// code field and its second the confirm button.
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content))
				.getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("6900007934838");
		layout.getChildAt(1).performClick();

		// The scanner starts SearchActivity with the code in RETURN_RESULT. The search screen runs
		// that search on creation, without a click.
		Intent intent = shadowOf(scanner).getNextStartedActivity();
		assertEquals("6900007934838", intent.getStringExtra("RETURN_RESULT"));
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup()
				.get();
		ListView list = list(screen, R.id.search_listview);
		awaitCount(list, 1);
		assertEquals("雪碧", adapter(list).getItem(0).getName());
	}
}
