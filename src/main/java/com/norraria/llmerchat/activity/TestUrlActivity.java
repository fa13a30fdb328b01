/*
 * Edits the request address: the field starts with the current address, and confirming stores the
 * trimmed text and applies it at once.
 */
package com.norraria.llmerchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.util.ValueStorage;

/**
 * 接口地址设置：保存后立即生效，重启后保留
 */
public class TestUrlActivity extends NorrariaActivity {

	private EditText url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}

	@Override
	public void initView() {
		url = (EditText) findViewById(R.id.test_url);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void initData() {
		setNorrariaTitle("接口地址");
		url.setText(NorrariaHttpUtil.getUrl());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			String address = url.getText().toString().trim();
			// Stored so that NorrariaApplication picks it up at the next start; an empty entry is
			// stored as it is, and at that start the built-in test address is used instead.
			ValueStorage.put(StringConstant.Is_environment, address);
			NorrariaHttpUtil.setUrl(address);
			ToastUtil.showToast(this, "已保存");
			finish();
		}
	}
}
