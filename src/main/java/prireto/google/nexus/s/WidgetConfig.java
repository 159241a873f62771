package prireto.google.nexus.s;

import android.app.Activity;
import android.os.Bundle;

public class WidgetConfig extends Activity {
	/**
	 * onCreate sets no content view and no result.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
}
