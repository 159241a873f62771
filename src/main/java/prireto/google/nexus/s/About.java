package prireto.google.nexus.s;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page given in the extra "site_name" (the about page, or the banner's link).
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		WebView aboutWebView = (WebView) findViewById(R.id.aboutWebView);
		aboutWebView.loadUrl(getIntent().getStringExtra("site_name"));
	}
}
