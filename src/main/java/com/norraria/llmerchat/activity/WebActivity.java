/*
 * Shows the page named by the url extra in a WebView with JavaScript on; the back control calls
 * the base activity's back.
 */
package com.norraria.llmerchat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norraria.llmerchat.R;

/**
 * 报表页面：显示 extra "url" 的网页
 */
public class WebActivity extends NorrariaActivity {

	private View back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
	}

	@Override
	public void initView() {
		back = findViewById(R.id.act_back);
		back.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.activity_web_webview);
	}

	@Override
	public void initData() {
		back.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links loading inside this view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_back) {
			back();
		}
	}
}
