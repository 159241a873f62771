/*
 * Starts the whole app against a temporary copy of the sample data, then checks the first screens,
 * the stored article tables, the ad area and the content provider. Most tests edit a file under
 * host.data before host.start, so the start-up reads the edited file. Shared state is read from
 * static fields of splash, Drip and Lead as the last start left them. tearDown stops the host, and
 * two tests stop it early so that the server cannot be reached.
 */
package prireto.google.nexus.s;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppHost host;
	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(AppHost.sampleCopy(tmp.getRoot()));
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstStartOpensTheMainScreenWithTheLatestPage() {
		// Deleting the thumbnail first lets the last assertion show that start-up writes 101.png
		// again.
		new File(splash.PATH + "101.png").delete();
		Activity main = host.start();

		assertTrue(main instanceof Drip);
		// The static lead_feed is expected to contain the first post's post_id element.
		assertTrue(splash.lead_feed.contains("<post_id>101</post_id>"));
		// The first service started is expected to be the C2DM REGISTER request.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(main.getApplication()).getNextStartedService().getAction());
		// Rows are read in _id order: five latest articles, the first being post 101 with its
		// title, credit line and widget flag 1.
		Cursor c = resolver.query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, null, null, null, "_id ASC");
		assertEquals(5, c.getCount());
		c.moveToFirst();
		assertEquals("Nexus S gets a fresh system update", c.getString(c.getColumnIndex("item")));
		assertEquals("Dana Cole, Acme News | DEC 15", c.getString(c.getColumnIndex("post_credit")));
		assertEquals(1, c.getInt(c.getColumnIndex("widget")));
		c.close();

		// Four tabs are expected, the last one titled "Get in sync".
		assertEquals(4, Drip.tab_host.getTabWidget().getTabCount());
		assertEquals("Get in sync", ((TextView) Drip.tab_host.getTabWidget().getChildTabViewAt(3)).getText());
		assertEquals("Google Nexus S", ((TextView) main.findViewById(R.id.DeviceName)).getText());
		// first run: the Categories tab, the Welcome alert, the house banner in place of the ad
		assertEquals("Categories", Drip.tab_host.getCurrentTabTag());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Welcome!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(View.VISIBLE, main.findViewById(R.id.Alternate).getVisibility());
		assertNull(main.findViewById(R.id.ad));
		// Drawable does not override equals, so this checks that the background is the very object
		// held in splash.sMap.
		assertEquals(splash.sMap, main.findViewById(R.id.SplashImg).getBackground());
		assertTrue(new File(splash.PATH + "101.png").exists());
	}

	@Test
	public void upgradeShowsWhatsNewAndBackAsksBeforeLeaving() throws Exception {
		// A version value is stored in PriretoVersion before start, and this run is expected to
		// open the Home tab and "What's New" instead of Categories and Welcome.
		FileOutputStream old = RuntimeEnvironment.getApplication().openFileOutput("PriretoVersion", 0);
		old.write("3.37".getBytes());
		old.close();
		Drip main = (Drip) host.start();

		assertEquals("Home", Drip.tab_host.getCurrentTabTag());
		assertEquals("What's New", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Back on Drip opens an "Exit" dialog. idle runs what the positive click posted to the
		// main looper before isFinishing is checked.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(exit).getTitle());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutABannerTheAdPlaceHidesWhenNoAdComes() throws Exception {
		File config = new File(host.data, "config.xml");
		String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		// Empties BANNER_URL and turns ADMOB_ENABLED from 0 to 1, so the ad view is used with no
		// house banner. Its listener is told at once that no ad came, hence BannerPlace GONE and
		// no_banner_atall set.
		text = text.replaceAll("<BANNER_URL>.*</BANNER_URL>", "<BANNER_URL></BANNER_URL>").replace("<ADMOB_ENABLED>0", "<ADMOB_ENABLED>1");
		Files.write(config.toPath(), text.getBytes("UTF-8"));
		Activity main = host.start();

		assertNull(main.findViewById(R.id.Alternate));
		assertEquals(View.GONE, main.findViewById(R.id.BannerPlace).getVisibility());
		assertTrue(splash.no_banner_atall);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeStartSpreadsTheTabsOverTheLongSide() {
		Activity main = host.start();

		// In landscape each of the four tabs gets a quarter of the screen width, integer-divided;
		// for example, 800 pixels gives 200.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels / 4,
				Drip.tab_host.getTabWidget().getChildTabViewAt(0).getLayoutParams().width);
	}

	@Test
	public void aDollarSignInTheFeedIsShown() throws Exception {
		File article = new File(host.data, "articles/101.xml");
		String text = new String(Files.readAllBytes(article.toPath()), "UTF-8");
		// &#36; is the XML character reference for '$', and the stored title must show the sign
		// itself.
		Files.write(article.toPath(), text.replace("fresh system update", "&#36;0 system update").getBytes("UTF-8"));
		host.start();

		Cursor c = resolver.query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, null, null, null, "_id ASC");
		c.moveToFirst();
		assertEquals("Nexus S gets a $0 system update", c.getString(c.getColumnIndex("item")));
		c.close();
	}

	@Test
	public void anEmptyRateValueKeepsTheDefault() throws Exception {
		File config = new File(host.data, "config.xml");
		String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		// An empty RATE_POPUP_ARTICLES element must neither stop the start nor move
		// rateAppThreshold from 3.
		Files.write(config.toPath(), text.replace("<RATE_POPUP_ARTICLES>3<", "<RATE_POPUP_ARTICLES><").getBytes("UTF-8"));

		assertTrue(host.start() instanceof Drip);
		assertEquals(3, splash.rateAppThreshold);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndExitDeletesThumbnails() throws Exception {
		Drip main = (Drip) host.start();
		// The Home tab's activity is a Lead list holding the five rows of the first page.
		Lead lead = (Lead) main.getLocalActivityManager().getActivity("Home");
		assertEquals(5, lead.tabAdapter.getCount());

		// onScroll(view, first 0, visible 6, total 6) reports that the last row is in view, the
		// case expected to load the next page.
		lead.scrollListener.onScroll(lead.getListView(), 0, 6, 6);
		// Polls at most 500 times 10 ms, about five seconds, while loadingMoreItems is set,
		// settling each round. One more settle runs whatever the last round left.
		for (int i = 0; i < 500 && Lead.loadingMoreItems.get(); i++) {
			Thread.sleep(10);
			host.settle();
		}
		host.settle();

		// Three more rows give 8 both in the adapter and in the table; no_more_items is set and
		// page reads 3.
		assertEquals(8, lead.tabAdapter.getCount());
		assertTrue(Lead.no_more_items);
		assertEquals(3, Lead.page);
		assertEquals(8, resolver.query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, null, null, null, null).getCount());

		assertTrue(new File(splash.PATH + "103.png").exists());
		// Destroying the local activities is expected to delete the downloaded thumbnails.
		main.getLocalActivityManager().dispatchDestroy(true);
		assertFalse(new File(splash.PATH + "103.png").exists());
	}

	@Test
	public void providerServesEachTableByTableAndById() {
		Uri[] tables = { ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, ArticlesContentProvider.WEEKLY_ARTICLES_CONTENT_URI,
				ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI, ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI };
		// For each table: two inserts, then type checks for the dir and item forms, then an update
		// by id. Of the deletes, the by-id delete whose selection matches nothing removes 0,
		// without a selection it removes 1, and the table delete removes the one row left.
		for (Uri table : tables) {
			ContentValues cv = new ContentValues();
			cv.put("item", "first");
			Uri one = resolver.insert(table, cv);
			cv.put("item", "second");
			Uri two = resolver.insert(table, cv);
			assertTrue(resolver.getType(table).startsWith("vnd.android.cursor.dir/"));
			assertTrue(resolver.getType(one).startsWith("vnd.android.cursor.item/"));

			cv.put("item", "changed");
			assertEquals(1, resolver.update(one, cv, null, null));
			Cursor c = resolver.query(one, new String[] { "item" }, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals("changed", c.getString(0));
			assertEquals(1, c.getCount());
			c.close();

			assertEquals(0, resolver.delete(two, "item = ?", new String[] { "changed" }));
			assertEquals(1, resolver.delete(two, null, null));
			assertEquals(1, resolver.delete(table, null, null));
		}
		Uri unknown = Uri.parse("content://prireto.google.nexus.s.data.ArticlesContentProvider/other_articles");
		// Unknown paths and an insert on an item URI must throw IllegalArgumentException. The
		// AssertionError raised in the try is not swallowed, since the catch takes only
		// IllegalArgumentException.
		for (Runnable call : new Runnable[] { () -> resolver.query(unknown, null, null, null, null), () -> resolver.getType(unknown),
				() -> resolver.delete(unknown, null, null), () -> resolver.update(unknown, new ContentValues(), null, null),
				() -> resolver.insert(Uri.withAppendedPath(tables[0], "7"), new ContentValues()) }) {
			try {
				call.run();
				throw new AssertionError("accepted");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void unreachableServerShowsTheToastAndCloses() {
		// Stopping the host before splash runs leaves the start-up unable to reach the server.
		host.stop();
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		host.settle();

		assertEquals("Can't connect to our servers. Please make sure you have Internet connection and try again.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		// No activity is started: splash closes without opening Drip.
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
