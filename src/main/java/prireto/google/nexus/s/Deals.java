/*
 * Fetches the feed named in the site_name extra in the background and lists each item's title; a
 * tap opens that item's link in About. titles and links are filled together, so one index gives
 * both an item's title and its link.
 */
package prireto.google.nexus.s;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The deals feed as a list of titles; a tap opens the deal's link in About.
 */
public class Deals extends ListActivity {

	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> links = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// The adapter wraps the still empty titles list; onPostExecute fills it and calls
		// notifyDataSetChanged.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		new DealsTask().execute(getIntent().getStringExtra("site_name"));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", links.get(position)));
	}

	private class DealsTask extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... urls) {
			String feed;
			try {
				feed = new serverCom().getAns(urls[0], "", "");
			} catch (IOException e) {
				e.printStackTrace();
				// A failed fetch gives an empty array, so no rows are added.
				return new String[0];
			}
			if (feed.equalsIgnoreCase(serverCom.NO_FEED)) {
				return new String[0];
			}
			return Lead.splitter(Lead.validator(feed), "<item>");
		}

		@Override
		protected void onPostExecute(String[] items) {
			for (int i = 1; i < items.length; i++) {
				// Element 0 is skipped; 7 and 6 are the lengths of "<title>" and "<link>".
				titles.add(items[i].substring(items[i].indexOf("<title>") + 7, items[i].indexOf("</title>")));
				links.add(items[i].substring(items[i].indexOf("<link>") + 6, items[i].indexOf("</link>")));
			}
			((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
		}
	}
}
