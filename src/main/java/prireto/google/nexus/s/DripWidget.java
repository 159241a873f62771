/*
 * Cycles the widget through the latest articles flagged with widget=1, one every TURN_SECONDS,
 * while screen_on holds. onUpdate starts UpdateService. Each start registers the screen receiver
 * once, drops any pending turn and runs LoadTask, which fills the table through splash when it is
 * empty and then posts the first turn. Each turn re-reads the table, shows one flagged row and
 * posts the next turn.
 */
package prireto.google.nexus.s;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * The home-screen widget: shows the articles flagged for it in turn while the screen is on.
 */
public class DripWidget extends AppWidgetProvider {

	/**
	 * Read at the start of each turn; once it is false, that turn stops the service instead of
	 * posting another.
	 */
	public static boolean screen_on = true;
	public static Intent serviceIntent;

	/** how long each article stays on the widget */
	public static final int TURN_SECONDS = 5;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (serviceIntent == null) {
			serviceIntent = new Intent(context, UpdateService.class);
		}
		context.startService(serviceIntent);
	}

	public static class UpdateService extends Service {

		static ScreenReceiver screenReceiver;

		private Handler handler = new Handler();
		/**
		 * Counts turns; the flagged row shown is turn modulo the number flagged, so rows at
		 * positions 0, 3 and 7 show as 0, 3, 7, 0 and so on.
		 */
		private int turn = 0;

		Runnable showNext = new Runnable() {
			public void run() {
				if (!screen_on) {
					stopSelf();
					return;
				}
				Cursor c = getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
						new String[] { "item", "post_date", "widget" }, null, null, "_id ASC");
				ArrayList<Integer> flagged = new ArrayList<Integer>();
				while (c.moveToNext()) {
					if (c.getInt(c.getColumnIndex("widget")) == 1) {
						flagged.add(c.getPosition());
					}
				}
				if (flagged.size() > 0 && c.moveToPosition(flagged.get(turn++ % flagged.size()))) {
					update(c.getPosition(), c.getString(c.getColumnIndex("item")), c.getString(c.getColumnIndex("post_date")));
				}
				c.close();
				// Rescheduled even when no row is flagged, so a flag set later shows on a
				// following turn.
				handler.postDelayed(this, TURN_SECONDS * 1000);
			}
		};

		void update(int position, String title, String date) {
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.dripplerwidgetlayout);
			views.setTextViewText(R.id.WidgetText, title);
			views.setTextViewText(R.id.WidgetPostTime, date.substring(0, 16));

			Intent itemIntent = new Intent(this, Home.class);
			itemIntent.putExtra("position", position);
			itemIntent.putExtra("origin", Home.ORIGIN_WIDGET);
			itemIntent.setData(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI);
			itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for Home, so a
			// tap opens the row shown last.
			views.setOnClickPendingIntent(R.id.WidgetCon,
					PendingIntent.getActivity(this, 0, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			views.setOnClickPendingIntent(R.id.PriretoIcon,
					PendingIntent.getActivity(this, 0, new Intent(this, splash.class), 0));

			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// Every instance of this widget gets the same views.
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, DripWidget.class)), views);
		}

		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			// The static check registers one receiver per process, on the application context
			// rather than on this service.
			if (screenReceiver == null) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				screenReceiver = new ScreenReceiver();
				getApplicationContext().registerReceiver(screenReceiver, filter);
			}
			// Removing the pending turn first keeps repeated starts from running two turn loops at
			// once; LoadTask posts a new one.
			handler.removeCallbacks(showNext);
			new LoadTask().execute();
		}

		/**
		 * Loads the latest articles when none are stored, then starts the turns.
		 */
		private class LoadTask extends AsyncTask<Void, Void, Object> {

			@Override
			protected Object doInBackground(Void... params) {
				Cursor c = getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
						new String[] { "_id" }, null, null, null);
				int stored = c.getCount();
				c.close();
				if (stored == 0) {
					splash.setEnvironment(UpdateService.this, true);
					splash.setOnline(UpdateService.this, new serverCom(), true, true);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				handler.post(showNext);
			}
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
