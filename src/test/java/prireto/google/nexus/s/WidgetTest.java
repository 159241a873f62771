/*
 * Exercises the home-screen widget. setUp creates a DripWidget instance, takes the UpdateService
 * intent that this started and runs the service by hand, since Robolectric only records started
 * services. The tests read the widget's current views, step the main looper by TURN_SECONDS to
 * reach the next article, and send screen off and on broadcasts. The ServiceController from setUp
 * is kept for the check that the service stopped itself.
 */
package prireto.google.nexus.s;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppHost host;
	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widget;
	private ServiceController<DripWidget.UpdateService> service;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(AppHost.sampleCopy(tmp.getRoot()));
		app = RuntimeEnvironment.getApplication();
		// nothing stored yet: the widget's service loads the latest articles itself
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widget = widgets.createWidget(DripWidget.class, R.layout.dripplerwidgetlayout);
		// startCommand(0, 1) passes flags 0 and start id 1, and the settle that follows lets the
		// first article reach the views.
		service = Robolectric.buildService(DripWidget.UpdateService.class, startedUpdateService()).create().startCommand(0, 1);
		host.settle();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private Intent startedUpdateService() {
		// Asserts that the next started service is UpdateService; the screen-on test calls this
		// only for that check.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DripWidget.UpdateService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private String shown(int id) {
		// getViewFor returns the widget's current views, so each call sees the latest update.
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsTheFlaggedArticlesInTurnAndOpensThem() {
		assertEquals("Nexus S gets a fresh system update", shown(R.id.WidgetText));
		assertEquals("Tue, 15 Dec 2026", shown(R.id.WidgetPostTime));

		// After one TURN_SECONDS period on the main looper, the next flagged article replaces the
		// first.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(DripWidget.TURN_SECONDS));
		assertEquals("Five tips for the Nexus S camera", shown(R.id.WidgetText));

		// The click opens Home with origin ORIGIN_WIDGET on the article then shown, second of
		// five.
		widgets.getViewFor(widget).findViewById(R.id.WidgetCon).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Home.ORIGIN_WIDGET, open.getIntExtra("origin", 0));
		Home home = Robolectric.buildActivity(Home.class, open).setup().get();
		assertEquals("2/5", home.which_post.getText().toString());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Drip.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void configurationAcceptsTheNewWidget() {
		// The configure activity for the new id must finish at once with RESULT_OK and the same
		// EXTRA_APPWIDGET_ID, which Android requires before it keeps a new widget.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, configure).setup().get();

		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widget, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void screenOffStopsTheTurnsAndScreenOnRestartsThem() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// A full turn period passes after screen off, yet the first title stays and the service
		// has stopped itself.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(DripWidget.TURN_SECONDS));

		assertFalse(DripWidget.screen_on);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("Nexus S gets a fresh system update", shown(R.id.WidgetText));

		// Screen on sets the flag again and must start UpdateService anew, or startedUpdateService
		// fails.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(getMainLooper()).idle();
		assertTrue(DripWidget.screen_on);
		startedUpdateService();
	}
}
