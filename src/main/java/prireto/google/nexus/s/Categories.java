/*
 * Shows one of three popular tables (weekly, monthly, top) and refreshes it from the server.
 * onCreate and each period button show the stored rows at once. A FeedTask then fetches that
 * period's feed and replaces the table. When it ends and the same category is still showing, it
 * rebinds the list and starts a FollowThumsDownTask, which fetches missing thumbnails and rebinds
 * again. category and site_name are shared by the buttons and the tasks, and each task keeps the
 * category it started with.
 */
package prireto.google.nexus.s;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The popular lists: weekly (category 0), monthly (1) and top (2), each kept in its own table.
 */
public class Categories extends ListActivity {

	/**
	 * Holds every thumbnail task started from any instance; each one checks isCancelled only
	 * between rows.
	 */
	public static ArrayList<FollowThumsDownTask> downloadTasks = new ArrayList<FollowThumsDownTask>();

	/**
	 * Indexed by category 0 to 2, in the same order as PERIODS.
	 */
	private static final Uri[] CATEGORY_URIS = { ArticlesContentProvider.WEEKLY_ARTICLES_CONTENT_URI,
			ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI, ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI };
	private static final String[] PERIODS = { "weekly", "monthly", "top" };

	private int category;
	private String site_name;
	private Cursor c;
	private downloadMan dm = new downloadMan();

	OnClickListener period_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int picked = (v.getId() == R.id.Weekly) ? 0 : (v.getId() == R.id.Monthly) ? 1 : 2;
			if (picked != category) {
				category = picked;
				// Keeps the URL up to and including "period=" (7 characters) and appends the new
				// word, so "...?period=weekly" becomes "...?period=monthly".
				site_name = site_name.substring(0, site_name.lastIndexOf("period=") + 7) + PERIODS[category];
				showRows();
				new FeedTask().execute(site_name);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.categories);

		site_name = getIntent().getStringExtra("site_name");
		category = getIntent().getIntExtra("category", 0);

		findViewById(R.id.Weekly).setOnClickListener(period_click);
		findViewById(R.id.Monthly).setOnClickListener(period_click);
		findViewById(R.id.Highlights).setOnClickListener(period_click);

		showRows();
		new FeedTask().execute(site_name);
	}

	/**
	 * Shows the rows of the current category's table.
	 */
	void showRows() {
		// The old cursor is closed only after the new adapter is set, so the list never reads a
		// closed cursor.
		Cursor old = c;
		c = getContentResolver().query(CATEGORY_URIS[category], null, null, null, "_id ASC");
		setListAdapter(new RTLAdapter(this, R.layout.item, c, new String[] { "_id", "item", "post_date", "desc", "fileName" },
				new int[] { R.id.excerpt, R.id.date, R.id.description }));
		if (old != null) {
			old.close();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent itemIntent = new Intent().setClass(getApplicationContext(), Home.class);
		itemIntent.putExtra("position", position);
		itemIntent.setData(CATEGORY_URIS[category]);
		startActivity(itemIntent);

		splash.articlesViewed++;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (c != null) {
			c.close();
		}
	}

	/**
	 * The +2 covers the two angle brackets, so for "title" the text starts 7 characters past the
	 * opening tag's index.
	 */
	private static String between(String item, String tag) {
		return item.substring(item.indexOf("<" + tag + ">") + tag.length() + 2, item.indexOf("</" + tag + ">"));
	}

	/**
	 * Fetches the popular feed and replaces the rows of its category's table. A feed that can't be
	 * fetched leaves the table as it was.
	 */
	private class FeedTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Set on the UI thread when the task is built, so a period picked during the fetch doesn't
		 * change which table this task fills.
		 */
		private final int feedCategory = category;

		@Override
		protected Boolean doInBackground(String... urls) {
			String feed;
			try {
				feed = new serverCom().getAns(urls[0], "", "");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if (feed.equalsIgnoreCase(serverCom.NO_FEED)) {
				return false;
			}
			String[] items = Lead.splitter(Lead.validator(feed), "<item>");

			ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
			for (int i = 1; i < items.length; i++) {
				String item = items[i];
				String post_id = between(item, "post_id");
				String post_date = between(item, "pubDate");
				String thumb_url = between(item, "thumbnail");

				// With source "Phone Weekly", no author and a pubDate starting "Tue, 14 Dec",
				// characters 8–10 and 5–6 give "Phone Weekly | DEC 14".
				String credit = (item.indexOf("<article_author>") > 0) ? between(item, "article_author") + ", " : "";
				credit += between(item, "article_source") + " | " + post_date.substring(8, 11).toUpperCase() + " "
						+ post_date.substring(5, 7);

				// No thumbnail gives "None"; otherwise the name is post_id plus .png, or .jpg for
				// any other URL, so post 102 with a .gif URL gives "102.jpg". The proxy rewrite
				// comes after, so the extension follows the feed's URL.
				String fileName = thumb_url.equalsIgnoreCase("none") ? "None"
						: post_id + (thumb_url.endsWith(".png") ? ".png" : ".jpg");
				if (!thumb_url.equalsIgnoreCase("none") && splash.use_caching_proxy) {
					thumb_url = "http://resizer.example/s/" + "140" + "/?url=" + thumb_url;
				}

				ContentValues cv = new ContentValues(10);
				cv.put("link", between(item, "link"));
				// These two also drop the three characters before the closing tag; 13 and 17 are
				// the lengths of the opening tags.
				cv.put("desc", item.substring(item.indexOf("<description>") + 13, item.indexOf("</description>") - 3));
				cv.put("data_encoded", item.substring(item.indexOf("<content:encoded>") + 17, item.indexOf("</content:encoded>") - 3));
				cv.put("item", between(item, "title"));
				cv.put("fileName", fileName);
				cv.put("post_id", post_id);
				cv.put("post_link", between(item, "post_link"));
				cv.put("post_date", post_date);
				cv.put("thumb_url", thumb_url);
				cv.put("post_credit", credit);
				rows.add(cv);
			}

			Uri uri = CATEGORY_URIS[feedCategory];
			// The table is emptied only after the whole feed has parsed; a failed fetch has
			// already returned, leaving the old rows.
			getContentResolver().delete(uri, null, null);
			for (ContentValues cv : rows) {
				getContentResolver().insert(uri, cv);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean filled) {
			// Rows for a category the user has left stay stored but aren't shown and get no
			// thumbnail task; the dialog is hidden either way.
			if (filled && feedCategory == category) {
				showRows();
				downloadTasks.add((FollowThumsDownTask) new FollowThumsDownTask().execute(feedCategory));
			}
			if (Drip.dialog != null) {
				Drip.dialog.hide();
			}
		}
	}

	/**
	 * Downloads the thumbnails of a category's rows that are not on disk yet, then refreshes the
	 * list.
	 */
	public class FollowThumsDownTask extends AsyncTask<Integer, Void, Object> {

		@Override
		protected Object doInBackground(Integer... params) {
			Cursor rows = getContentResolver().query(CATEGORY_URIS[params[0]], new String[] { "thumb_url", "fileName" },
					null, null, "_id ASC");
			try {
				while (rows.moveToNext() && !isCancelled()) {
					String thumb_url = rows.getString(rows.getColumnIndex("thumb_url"));
					String fileName = rows.getString(rows.getColumnIndex("fileName"));
					// Rows with no thumbnail, or whose file dm.is_file reports, are skipped, so a
					// rerun fetches only what is missing.
					if (!thumb_url.equalsIgnoreCase("none") && !dm.is_file(fileName)) {
						dm.DownloadFromUrl(thumb_url, fileName);
					}
				}
			} finally {
				rows.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			showRows();
		}
	}
}
