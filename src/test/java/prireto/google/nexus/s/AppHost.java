package prireto.google.nexus.s;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a user does, under Robolectric: the news server replacement on a data
 * folder, the proxy settings that send the app's URLs to it, the device's data directory, then
 * splash, its background task, and the activity that it starts.
 */
public class AppHost {

	public static final int PORT = Integer.getInteger("http.proxyPort", 18089);

	public final File data;
	public final NewsServer server;
	public final PausedExecutorService background = new PausedExecutorService();

	public AppHost(File data) throws IOException {
		this.data = data;
		new File(splash.PATH).mkdirs();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(PORT));
		ShadowPausedAsyncTask.overrideExecutor(background);
		// the app's statics outlive an activity, as in one process; each run starts a new process
		splash.online_config = null;
		splash.lead_feed = null;
		splash.articlesViewed = 0;
		splash.rateFilesLoaded = 0;
		splash.C2DMRegistrationId = null;
		splash.bMap = null;
		splash.sMap = null;
		splash.no_banner_atall = false;
		Lead.page = 1;
		Lead.no_more_items = false;
		Lead.count_items = 0;
		Lead.loadingMoreItems.set(false);
		Drip.tracker = null;
		DripWidget.screen_on = true;
		DripWidget.UpdateService.screenReceiver = null;
		server = new NewsServer(PORT, data);
		server.start();
	}

	/** a copy of the sample data folder, for a run that changes it */
	public static File sampleCopy(File to) throws IOException {
		Path from = new File(System.getProperty("news.data", "stubs/newsdata")).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, to.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return to;
	}

	/** runs the background tasks and the main thread's messages until both are done */
	public void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** launches splash and lets its background task finish; returns the activity it started, or null */
	public Activity start() {
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		settle();
		return follow(s);
	}

	/** starts the activity that from started last, as the device would, and settles */
	public Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(type, next).setup().get();
			settle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		server.stop();
	}
}
