package prireto.google.nexus.s;

import android.app.Activity;
import android.os.Bundle;

public class WidgetConfig extends Activity {
	/**
	 * onCreate sets no content view: it accepts the widget and returns at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
