/*
 * Shows a store's products as a paged pull-to-refresh list beside an expandable category tree, and
 * lets the screen change product prices and statuses. After the login check, initData asks the
 * factory for the category tree and page 1 of products, and every reply comes back through
 * onHttpSuccess or onHttpFailed, keyed by request id. The fields category_id, status and
 * currentPageInfo are shared state: tab clicks, category clicks and paging read and change them,
 * then fetch again. Paging appends to productBeans, the list the adapter holds, and loadingMore
 * keeps the appends in order.
 */
package com.norraria.llmerchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.library.factory.ServiceErrorCallBack;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.adapter.ExampleAdapter;
import com.norraria.llmerchat.adapter.ProductAdapter;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.entity.NorrariaPageInfo;
import com.norraria.llmerchat.entity.ProductBean;
import com.norraria.llmerchat.entity.ProductItemBean;
import com.norraria.llmerchat.entity.ProductParentBean;
import com.norraria.llmerchat.factory.ProductFatory;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.ui.AnimatedExpandableListView;
import com.norraria.llmerchat.util.NetUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProductListActivity extends NorrariaActivity implements
		UIRequestDataCallBack, View.OnClickListener, ServiceErrorCallBack {

	/**
	 * Sends every HTTP request; replies come back to this activity because the factory is built
	 * with it and given it as the error callback.
	 */
	private ProductFatory factory;

	private RelativeLayout back, searchLayout;
	private TextView allProduct, partProduct;
	private PullToRefreshListView mListView;
	private ListView listView;
	private View loadMoreView;
	private ProgressBar loadMoreProgressBar;
	private TextView loadMoreTip;
	private AnimatedExpandableListView expandListView;

	/**
	 * category_id 0 means no category filter; tab clicks and category clicks overwrite it before
	 * they fetch again.
	 */
	private int store_id, category_id, city_id;
	/**
	 * Status filter sent with every product request: -1 comes from the all-products tab, 0 from
	 * the part-products tab.
	 */
	private int status = -1;

	/**
	 * Paging state; after a page-1 reply it is replaced by that reply's page info, and later
	 * appended pages only advance its current page.
	 */
	private NorrariaPageInfo currentPageInfo;

	private ExampleAdapter expandAdapter;
	private ProductAdapter adapter;

	/**
	 * Backing list handed to each new ProductAdapter; it is changed in place so that
	 * notifyDataSetChanged shows appends and edits.
	 */
	private ArrayList<ProductItemBean> productBeans = new ArrayList<ProductItemBean>();

	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
	}

	@Override
	public void initView() {
		back = (RelativeLayout) findViewById(R.id.act_back);
		back.setVisibility(View.VISIBLE);
		allProduct = (TextView) findViewById(R.id.all_product);
		partProduct = (TextView) findViewById(R.id.part_product);
		searchLayout = (RelativeLayout) findViewById(R.id.shop_detail_search);
		// updateGroupView runs here and returns at once, because expandAdapter is still null
		// before the category reply arrives.
		showProductLayoutColor(0);
		mListView = (PullToRefreshListView) findViewById(R.id.shop_detail_listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mListView.getRefreshableView();
		// Must run after listView is taken from mListView, since it adds the footer and scroll
		// listener to that inner list.
		setLoadMoreView();
		initPullToRefresh();
		listView.setFastScrollEnabled(false);

		expandListView = (AnimatedExpandableListView) findViewById(R.id.shop_detail_catory_listview);
		back.setOnClickListener(this);
		allProduct.setOnClickListener(this);
		partProduct.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setNorrariaTitle("商品管理");

		// currentUser is read just below, so a missing login sends the user to LoginActivity and
		// stops setup here.
		if (!UserFactory.hasLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		store_id = UserFactory.currentUser.getStore_id();
		city_id = UserFactory.currentUser.getCity_id();
		category_id = 0;
		currentPageInfo = new NorrariaPageInfo(0L, 1);
		factory = new ProductFatory(this);
		factory.setmErrorCallBack(this);
		// Only a warning: the dialog is shown and both requests are still sent.
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
		}
		showDialog4LoadData();
		// The category and product requests go out together, and each reply dismisses the loading
		// dialog.
		factory.getStoreCategory(city_id, store_id);
		factory.getStoreCategoryProduct(store_id, category_id, status, 1);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull from the header reloads page 1 and clears loadingMore, so the
						// page-1 reply resets the list.
						if (mListView.isHeaderShown()) {// 刷新
							loadingMore = false;
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							factory.getStoreCategoryProduct(store_id,
									category_id, status, 1);
						} else {// 加载更多
							// On the last page nothing is requested; a delayed runnable ends the
							// refresh state after 1000 ms and shows a toast.
							if (currentPageInfo.getCurrentPage() == currentPageInfo
									.getLastPage()) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										mListView.onRefreshComplete();
										mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										Toast.makeText(ProductListActivity.this,
												"已经是最后一条数据", Toast.LENGTH_LONG)
												.show();
									}
								}, 1000);
							} else {
								factory.getStoreCategoryProduct(store_id,
										category_id, status, currentPageInfo
												.getCurrentPage() + 1);
							}
						}
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_detail_search:// 跳转到搜索界面
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;

		case R.id.all_product:
			category_id = 0;
			status = -1;
			getStoreCategoryProductData();
			break;

		case R.id.part_product:
			category_id = 0;
			status = 0;
			getStoreCategoryProductData();
			break;

		case R.id.act_back:
			finish();
			break;
		}

	}

	private void setLoadMoreView() {
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);
		loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
		loadMoreProgressBar = (ProgressBar) loadMoreView
				.findViewById(R.id.load_more_progress);

		// The footer shows the load-more tip and spinner, and setLoadMoreTip updates it after each
		// product reply.
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (currentPageInfo != null
						&& currentPageInfo.getCurrentPage() < currentPageInfo
								.getLastPage()) {
					// Prefetch window of 4 items; the total also counts the footer. Example: first
					// 10, visible 8, total 22 gives 22 >= 22, so loadMoreData runs, and it keeps
					// firing on later scrolls until loadingMore blocks it.
					if (firstVisibleItem + visibleItemCount + 4 >= totalItemCount) {
						loadMoreData();
					}
				}
			}
		});

	}

	private void initPullToRefresh() {
		ILoadingLayout mLoadingLayout = mListView.getLoadingLayoutProxy(true,
				false);
		mLoadingLayout.setPullLabel("下拉刷新...");
		mLoadingLayout.setRefreshingLabel("更新中...");
		mLoadingLayout.setReleaseLabel("松开刷新...");
		mLoadingLayout.setLastUpdatedLabel("超市配送一小时达");
	}

	private void loadMoreData() {
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
			return;
		}

		// onScroll fires many times while near the end, so this flag lets only one next-page
		// request be in flight. The page-1 handler, the matching next-page response and a failed
		// page request clear it.
		if (!loadingMore) {
			loadingMore = true;
			factory.getStoreCategoryProduct(store_id, category_id, status,
					currentPageInfo.getCurrentPage() + 1);
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// Dismissed for every request id, including ones this switch does not handle.
		disDialog4LoadData();
		switch (requestId) {
		case HttpRequestIdConstant.RequestUpdateProduct:
			ToastUtil.showToast(this, object.toString());
			if (adapter != null) {
				for (int i = 0; i < productBeans.size(); i++) {
					// currProductId was stored by updateProduct; only the first matching row is
					// changed.
					if (currProductId == productBeans.get(i).getProduct_id()) {
						// A pending price (not "0") is applied and reset to "0", and the status
						// toggle is skipped for this reply.
						if (!"0".equals(currPrice)) {
							productBeans.get(i).setPrice(currPrice);
							currPrice = "0";
							adapter.notifyDataSetChanged();

							break;
						}
						// Without a pending price, the reply toggles the row's status: 1 becomes
						// 0, anything else becomes 1.
						if (1 == productBeans.get(i).getStatus()) {
							productBeans.get(i).setStatus(0);
						} else {
							productBeans.get(i).setStatus(1);
							// Under the status-0 filter, a row that has just become status 1 is
							// hidden instead of removed from the list.
							if (status == 0) {
								productBeans.get(i).setShow(false);
							} else {
								productBeans.get(i).setShow(true);
							}

						}
						adapter.notifyDataSetChanged();

						break;
					}
				}

			}
			break;
		case HttpRequestIdConstant.RequestStoreCategory:
			// Unchecked cast; the factory's reply for this id is used as a list of category
			// groups.
			ArrayList<ProductParentBean> currentList = (ArrayList<ProductParentBean>) object;
			expandCurrentListView(currentList);

			break;
		case HttpRequestIdConstant.RequestStoreCategoryProduct:
			NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
			ProductBean bean = (ProductBean) pageInfo.getData();
			if (bean != null && !bean.equals("[]")) {
				// Page 1 replaces the list and the adapter, resets loadingMore and syncs the
				// category tree to category_id.
				if (pageInfo.getCurrentPage() == 1) {
					productBeans.clear();
					productBeans.addAll(bean.getProduct());
					currentPageInfo = pageInfo;
					adapter = new ProductAdapter(this, productBeans);
					mListView.setAdapter(adapter);
					loadingMore = false;
					updateGroupView();
				} else {
					// A later page is appended only while loadingMore is set, so a page reply that
					// arrives with the flag clear is dropped.
					if (loadingMore) {
						currentPageInfo.setCurrentPage(pageInfo
								.getCurrentPage());
						productBeans.addAll(bean.getProduct());
						loadingMore = false;
					}
				}

				// adapter stays null until the first page-1 reply, so earlier replies do not touch
				// the list UI.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					setLoadMoreTip();
				}
			}
			break;
		}

	}

	@Override
	public void onHttpFailed(int requestId, Object object) {
		disDialog4LoadData();
		// Ends the pull state on any failure, so the header spinner never hangs.
		mListView.onRefreshComplete();
		if (object != null) {
			switch (requestId) {
			case HttpRequestIdConstant.RequestStoreCategoryProduct:
				// Clearing the flag lets the next scroll retry the page that failed.
				loadingMore = false;
				// With no valid store id the screen cannot load, so it shows the error and closes
				// after 1000 ms.
				if (store_id == -1) {
					ToastUtil
							.showToast(getApplicationContext(), object.toString());
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 1000);
				}
				break;
			case HttpRequestIdConstant.RequestUpdateProduct:
				// Drops the pending price, so the next update reply goes back to toggling status.
				currPrice = "0";
				ToastUtil
						.showToast(getApplicationContext(), object.toString());
				break;
			}
		}
	}

	@Override
	public void onHttpFailed(Object requestId, Object errorCode, Object object) {
		// Only this request id paired with this error code opens LoginActivity; any other pair is
		// ignored. Both arguments must be Integers, or the casts throw ClassCastException.
		if (((Integer) requestId).intValue() == HttpRequestIdConstant.RequestUpdateProduct
				&& ((Integer) errorCode).intValue() == 2002) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(loginIntent, -1);
		}

	}

	private void setLoadMoreTip() {
		// Example: current page 3 of last page 3 shows the finished tip; the row count is appended
		// unless status is 0, and the spinner is hidden.
		if (currentPageInfo.getCurrentPage() >= currentPageInfo.getLastPage()) {
			String tip = "加载完毕";
			if (adapter != null){
				if (status!=0){
					tip += "，共" + adapter.getCount() + "条数据";
				}
			}
			loadMoreTip.setText(tip);
			loadMoreProgressBar.setVisibility(View.GONE);
		} else {
			loadMoreTip.setText("正在加载数据");
			loadMoreProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tab colours are updated first, even when the network check then stops the fetch.
	 */
	private void getStoreCategoryProductData() {
		if (status == -1) {
			showProductLayoutColor(0);
		} else {
			showProductLayoutColor(1);
		}

		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
			return;
		} else {
			showDialog4LoadData();
			// Always asks for page 1, so the reply replaces the list instead of appending.
			factory.getStoreCategoryProduct(store_id, category_id, status, 1);
		}
	}

	private void expandCurrentListView(
			final ArrayList<ProductParentBean> currList) {
		if (currList == null || "[]".equals(currList)) {
			return;
		}
		// A new adapter is built for each category reply and marked with the current category_id.
		expandAdapter = new ExampleAdapter(this, currList);
		expandListView.setAdapter(expandAdapter);
		expandAdapter.setCurrentCategoryId(category_id);
		expandAdapter.notifyDataSetChanged();

		// Opens only the group whose id equals category_id, so a selected child category's group
		// is not opened here.
		for (int i = 0; i < currList.size(); i++) {// 展开当前类目所在的组，收起其余
			ProductParentBean parentBean = (ProductParentBean) expandAdapter
					.getGroup(i);
			if (parentBean.getId() == category_id) {//根据类目ID刷新状态
				expandListView.expandGroupWithAnimation(i);
			} else {
				expandListView.collapseGroupWithAnimation(i);
			}
		}

		expandListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Keeps at most one group open by collapsing the rest whenever one
						// expands.
						for (int i = 0; i < currList.size(); i++) {
							if (groupPosition != i) {
								expandListView.collapseGroupWithAnimation(i);
							}

						}
					}
				});

		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						expandListView.setSelectedGroup(groupPosition);
						// Products are fetched again only when the clicked group's id differs from
						// category_id, so clicking the open group only toggles it.
						if (category_id != currList.get(groupPosition).getId()) {// 类目变化时才重新加载
							category_id = currList.get(groupPosition).getId();
							expandAdapter.setCurrentCategoryId(category_id);
							expandAdapter.notifyDataSetChanged();
							getStoreCategoryProductData();
						}

						if (expandListView.isGroupExpanded(groupPosition)) {
							expandListView
									.collapseGroupWithAnimation(groupPosition);
						} else {
							expandListView
									.expandGroupWithAnimation(groupPosition);
						}

						// Returning true consumes the click, so the default toggle does not undo
						// the animated one above.
						return true;
					}
				});

		expandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// A child selects its own category id, and the list is fetched again
						// unconditionally.
						category_id = currList.get(groupPosition)
								.getChild_category().get(childPosition).getId();
						expandAdapter.setCurrentCategoryId(category_id);
						expandAdapter.notifyDataSetChanged();
						getStoreCategoryProductData();
						// Returning false lets the list's default child-click handling run as
						// well.
						return false;
					}
				});
	}

	/**
	 * Marks category_id in the tree: a top-level match selects that group, and a child match opens
	 * its parent group and collapses the others. Each group's children are checked before the loop
	 * moves to the next group.
	 */
	private void updateGroupView() {
		// It does nothing before the tree exists or when no category (0) is chosen.
		if (expandAdapter == null || category_id == 0) {
			return;
		}
		for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
			ProductParentBean parentBean = (ProductParentBean) expandAdapter
					.getGroup(i);
			if (parentBean.getId() == category_id) {
				expandAdapter.setSelectedPosition(i, 0);
				expandAdapter.notifyDataSetChanged();
				break;
			}
			for (int j = 0; j < parentBean.getChild_category().size(); j++) {
				if (parentBean.getChild_category().get(j).getId() == category_id) {
					for (int k = 0; k < expandAdapter.getGroupCount(); k++) {
						if (k == i) {
							expandListView.expandGroup(k);
						} else {
							expandListView.collapseGroup(k);
						}
					}

					expandAdapter.setCurrentCategoryId(category_id);
					expandAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Sentinel "0" means no price change is pending; setCurrPrice sets a price that the next
	 * update reply applies to the row.
	 */
	private String currPrice = "0";

	public void setCurrPrice(String currPrice) {
		this.currPrice = currPrice;
	}

	/**
	 * -1 until the first updateProduct call.
	 */
	private int currProductId = -1;

	public void updateProduct(int productid, JSONArray productlist) {
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
			return;
		}
		showDialog4LoadData();
		// The id is stored so the update response can find the row to update.
		currProductId = productid;
		// The reply goes to the RequestUpdateProduct branches, which use currProductId and
		// currPrice.
		factory.updateProduct(store_id, UserFactory.currentUser.getId(),
				productlist);
	}

	/**
	 * Index 0 highlights the all-products tab and 1 the part-products tab; any other index changes
	 * nothing.
	 */
	private void showProductLayoutColor(int index) {
		switch (index) {
		case 0:
			allProduct
					.setTextColor(getResources().getColor(R.color.index_red));
			partProduct.setTextColor(getResources().getColor(
					R.color.app_text_color));
			updateGroupView();
			break;
		case 1:
			allProduct.setTextColor(getResources().getColor(
					R.color.app_text_color));
			partProduct.setTextColor(getResources().getColor(R.color.index_red));
			updateGroupView();
			break;
		}
	}

}
