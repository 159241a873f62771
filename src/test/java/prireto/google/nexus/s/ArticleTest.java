/*
 * Runs the app end to end under Robolectric against NewsServer on a temporary copy of the sample
 * data. setUp launches through splash to the Drip screen and takes its "Home" tab activity, a
 * Lead. The tests then drive reading and paging an article, sharing and links, a notification for
 * an unknown post, the banner, the options menu and notification switch, the rating dialog, and
 * media playback. Started intents are consumed in order from Robolectric's queues, so each
 * assertion takes the next one.
 */
package prireto.google.nexus.s;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Menu;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppHost host;
	private Drip main;
	private Lead lead;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own copy of the sample data, so nothing it changes carries into the
		// next test.
		host = new AppHost(AppHost.sampleCopy(tmp.getRoot()));
		main = (Drip) host.start();
		lead = (Lead) main.getLocalActivityManager().getActivity("Home");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Intent nextStarted() {
		// Each call removes one intent from main's queue; activities that Lead starts are read
		// from here too.
		return shadowOf((Activity) main).getNextStartedActivity();
	}

	private String page(Home home) {
		return shadowOf(home.webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void tappedRowOpensTheArticleToReadShareAndStepThrough() throws Exception {
		// Position 1 is the second of the five stored rows, hence "2/5"; the server then counts
		// one view of post 102.
		lead.onListItemClick(lead.getListView(), null, 1, 1);
		Home home = (Home) host.follow(lead);

		assertEquals("2/5", ((TextView) home.findViewById(R.id.WhichPost)).getText().toString());
		assertTrue(page(home).contains("Five tips for the Nexus S camera"));
		assertTrue(page(home).contains("Phone Weekly | DEC 14"));
		assertTrue(page(home).contains("Small changes to the camera settings"));
		assertEquals(1, host.server.views("102", 0));

		home.findViewById(R.id.NextPost).performClick();
		assertEquals("3/5", home.which_post.getText().toString());
		assertTrue(page(home).contains("NFC on the Nexus S"));
		// Two steps back from 3/5 reach the first row.
		home.findViewById(R.id.LastPost).performClick();
		home.findViewById(R.id.LastPost).performClick();
		assertEquals("1/5", home.which_post.getText().toString());

		// The share goes through a chooser whose wrapped intent carries the row's title and link
		// as text.
		home.findViewById(R.id.AndroidShare).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Nexus S gets a fresh system update http://news.example/?p=101 via Prireto",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		home.findViewById(R.id.SitePointer).performClick();
		Intent source = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, source.getAction());
		assertEquals("http://news.example/2026/12/101.html", source.getDataString());

		// A link followed inside the article page is sent out as a new activity with that URL.
		shadowOf(home.webView).getWebViewClient().shouldOverrideUrlLoading(home.webView, "http://other.example/page");
		assertEquals("http://other.example/page", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void notificationForAPostNotStoredOpensTheMainScreen() {
		// Post "999" isn't among the stored rows, so Home finishes during create and starts Drip
		// instead.
		Intent open = new Intent().setClass(main, Home.class).putExtra("origin", Home.ORIGIN_NOTIFICATION).putExtra("id", "999")
				.setData(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI);
		Home home = Robolectric.buildActivity(Home.class, open).create().get();

		assertTrue(home.isFinishing());
		assertEquals(Drip.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bannerOpensAboutOnTheBannersLink() {
		main.findViewById(R.id.Alternate).performClick();
		About about = (About) host.follow(main);

		assertEquals("http://news.example/offers.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.aboutWebView)).getLastLoadedUrl());
	}

	@Test
	public void optionsMenuStartsItsIntentsAndFlipsNotifications() {
		// The same menu works on the main screen and on the Lead tab; each selection consumes
		// exactly one started intent.
		for (Activity screen : new Activity[] { main, lead }) {
			Menu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			assertEquals("Disable Notifications", menu.findItem(R.id.Notification).getTitle());

			screen.onOptionsItemSelected(menu.findItem(R.id.Rate));
			assertEquals("market://details?id=prireto.google.nexus.s", nextStarted().getDataString());
			screen.onOptionsItemSelected(menu.findItem(R.id.Contacts));
			assertEquals("mailto:info@news.example", nextStarted().getDataString());
			screen.onOptionsItemSelected(menu.findItem(R.id.Visit));
			assertTrue(nextStarted().getDataString().contains("utm_source=Visit-Us"));
			screen.onOptionsItemSelected(menu.findItem(R.id.About));
			assertTrue(nextStarted().getStringExtra("site_name").endsWith("/mobile-apps/about-us.html"));

			screen.onOptionsItemSelected(menu.findItem(R.id.Notification));
			// settle runs the background work the switch starts, before its title, setting and
			// service are checked.
			host.settle();
			assertEquals("Enable Notifications", menu.findItem(R.id.Notification).getTitle());
			assertEquals("0", new Settings("C2DMEnabled").ReadSettings(screen));
			assertEquals("com.google.android.c2dm.intent.UNREGISTER", lastService(screen));

			screen.onOptionsItemSelected(menu.findItem(R.id.Notification));
			host.settle();
			assertEquals("Disable Notifications", menu.findItem(R.id.Notification).getTitle());
			assertEquals("1", new Settings("C2DMEnabled").ReadSettings(screen));
			assertEquals("com.google.android.c2dm.intent.REGISTER", lastService(screen));
		}
	}

	private static String lastService(Activity screen) {
		String action = null;
		// Drains every started service and keeps the last action, so only the newest start is
		// compared.
		for (Intent i; (i = shadowOf(screen.getApplication()).getNextStartedService()) != null;) {
			action = i.getAction();
		}
		return action;
	}

	@Test
	public void returningAfterEnoughArticlesAsksForARatingOnce() {
		// Three viewed articles, then a return to Lead; idleFor runs messages posted up to a
		// second ahead, which brings up the rating dialog.
		for (int i = 0; i < 3; i++) {
			lead.onListItemClick(lead.getListView(), null, i, i);
			assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
		}
		lead.onRestart();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Like our app?", shadowOf(rate).getTitle());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("market://details?id=prireto.google.nexus.s", nextStarted().getDataString());
		assertEquals("1", new Settings("AppRated").ReadSettings(lead));

		// Once AppRated is set, a later return shows no dialog.
		ShadowAlertDialog.reset();
		lead.onRestart();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The feedback path is reached by building the dialog directly; its neutral button sends
		// mail and stores AppRated 2.
		AlertDialog feedback = (AlertDialog) splash.createRateDialog(splash.rateAppDialog, lead, "3.38");
		feedback.show();
		feedback.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("mailto:info@news.example", nextStarted().getDataString());
		assertEquals("2", new Settings("AppRated").ReadSettings(lead));
	}

	@Test
	public void playFilePlaysSoundAndVideoOnly() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of every MediaPlayer created, so the count below shows whether a
		// player was made.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		// Registers the mp3 with a 1000 ms duration so the shadow player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(splash.PATH + "tune.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoView video = new VideoView(main);
		downloadMan dm = new downloadMan();

		dm.PlayFile("tune.mp3", main, main.getWindow(), video);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		dm.PlayFile("clip.mp4", main, main.getWindow(), video);
		assertEquals(splash.PATH + "clip.mp4", shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// An .avi starts neither: no new player is made and the video path stays the mp4's.
		dm.PlayFile("clip.avi", main, main.getWindow(), video);
		assertEquals(1, players.size());
		assertEquals(splash.PATH + "clip.mp4", shadowOf(video).getVideoPath());
	}
}
