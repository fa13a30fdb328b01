/*
 * Stand-in for the camera barcode scanner that the app starts (the scanner library cannot be had
 * here, and a camera is a device). The code is typed instead of scanned; on confirm SearchActivity
 * is started with it as the extra RETURN_RESULT, as the scanner hands on a scanned code.
 */
package com.google.zxing.lelai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norraria.llmerchat.activity.SearchActivity;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setHint("条形码");
		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaptureActivity.this, SearchActivity.class);
				intent.putExtra("RETURN_RESULT", code.getText().toString());
				startActivity(intent);
				finish();
			}
		});
		layout.addView(code);
		layout.addView(confirm);
		setContentView(layout);
	}
}
