package prireto.google.nexus.s;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test: it checks nothing, and the test command leaves it out). It runs the
 * app as README says, on the data folder named by -Dnews.data (the sample by default), and
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost(new File(System.getProperty("news.data", "stubs/newsdata")));
		try {
			Activity main = host.start();
			if (!(main instanceof Drip)) {
				System.out.println("splash closed: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			TabWidget tabs = Drip.tab_host.getTabWidget();
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				names.append(i > 0 ? " | " : "").append(((TextView) tabs.getChildTabViewAt(i)).getText());
			}
			System.out.println("Tabs: " + names);
			System.out.println("Device: " + ((TextView) main.findViewById(R.id.DeviceName)).getText());
			Lead lead = (Lead) ((Drip) main).getLocalActivityManager().getActivity("Home");
			ListView list = lead.getListView();
			System.out.println("Latest:");
			for (int i = 0; i < lead.tabAdapter.getCount(); i++) {
				View row = lead.tabAdapter.getView(i, null, (ViewGroup) list);
				System.out.println("  " + text(row, R.id.excerpt) + "  [" + text(row, R.id.date) + "]  " + text(row, R.id.description));
			}
		} finally {
			host.stop();
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
