/*
 * Tests the tabs of the main screen after a full start: popular articles by period, deals, and the
 * sync tab's log-in and log-out. setUp writes views.txt before start, so the popularity lists
 * depend on view records dated relative to today. tab switches the TabHost, settles, then looks up
 * the child activity by its tag. column reads one column of a provider table in _id order, the
 * order in which the lists are compared.
 */
package prireto.google.nexus.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppHost host;
	private Drip main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(AppHost.sampleCopy(tmp.getRoot()));
		// views: 106 only long ago, 108 this month, 104 and 102 this week
		StringBuilder views = new StringBuilder();
		// Each pair is a post id and an age in days. For example, {108, 20} is 20 days back,
		// inside a month but outside a week. The views per post are 106 five, 104 three, 102 two
		// and 108 one.
		String[][] recorded = { { "106", "100" }, { "106", "100" }, { "106", "100" }, { "106", "100" }, { "106", "100" },
				{ "108", "20" }, { "104", "1" }, { "104", "1" }, { "104", "1" }, { "102", "0" }, { "102", "0" } };
		for (String[] v : recorded) {
			// Long.parseLong makes the product a long, which is needed because 100 days is
			// 8,640,000,000 ms, past the int range. Each view becomes one "id yyyy-MM-dd" line in
			// US locale.
			Date day = new Date(System.currentTimeMillis() - Long.parseLong(v[1]) * 24 * 60 * 60 * 1000);
			views.append(v[0]).append(' ').append(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day)).append('\n');
		}
		Files.write(new File(host.data, "views.txt").toPath(), views.toString().getBytes("UTF-8"));
		main = (Drip) host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Activity tab(int index, String tag) {
		Drip.tab_host.setCurrentTab(index);
		host.settle();
		return main.getLocalActivityManager().getActivity(tag);
	}

	private static List<String> column(Uri table, String name) {
		List<String> values = new ArrayList<String>();
		// Drip.ctx is the static context that the start left set.
		Cursor c = Drip.ctx.getContentResolver().query(table, new String[] { name }, null, null, "_id ASC");
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	@Test
	public void popularTabListsTheServersOrderAndOpensTheArticle() {
		Categories categories = (Categories) main.getLocalActivityManager().getActivity("Categories");

		// the first run shows the top list
		assertEquals(List.of("106", "104", "102", "108"), column(ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI, "post_id"));
		assertEquals(4, categories.getListAdapter().getCount());
		// The loading dialog must be gone once the list is filled.
		assertFalse(Drip.dialog.isShowing());

		// Position 1 selects the second row, 104, so Home opens on the highlights table showing
		// 2/4.
		categories.onListItemClick(categories.getListView(), null, 1, 1);
		Home home = (Home) host.follow(categories);
		assertEquals(ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI, home.getIntent().getData());
		assertEquals("2/4", home.which_post.getText().toString());
		assertTrue(shadowOf(home.webView).getLastLoadDataWithBaseURL().data.contains("Battery saving settings worth a look"));
	}

	@Test
	public void periodControlsSwitchListAndTableAndAFailedFetchKeepsTheList() {
		Categories categories = (Categories) main.getLocalActivityManager().getActivity("Categories");

		categories.findViewById(R.id.Weekly).performClick();
		host.settle();
		// Weekly keeps only views within a week, 104 at one day and 102 today, so 106 and 108 are
		// left out.
		assertEquals(List.of("104", "102"), column(ArticlesContentProvider.WEEKLY_ARTICLES_CONTENT_URI, "post_id"));
		assertEquals(2, categories.getListAdapter().getCount());

		categories.findViewById(R.id.Monthly).performClick();
		host.settle();
		// Monthly adds 108 at 20 days, and 106 stays out at 100 days.
		assertEquals(List.of("104", "102", "108"), column(ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI, "post_id"));
		assertEquals(3, categories.getListAdapter().getCount());

		categories.findViewById(R.id.Weekly).performClick();
		host.settle();
		// With the host stopped and a progress dialog shown by hand, the Monthly fetch fails. The
		// adapter must still hold the three monthly rows stored earlier, and the dialog must be
		// dismissed.
		host.stop();
		Drip.dialog = ProgressDialog.show(main, "", "Loading. Please wait...", true);
		categories.findViewById(R.id.Monthly).performClick();
		host.settle();
		assertEquals(3, categories.getListAdapter().getCount());
		assertFalse(Drip.dialog.isShowing());
	}

	@Test
	public void dealsTabListsTheDealsAndOpensOne() {
		Deals deals = (Deals) tab(Drip.DEALS, "Deals");
		ListAdapter list = deals.getListAdapter();

		assertEquals(3, list.getCount());
		// Items are the deal titles. Clicking row 1 opens About with that deal's address in
		// site_name.
		assertEquals("Nexus S car dock, half price", list.getItem(0));
		assertEquals("Extended battery with a free case", list.getItem(2));
		deals.onListItemClick(deals.getListView(), null, 1, 1);
		Intent about = shadowOf(deals).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		assertEquals("http://deals.example/screen-protectors", about.getStringExtra("site_name"));
	}

	@Test
	public void dealsTabStaysEmptyWhenTheFeedIsMissing() {
		// Without deals.xml the tab shows an empty list rather than failing.
		new File(host.data, "deals.xml").delete();
		Deals deals = (Deals) tab(Drip.DEALS, "Deals");

		assertEquals(0, deals.getListAdapter().getCount());
	}

	@Test
	public void syncTabLogsInRegistersThePostsToTheWallAndLogsOut() {
		// The registration id is set first, so the user record sent at log-in carries it as
		// c2dm_id.
		splash.C2DMRegistrationId = "device-7";
		Face face = (Face) tab(Drip.SYNC, "Get in sync");
		TextView text = (TextView) face.findViewById(R.id.RegisterText);
		CharSequence start = text.getText();
		LoginButton button = (LoginButton) face.findViewById(R.id.login);

		// The first click logs in: the server gets one user with the session's token, the device
		// id and the product, one post goes out, and the text and button switch to the logged-in
		// state.
		button.performClick();
		host.settle();
		assertEquals(1, host.server.users().size());
		assertEquals(Face.facebook.getAccessToken(), host.server.users().get(0).get("access_token"));
		assertEquals("device-7", host.server.users().get(0).get("c2dm_id"));
		assertEquals(Drip.PRODUCT_ID, host.server.users().get(0).get("product"));
		Bundle post = Face.facebook.getPosts().get(0);
		assertEquals("I read Nexus S news on my phone", post.getString("name"));
		assertEquals("The latest news, popular stories and deals for the Nexus S.", post.getString("description"));
		assertEquals("Your app is in sync with Facebook.", text.getText());
		assertEquals(R.drawable.logout, shadowOf(button.getDrawable()).getCreatedFromResId());

		// The second click ends the session and restores the original text and the login drawable.
		button.performClick();
		assertFalse(Face.facebook.isSessionValid());
		assertEquals(start, text.getText());
		assertEquals(R.drawable.login, shadowOf(button.getDrawable()).getCreatedFromResId());
	}
}
