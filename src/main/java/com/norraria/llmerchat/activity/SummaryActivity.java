/*
 * Lets the store user write a daily summary for a date taken from the clock and submit it through
 * the product factory. The text is kept as a draft in ValueStorage under the summary key. The
 * draft is loaded on start, wiped by the clear button, and overwritten with the submitted text
 * once the server accepts it.
 */
package com.norraria.llmerchat.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.factory.ProductFatory;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.NetUtil;
import com.norraria.llmerchat.util.ValueStorage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SummaryActivity extends NorrariaActivity implements
		View.OnClickListener,UIRequestDataCallBack {
	public final static String SUMMARY_HISTORY = "summary";
	private ProductFatory factory;
	private RelativeLayout back;
	private EditText content;
	private TextView date; 
	private Button clean; // 清空按钮
	private Button submit; // 提交按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_layout);
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void initView() {
		back = (RelativeLayout) findViewById(R.id.act_back);
		back.setVisibility(View.VISIBLE);
		date = (TextView)findViewById(R.id.summary_day_time);
		clean = (Button)findViewById(R.id.clean);
		submit = (Button)findViewById(R.id.summ_submit);
		content = (EditText)findViewById(R.id.summary_ed);
	}
 
	/**
	 * 初始化数据,注册监听
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void initData() {
		setNorrariaTitle("每日总结");
		Calendar cal = Calendar.getInstance();
		// Moves the clock back six hours before taking the date, so any time before 06:00 counts
		// as the previous day; e.g. 03:00 shows yesterday's date, 07:00 today's.
		long curTime = cal.getTimeInMillis() - 6*3600*1000;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date.setText(sDateFormat.format(new Date(curTime)));
		// Restores the saved text, which is the last submitted summary, or empty after a clear.
		content.setText(ValueStorage.getString(SUMMARY_HISTORY));
		back.setOnClickListener(this);
		clean.setOnClickListener(this);
		submit.setOnClickListener(this);
		factory = new ProductFatory(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.clean:
			content.setText("");
			// Clears the stored copy too, so reopening the screen starts empty.
			ValueStorage.put(SUMMARY_HISTORY,"");
			break;
		case R.id.summ_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit() {
		if (!NetUtil.isNetworkAvailable(SummaryActivity.this)) {
			ToastUtil.showToast(SummaryActivity.this, "网络异常");
		} else {
			String msg = content.getText().toString().trim();
			// The trimmed text needs at least 5 characters: "abcd  " trims to 4 and is rejected,
			// while "abcde" passes.
			if (msg.length() < 5) {
				ToastUtil.showToast(this, "请输入内容大于5个字");
				return;
			}	
			this.hideSoftInput();
			this.showDialog4LoadData();
			// Sends the displayed date string and the untrimmed text; the reply arrives in
			// onHttpSuccess or onHttpFailed.
			factory.submitSummary(
					UserFactory.currentUser.getStore_id(),
					date.getText().toString(),
					content.getText().toString());	
	}
}

	@Override
	public void onDBSuccess(int requestType, Object data) {
		
	}

	@Override
	public void onHttpSuccess(int requestType, Object data) {
		disDialog4LoadData();
		switch (requestType) {
			case HttpRequestIdConstant.RequestSummary:
				ToastUtil.showToast(this, "提交成功");
				// Saves what was submitted so the next visit shows it.
				ValueStorage.put(SUMMARY_HISTORY,content.getText().toString());
				finish();
			break;

			default:
				break;
		}
	}

	@Override
	public void onHttpFailed(int requestType, Object errorMsg) {
		// On failure the typed text stays in the field and the message is shown.
		disDialog4LoadData();
		ToastUtil.showToast(this, errorMsg.toString());
	}
}
