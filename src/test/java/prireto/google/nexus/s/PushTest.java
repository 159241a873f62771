/*
 * Drives the app's push path under Robolectric. Broadcasts shaped like C2DM intents are sent to
 * the application, and the service that a push starts is built and run by hand. The tests then
 * read back what the host's server, the stored settings, the notification manager and the opened
 * activity show. Each test builds its AppHost on its own TemporaryFolder, and stops it in
 * tearDown, which JUnit runs even when a test fails. deliver follows every broadcast with
 * host.settle, so each assertion comes after that step.
 */
package prireto.google.nexus.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The data folder is derived from the rule's temporary root, which is a fresh directory
		// for each test.
		host = new AppHost(AppHost.sampleCopy(tmp.getRoot()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** the device's part: a C2DM broadcast to the app */
	private void deliver(String action, String name, String value) {
		// Every broadcast carries the app's package as its category and exactly one extra,
		// name=value: a registration id, an error, an unregistered flag or a post id, depending on
		// the caller.
		app.sendBroadcast(new Intent(action).addCategory("prireto.google.nexus.s").putExtra(name, value));
		host.settle();
	}

	private void registration(String name, String value) {
		deliver("com.google.android.c2dm.intent.REGISTRATION", name, value);
	}

	@Test
	public void registrationIsReportedSavedReplacedAndCancelled() {
		// A first id is reported to the server and saved under the C2DMRegistrationId setting.
		registration("registration_id", "reg-1");
		assertEquals(Arrays.asList("reg-1"), host.server.clients());
		assertEquals("reg-1", new Settings("C2DMRegistrationId").ReadSettings(app));

		// A second id replaces the first rather than being added, so the server lists only reg-2.
		registration("registration_id", "reg-2");
		assertEquals(Arrays.asList("reg-2"), host.server.clients());
		assertEquals("reg-2", new Settings("C2DMRegistrationId").ReadSettings(app));

		// An error extra leaves the current id in place, both in splash's static field and on the
		// server.
		registration("error", "SERVICE_NOT_AVAILABLE");
		assertEquals("reg-2", splash.C2DMRegistrationId);
		assertEquals(Arrays.asList("reg-2"), host.server.clients());

		// Unregistering removes the client from the server, stores an empty string in the setting
		// and clears the static id to null.
		registration("unregistered", "prireto.google.nexus.s");
		assertEquals(0, host.server.clients().size());
		assertEquals("", new Settings("C2DMRegistrationId").ReadSettings(app));
		assertNull(splash.C2DMRegistrationId);
	}

	/** delivers a push message and runs the service that it starts, as the device does */
	private void push(String postId) {
		deliver("com.google.android.c2dm.intent.RECEIVE", "post_id", postId);
		Intent service;
		do { // past the C2DM REGISTER intent of the start
			// getNextStartedService pops recorded intents in order, and intents without a
			// component are skipped until the explicit one. If none had a component, it would
			// return null and the loop would throw on getComponent.
			service = shadowOf(app).getNextStartedService();
		} while (service.getComponent() == null);
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records startService calls, so the recorded intent is replayed into a
		// NotificationService built here; startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
	}

	private List<Notification> posted() {
		// Lists every notification the shadow NotificationManager has recorded in this test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void addArticle(String postId) throws Exception {
		// Clones article 104 as UTF-8: each "104" in the text becomes the new id, and the date and
		// title are changed. For example, addArticle("109") writes articles/109.xml, whose title
		// starts with "Breaking: battery saving".
		String sample = new String(Files.readAllBytes(new File(host.data, "articles/104.xml").toPath()), "UTF-8");
		Files.write(new File(host.data, "articles/" + postId + ".xml").toPath(), sample.replace("104", postId)
				.replace("Sat, 12 Dec 2026", "Sun, 20 Dec 2026").replace("Battery saving", "Breaking: battery saving").getBytes("UTF-8"));
	}

	@Test
	public void newPostBecomesANotificationThatOpensTheArticle() throws Exception {
		// Unlike the registration test, this one runs the app's start-up before the push arrives.
		host.start();
		addArticle("109");
		push("109");

		// Exactly one notification is expected: its ticker ends with the new title, and its
		// content intent opens Home with origin ORIGIN_NOTIFICATION and id 109.
		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		assertTrue(n.tickerText.toString().endsWith("Breaking: battery saving settings worth a look"));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Home.ORIGIN_NOTIFICATION, open.getIntExtra("origin", 0));
		assertEquals("109", open.getStringExtra("id"));

		Home home = Robolectric.buildActivity(Home.class, open).setup().get();
		// Home opened from that intent shows the pushed post as 1 of 5 and loads its body into the
		// WebView.
		assertEquals("1/5", home.which_post.getText().toString());
		assertTrue(shadowOf(home.webView).getLastLoadDataWithBaseURL().data.contains("Breaking: battery saving"));
		// Back from a Home opened this way starts the main Drip screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Drip.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStartWithoutAPostIdStopsAndReleasesTheWakeLock() {
		// An empty intent gives the service no post_id, and it is expected to stop itself and
		// leave the latest wake lock released.
		NotificationService s = Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1).get();

		assertTrue(shadowOf(s).isStoppedBySelf());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aRepeatedOrListedPostPostsNothingAndSixIdsAreKept() throws Exception {
		host.start();
		// Seeds the received list with six ids, the count the list is expected to keep.
		PostIdList.storeList(app, new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)), "received_notifications.txt");
		addArticle("109");
		push("109");
		// The second 109 and then 101 are expected to post nothing; only the first 109 makes a
		// notification.
		push("109");
		push("101");

		assertEquals(1, posted().size());
		// Adding 109 to the full list of six drops the oldest id, 1, giving 2, 3, 4, 5, 6, 109.
		// The ignored pushes leave no entry.
		assertEquals(Arrays.asList(2, 3, 4, 5, 6, 109), PostIdList.getList(app, "received_notifications.txt"));
	}
}
