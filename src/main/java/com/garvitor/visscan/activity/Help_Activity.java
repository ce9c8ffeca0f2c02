package com.garvitor.visscan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.garvitor.visscan.R;

/**
 * Shows the help page named by the one extra it is given (an asset name, may carry a #anchor).
 * Each caller puts the name under its own key, so the single extra is read whatever its key.
 */
public class Help_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		Bundle extras = getIntent().getExtras();
		// Bundle defines no key order, so the caller must send exactly one extra; more than one
		// would make the chosen page arbitrary.
		String page = extras.getString(extras.keySet().iterator().next());
		((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/" + page);
	}
}
