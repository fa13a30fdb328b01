/*
 * Binds product rows for search results and drives the same two row actions as the product list.
 * Each row gets a click listener holding its item: a price tap opens the price dialog, and a
 * status tap opens a confirm dialog with a prepared JSON payload. Confirming casts the context to
 * SearchActivity and calls its setCurrPrice and updateProduct, so the adapter must be created with
 * that activity. Rows here always show the detail block, and the confirm title does not include
 * the product name.
 */
package com.norraria.llmerchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.library.bitmap.BitmapUtil;
import com.norraria.library.util.StringUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.activity.SearchActivity;
import com.norraria.llmerchat.entity.ProductItemBean;
import com.norraria.llmerchat.util.CustomDialog;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 搜索适配器
 */
public class SearchAdapter extends NorrariaBaseAdapter<ProductItemBean> {
	/**
	 * Needed by the dialogs and by the SearchActivity casts in their OK handlers.
	 */
	private Context context;

	public SearchAdapter(Context context, List<ProductItemBean> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.product_list_item;
	}

	@Override
	public void bindView(ViewHolder viewHolder, final int position,
			final ProductItemBean item) {
		CategoryProductClickListener categoryProductClickListener = new CategoryProductClickListener(
				item);
		LinearLayout layout = (LinearLayout) viewHolder
				.findViewById(R.id.item_category_product_view);
		Button statusButton = (Button) viewHolder.findViewById(R.id.buy_category);
		// Status 1 means on the shelf and gets the take-down label; every other status gets the
		// put-up label.
		if (1 == item.getStatus()) {
			statusButton.setBackgroundResource(R.drawable.button_entry);
			statusButton.setText("下架");
		} else {
			statusButton.setBackgroundResource(R.drawable.button);
			statusButton.setText("上架");
		}

		TextView textSoldNum = (TextView) viewHolder
				.findViewById(R.id.item_category_product_send_num);
		TextView text4ProductName = (TextView) viewHolder
				.findViewById(R.id.item_category_product_name);
		TextView text4ProductNewprice = (TextView) viewHolder
				.findViewById(R.id.item_category_product_newprice);
		// Shown as "¥" plus the price to two decimals, e.g. a price of "12.5" reads "¥12.50".
		text4ProductNewprice.setText("¥"
				+ dot2(StringUtil.str2Double(item.getPrice())));
		text4ProductName.setText(item.getName());
		ImageView image4ProductIcon = (ImageView) viewHolder
				.findViewById(R.id.item_category_product_icon);
		BitmapUtil.setImageBitmap(image4ProductIcon, item.getImage());
		TextView barcode = (TextView) viewHolder
				.findViewById(R.id.item_category_product_barcode);
		barcode.setText(item.getBarcode());
		textSoldNum.setText("已售" + item.getSold() + "件");
		// The price text and the status button share one listener that switches on view id.
		text4ProductNewprice
				.setOnClickListener(categoryProductClickListener);
		statusButton.setOnClickListener(categoryProductClickListener);
	}

	/**
	 * Locale.US keeps the decimal point a period. This matters because the result is also sent as
	 * the price value, not only shown.
	 */
	private String dot2(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private boolean isNull(String str) {
		return (str == null) || "".equals(str.trim())
				|| "NULL".equalsIgnoreCase(str);
	}

	/**
	 * Confirm dialog for a status change; flag true selects the take-down title. The payload array
	 * is built by the listener and passed through untouched.
	 */
	public void showNormal(final Context context, final boolean flag,
			final int productId, final JSONArray object) {
		final CustomDialog dialog = new CustomDialog(context,
				R.layout.product_dialog, R.style.CustomDialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		EditText price = (EditText) dialog.findViewById(R.id.new_price);
		final Button ok = (Button) dialog.findViewById(R.id.dialog_confirm);
		final Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(true);
		dialog.setCancelable(false);
		// The shared dialog layout has a price field, hidden here because only yes or no is asked.
		price.setVisibility(View.GONE);
		if (flag) {
			title.setText("确定将产品下架");
		} else {
			title.setText("确定将产品上架");
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the activity call, so it is gone whatever
				// updateProduct does.
				dialog.cancel();
				((SearchActivity) context).updateProduct(productId, object);
			}
		});
		dialog.show();
	}

	/**
	 * Price dialog; its OK handler validates the amount and sends it.
	 */
	public void showNormal(final Context context, final ProductItemBean mBean) {
		final CustomDialog dialog = new CustomDialog(context,
				R.layout.product_dialog, R.style.CustomDialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		final EditText price = (EditText) dialog.findViewById(R.id.new_price);
		price.setHint("请输入0~100000之间的金额");
		Button ok = (Button) dialog.findViewById(R.id.dialog_confirm);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(true);
		dialog.setCancelable(false);
		price.setVisibility(View.VISIBLE);
		title.setText("输入修改价格");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs after the dialog is closed, so a bad amount leaves only a toast.
				dialog.cancel();
				// The amount is rounded to two places before the range check. "0.004" rounds to
				// "0.00" and fails the above-0 test, while "99999.999" rounds to "100000.00" and
				// passes the upper bound.
				String mPrice=dot2(str2Double(price.getText().toString()));
				if(TextUtils.isEmpty(price.getText().toString())||str2Double(mPrice)<=0.00||str2Double(mPrice)>100000.00){
					ToastUtil.showToast(context, "请输入正确价格");
				}else{
					// A one-object array keyed by product_id and price; the same formatted string
					// also goes to setCurrPrice just after.
					JSONArray array=new JSONArray();
					JSONObject object=new JSONObject();
					try {
						object.put("product_id", mBean.getProduct_id());
						object.put("price",mPrice);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					((SearchActivity)context).setCurrPrice(dot2(str2Double(price.getText().toString())));
					((SearchActivity)context).updateProduct(mBean.getProduct_id(),array);	
				}
			}
		});
		dialog.show();

	}
	/**
	 * Returns 0.0 on any parse failure, including empty or non-numeric text, which the price check
	 * then rejects as not above 0.
	 */
	private double str2Double(String str){
		 double value = 0.0;
		 try {  
	            value = Double.parseDouble(str);  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } 
		 return value;
	}
	/**
	 * Created per bound row with that row's item.
	 */
	class CategoryProductClickListener implements View.OnClickListener {
		private ProductItemBean mBean;

		public CategoryProductClickListener(ProductItemBean bean) {
			this.mBean = bean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_category_product_newprice:
				showNormal(context, mBean);
				break;
			case R.id.buy_category:
				// Builds the payload for the opposite status: 1 becomes 0 and anything else
				// becomes 1.
				if (mBean.getStatus() == 1) {
					JSONArray array = new JSONArray();
					JSONObject object = new JSONObject();
					try {
						object.put("product_id", mBean.getProduct_id());
						object.put("status", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					showNormal(context, true, mBean.getProduct_id(), array);
				} else {
					JSONArray array = new JSONArray();
					JSONObject object = new JSONObject();
					try {
						object.put("product_id", mBean.getProduct_id());
						object.put("status", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					showNormal(context, false, mBean.getProduct_id(), array);
				}
				break;
			}
			// Called right after the dialog opens, not after the user confirms.
			notifyDataSetChanged();
		}
	}
}
