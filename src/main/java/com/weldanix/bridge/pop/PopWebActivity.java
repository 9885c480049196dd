/*
 * Shows a popup with a title and a WebView that loads the page named by the "url" extra. onCreate
 * reads "title" and "url" from the intent, sets the title text, enables JavaScript and starts
 * loading; the close button just finishes.
 */
package com.weldanix.bridge.pop;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.RootActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopWebActivity extends RootActivity {
	private Logger logger = LoggerFactory.getLogger(PopWebActivity.class);
	
	private WebView contentWeb;
	private TextView titleText;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		logger.debug("[ WebPopActivity Start ]");
		
		setContentView(R.layout.activity_web_view);

		// Both extras are cast to String, so a non-String value would throw ClassCastException,
		// and the intent must carry extras.
		url = (String) getIntent().getExtras().get("url");
		String title = (String) getIntent().getExtras().get("title");
		
		contentWeb = (WebView) findViewById(R.id.contentWeb);
		titleText = (TextView) findViewById(R.id.titleText);

		titleText.setText(title);
		
		// JavaScript must be on before loadUrl so scripts run on the first load.
		contentWeb.getSettings().setJavaScriptEnabled(true);
		contentWeb.loadUrl(url);
	}

	
	/**
	 * Finishes without setting a result.
	 */
	public void onCloseButton(View v){
		finish();
	}
	

}
