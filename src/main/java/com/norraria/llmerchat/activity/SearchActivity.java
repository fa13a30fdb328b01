/*
 * Searches the logged-in user's store for products by name or barcode and shows the results in a
 * pull-to-refresh list that loads further pages as the user nears its end. Every search, refresh
 * and page load uses the same factory call. The replies arrive in onHttpSuccess or onHttpFailed,
 * which merge pages into productBeans and the shared currentPageInfo. Row edits go the other way:
 * a caller sets currPrice when needed and then calls updateProduct, whose reply is applied to the
 * row recorded in currProductId.
 */
package com.norraria.llmerchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.library.factory.ServiceErrorCallBack;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.adapter.SearchAdapter;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.entity.NorrariaPageInfo;
import com.norraria.llmerchat.entity.ProductBean;
import com.norraria.llmerchat.entity.ProductItemBean;
import com.norraria.llmerchat.factory.ProductFatory;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.NetUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchActivity extends NorrariaActivity implements View.OnClickListener,
		UIRequestDataCallBack,ServiceErrorCallBack {
	private RelativeLayout back;
	private EditText proEdit;
	private ImageView searchImg;
	private PullToRefreshListView mListView;
	private ListView listView;
	private View loadMoreView; // 加载更多
	private TextView loadMoreTip;
	private ProgressBar loadMoreProgressBar;
	private ProductFatory factory;
	/**
	 * Paging state, replaced by each page 1 reply; later pages only advance its current page, so
	 * its last page comes from the most recent page 1 reply.
	 */
	private NorrariaPageInfo currentPageInfo;
	private int store_id;
	private int category_id;
	/**
	 * Search text sent with every request; refresh and load-more reuse it, so they repeat the last
	 * submitted search rather than whatever is currently typed.
	 */
	private String arg = "";
	private ArrayList<ProductItemBean> productBeans;
	/**
	 * True while a next-page request is outstanding; it blocks duplicate requests from repeated
	 * scroll events and decides whether a reply for a page after 1 is accepted.
	 */
	private boolean loadingMore;
	private int currProductId = -1;    // 正在更新的商品id
	/**
	 * "0" means the next update reply toggles the row's status; any other value is written as the
	 * row's new price and then reset to "0".
	 */
	private String currPrice = "0";
	private SearchAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search);
	}

	public SearchActivity() {
		super();
		productBeans = new ArrayList<ProductItemBean>();
		loadingMore = false;
	}
	
	@Override
	public void initView() {
		back = (RelativeLayout) findViewById(R.id.act_back);
		back.setVisibility(View.VISIBLE);
		proEdit = (EditText) findViewById(R.id.activity_search_edit);
		searchImg = (ImageView) findViewById(R.id.activity_search_button);
		mListView = (PullToRefreshListView) findViewById(R.id.search_listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mListView.getRefreshableView();
		setLoadMoreView();
		initPullToRefresh();
		listView.setFastScrollEnabled(false);
		back.setOnClickListener(this);
		searchImg.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setNorrariaTitle("搜索");
		// When not logged in, this stops before store_id and the factory are set and opens the
		// login screen instead.
		if (!UserFactory.hasLogin()) {
			Intent intent = new Intent(SearchActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		store_id = UserFactory.currentUser.getStore_id();
		currentPageInfo = new NorrariaPageInfo(0L, 1);
		factory = new ProductFatory(this);
		factory.setmErrorCallBack(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads page 1 of the last search.
				loadingMore = false;
				factory.getStoreCategoryProduct(store_id, category_id, -1, arg, 1);
			}
		});
		Intent intent = getIntent();
		// A value passed under RETURN_RESULT starts a search at once, as if it had been typed and
		// submitted.
		if (intent != null && intent.hasExtra("RETURN_RESULT")) {
			arg = intent.getStringExtra("RETURN_RESULT");
			if (TextUtils.isEmpty(arg)) {
				ToastUtil.showToast(this, "产品名称或产品条形码不能为空");
			} else {
				proEdit.setText(arg);
				getStoreCategoryProductData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.activity_search_button:
			// Only a button press copies the typed text into arg.
			arg = proEdit.getText().toString();
			if (TextUtils.isEmpty(arg)) {
				ToastUtil.showToast(this, "产品名称或产品条形码不能为空");
			} else {
				getStoreCategoryProductData();
			}
			break;
		default:
			break;
		}
	}

	private void setLoadMoreView() {
		loadMoreView = LayoutInflater.from(this)
				.inflate(R.layout.load_more, null);
		loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
		loadMoreProgressBar = (ProgressBar) loadMoreView
				.findViewById(R.id.load_more_progress);
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The null check covers scrolls that happen before initData creates the paging
				// state.
				if (currentPageInfo != null
						&& currentPageInfo.getCurrentPage() < currentPageInfo
								.getLastPage()) {
					// Loads the next page once the last visible row is within four rows of the
					// end; e.g. firstVisibleItem 10, 8 visible, 22 total gives 10 + 8 + 4 = 22 >=
					// 22, so it loads. totalItemCount includes the footer view.
					if (firstVisibleItem + visibleItemCount + 4 >= totalItemCount) {
						loadMoreData();
					}
				}
			}
		});
	}

	private void initPullToRefresh() {
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市配送一小时达");
	}

	private void loadMoreData() {
		if (!NetUtil.isNetworkAvailable(SearchActivity.this)) {
			ToastUtil.showToast(SearchActivity.this, "网络异常");
		} else if (!loadingMore) {
			// Cleared again when a page reply is handled in onHttpSuccess or a page request fails.
			loadingMore = true;
			// Asks for the page after the one last merged.
			factory.getStoreCategoryProduct(
					store_id,
					category_id,
					-1,
					arg,
					currentPageInfo.getCurrentPage() + 1);
		}
	}

	@Override
	public void onDBSuccess(int requestType, Object data) {

	}

	@Override
	public void onHttpSuccess(int requestType, Object data) {
		disDialog4LoadData();
		switch (requestType) {
		case HttpRequestIdConstant.RequestStoreCategoryProduct:
			NorrariaPageInfo pageInfo = (NorrariaPageInfo) data;
			ProductBean pBean = (ProductBean) pageInfo.getData();
			if (pBean == null || pBean.equals("[]"))
				return;
			// Page 1, from a new search or a refresh, replaces the list and adopts the reply's
			// paging info, including its last page; a new adapter is built each time.
			if (pageInfo.getCurrentPage() == 1) {
				productBeans.clear();
				productBeans.addAll(pBean.getProduct());
				currentPageInfo = pageInfo;
				adapter = new SearchAdapter(this,productBeans);
				mListView.setAdapter(adapter);
				loadingMore = false;
			} else if (loadingMore) {
				currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
				productBeans.addAll(pBean.getProduct());
				loadingMore = false;
			}
			// Before any page 1 reply there is no adapter, so the refresh indicator and footer
			// text are only updated once one exists.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				setLoadMoreTip();
			}
			break;
		// Update reply. It is matched to the row by currProductId, and at most one row changes.
		case HttpRequestIdConstant.RequestUpdateProduct:
			ToastUtil.showToast(this,data.toString());
			if (adapter != null) {
				for(int i = 0; i < productBeans.size(); i++) {
					if (currProductId == productBeans.get(i).getProduct_id()) {
						// Example: setCurrPrice("12.50") then an update sets the row price to
						// 12.50 and returns currPrice to "0"; with currPrice "0", a status of 1
						// becomes 0 and any other status becomes 1.
						if (!"0".equals(currPrice)) {
							productBeans.get(i).setPrice(currPrice);
							currPrice = "0";
							adapter.notifyDataSetChanged();
						} else {
							if (1 == productBeans.get(i).getStatus()) {
								productBeans.get(i).setStatus(0);
							} else {
								productBeans.get(i).setStatus(1);
							}
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onHttpFailed(int requestType, Object errorMsg) {
		disDialog4LoadData();
		mListView.onRefreshComplete();
		if (errorMsg != null) {
			switch (requestType) {
			case HttpRequestIdConstant.RequestStoreCategoryProduct:
				// Clearing the flag lets a later scroll retry the next page.
				loadingMore = false;
				// With store_id -1 the error is shown and the screen closes one second later.
				if (store_id == -1) {
					ToastUtil.showToast(getApplicationContext(), errorMsg.toString());
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 1000);
				}
				break;
			case HttpRequestIdConstant.RequestAddProductToCart:
			case HttpRequestIdConstant.RequestUpdateProduct:
				// Resetting currPrice keeps a price from a failed request from being applied to
				// the next update reply.
				currPrice = "0";
				ToastUtil.showToast(getApplicationContext(), errorMsg.toString());
				break;
			}
		}
			
	}
	@Override
	public void onHttpFailed(Object requestType, Object errorCode, Object errorMsg) {
		// Only update requests are handled here; error code 2002 opens the login screen.
		int rtype = (Integer) requestType;
		switch (rtype) {
		case HttpRequestIdConstant.RequestUpdateProduct:
			int ecode = (Integer) errorCode;
			switch (ecode) {
			case 2002:
				Intent intent = new Intent(this, LoginActivity.class);
				SearchActivity.this.startActivityForResult(intent, -1);
				break;
			}
			break;
		default:
			break;
		}
	}

	private void setLoadMoreTip() {
		// Example: current page 3 of last page 3 with an adapter count of 45 shows 加载完毕，共45条数据 and
		// hides the spinner; otherwise the footer shows the loading text and spinner.
		if (currentPageInfo.getCurrentPage() >= currentPageInfo.getLastPage()) {
			StringBuilder sb = new StringBuilder();
			sb.append("加载完毕");
			if (adapter != null) {
				sb.append("，共" + adapter.getCount() + "条数据");
			}
			loadMoreTip.setText(sb.toString());
			loadMoreProgressBar.setVisibility(View.GONE);
		} else {
			loadMoreTip.setText("正在加载数据");
			loadMoreProgressBar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Starts a fresh search at page 1 behind a loading dialog, which onHttpSuccess or onHttpFailed
	 * dismisses; without a network only a toast is shown.
	 */
	private void getStoreCategoryProductData() {
		if (!NetUtil.isNetworkAvailable(SearchActivity.this)) {
			ToastUtil.showToast(SearchActivity.this, "网络异常");
		} else {
			hideSoftInput();
			showDialog4LoadData();
			factory.getStoreCategoryProduct(store_id,
					category_id, -1, arg,1);
		}
	}
	
	public void setCurrPrice(String price) {
		currPrice = price;
	}
	
	/**
	 * Records productId before sending so the reply can find the row; to change a price, call
	 * setCurrPrice first, or the reply is treated as a status toggle.
	 */
	public void updateProduct(int productId, JSONArray jArray) {
		if (!NetUtil.isNetworkAvailable(SearchActivity.this)) {
			ToastUtil.showToast(this, "网络异常");
		} else {
			showDialog4LoadData();
			currProductId = productId;
			factory.updateProduct(
					store_id,
					UserFactory.currentUser.getId(),
					jArray);
		}
	}
}
