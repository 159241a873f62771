/*
 * Shows a paged list of the latest articles kept in a content provider, and fetches more feed
 * pages over the network as the user scrolls to the end. onCreate saves up to 20 stored post ids,
 * starts a thumbnail download over a stored _id range and binds a cursor adapter. The scroll
 * listener starts a background thread that runs loadItems, which then posts to a handler; the
 * handler starts another thumbnail download and clears the loading flag. loadItems splits the feed
 * on item tags, cuts field text out between tag pairs, inserts only rows with new post_ids, and
 * updates static state shared by all of these: page, the first/last inserted ids, count_items and
 * no_more_items.
 */
package prireto.google.nexus.s;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most paging state is static, so it outlives one instance and is shared with any other caller of
 * loadItems until onDestroy resets page and the id range.
 */
public class Lead extends ListActivity {
	
	/**
	 * Feed text split on the item opening tag. Index 0 holds whatever comes before the first item,
	 * so items start at index 1.
	 */
	public static String [] raw_items;
	public static String site_name;
	/**
	 * current_batch_size is the number of items in the latest fetch. actually_filled counts how
	 * many of those were new and got inserted.
	 */
	public static int current_batch_size, actually_filled;
    /**
     * Once the table holds this many rows, loadItems sets no_more_items and paging stops.
     */
    public static final int max_num_items = 250;
    public static int count_items = 0;
    Cursor c;
    /**
     * page is the next feed page to request. actual_page lags one behind it and is the number
     * reported in page views.
     */
    public static int page=1, actual_page=1;
    /**
     * Set by the compareAndSet in onScroll and cleared in fillItems and onPause. While it is true,
     * reaching the end of the list starts no new fetch.
     */
    public static AtomicBoolean loadingMoreItems = new AtomicBoolean(false);
    public static boolean no_more_items = false;
    /**
     * first and last bound the inclusive _id range given to ThumsDownTask. They start out wide
     * enough to cover stored rows, and loadItems overwrites them with the ids of the first and
     * last rows it inserts in a batch.
     */
    private static String first = "0";
  	private static String last = "999999";
  	public static UrlQuerySanitizer utils = new UrlQuerySanitizer();
  	
  	private Dialog rateDialog;
  	
  	/**
  	 * Every thumbnail task started here is added to this list, so the exit dialog in onKeyDown can
  	 * cancel them.
  	 */
  	public static ArrayList<ThumsDownTask> downloadTasks = new ArrayList<ThumsDownTask>();
  	
  	private downloadMan dm;
  	
 	/**
 	 * Zero means no page view is pending. Otherwise it holds the list end position at which one is
 	 * reported after a fetch finishes.
 	 */
 	private int track_pagination = 0;
    
    View footerLoading;
	
	public RTLAdapter tabAdapter;
	public ListView tabLay;
	public serverCom scom = new serverCom();
	
	/**
	 * Listener that only cancels the dialog it is attached to.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    	dialog.cancel();
	    }
	};
	private Thread thr;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("Newsapp", "Lead onCreate");
        
        // With no online config, this relaunches the app's launch activity with CLEAR_TOP and
        // finishes, so none of the list setup below runs.
        if (splash.online_config == null) {
			
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage( getBaseContext().getPackageName() );	
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			
        } else {
		        // collect up to 20 of the latest post ids
				ArrayList<Integer> postIds = new ArrayList<Integer>();
				Cursor ep = getBaseContext().getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
						new String[] {"post_id"}, null, null, "_id ASC");
				// The next page to fetch comes from the stored row count. For example, 45 rows
				// with late_feed_item "20" gives 45/20 = 2, so page is 3 and actual_page is 2.
				page = (ep.getCount() / Integer.valueOf(splash.late_feed_item)) + 1; // floor division
				actual_page = page-1;
			    if (ep.moveToFirst()) {
			    	// Collection stops once 20 ids are held. A post_id that doesn't parse as an
			    	// integer is skipped and isn't counted.
			    	do {
			    	try {
					    int p = Integer.parseInt(ep.getString(ep.getColumnIndex("post_id")));
					    postIds.add(p);
					    
				    } catch (NumberFormatException nfe) {}
			    	} while (postIds.size() < 20 && ep.moveToNext());
				}
				ep.close();
	
				// write it out to private file
				PostIdList.storeList(this, postIds, "latest_articles.txt");
		        dm = new downloadMan();
		        
		        // Runs before any views exist, using first/last from the initial values or the
		        // last batch. When it finishes, its onPostExecute rebinds the list adapter.
		        downloadTasks.add((ThumsDownTask) new ThumsDownTask(first, last).execute(new String[]{""}));
	
		        // The platform requires window features to be requested before setContentView.
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		        setContentView(R.layout.main);
		        
		        tabLay = this.getListView();
								
				// The launching intent has to carry extras holding site_name.
				site_name = this.getIntent().getExtras().getString("site_name");
				
				LayoutInflater inflate = LayoutInflater.from(this);
				
				// the footer showing the "loading more items" indicator
				footerLoading = inflate.inflate(R.layout.loaditems, null);
				// This footer holds the spinning loading icon. It is removed once no_more_items is
				// set.
				tabLay.addFooterView(footerLoading);
				footerLoading.setClickable(false);
	
				// count_items is static and set by loadItems, so this banner test uses the count
				// from the last load, not the cursor opened below.
				if (!splash.no_banner_atall && count_items > 4) {
		        	View footer = inflate.inflate(R.layout.footer, null);
		        	tabLay.addFooterView(footer);
				}
				
				tabLay.requestLayout();
				
				// Adapter data. ThumsDownTask.onPostExecute builds its new adapter over this same
				// cursor.
				c = getBaseContext().getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
						null,
						null, null, "_id ASC");
				     
				tabAdapter = new RTLAdapter(
		                getBaseContext(), R.layout.item,
		                c, new String[] {"_id", "item", "post_date", "desc", "fileName"},
		                new int[] {R.id.excerpt, R.id.date, R.id.description});
				tabLay.setAdapter(tabAdapter);
				// If earlier loads already used up the feed, the loading footer is removed at
				// once.
				if (no_more_items) { 
					tabLay.removeFooterView(footerLoading);
					tabAdapter.notifyDataSetChanged();
				}
				tabLay.setOnScrollListener(scrollListener);
        }
	    
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Opens Home with the clicked list position and the latest-articles URI. The footers come
    	// after the rows, so a position names a row counted from the top.
    	Intent itemIntent = new Intent().setClass(getApplicationContext(), Home.class);
    	itemIntent.putExtra("position", position);
    	itemIntent.setData(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI);
    	startActivity(itemIntent);
    	
    	// Counts toward the rate-dialog threshold checked in onRestart.
    	splash.articlesViewed++;
    }
    
    
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// Fires when the last visible position reaches the total count, footers included. The
			// compareAndSet lets only a caller that finds the flag false go on, and it leaves the
			// flag true.
			if (((firstVisibleItem + visibleItemCount) >= totalItemCount) && loadingMoreItems.compareAndSet(false, true)) {
				if (!no_more_items) {
					thr = new Thread(null, new ServiceWorker(), "LeadBackgroundThread");
					thr.start();
					
					// Spins the footer's loading icon until the handler clears its animation.
					RotateAnimation a = new RotateAnimation(0f, 2050f, 15f, 15f);  
					a.setInterpolator(new LinearInterpolator());  
					a.setRepeatCount(Animation.INFINITE);  
					a.setDuration(3000);
					a.setStartOffset(800);
					
					ImageView loading_icon = (ImageView) findViewById(R.id.loading_icon);
					loading_icon.startAnimation(a);
					
					// Records the visible end plus two, e.g. first 10 and 8 visible gives 20. The
					// else branch later fires only when the visible end equals exactly this value
					// and no load is pending.
					track_pagination = firstVisibleItem + visibleItemCount + 2;
		    	} 
			} else if (track_pagination > 0 && (track_pagination == (firstVisibleItem + visibleItemCount)) && !loadingMoreItems.get()) {
				track_pagination = 0;
				// track pagination only when not currently loading more items and the list was scrolled far enough to show the last item
				actual_page = page-1;
				Drip.tracker.trackPageView("/Google Nexus S/Latest/" + "Page" + "/" + actual_page);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	
	/**
	 * Runs on a background thread because loadItems does network and provider work. Afterwards it
	 * sends an empty message so the UI work happens in handler.
	 */
	class ServiceWorker implements Runnable {
		
		public void run() {
			Lead.loadItems(Lead.this, dm, scom, false);
    		handler.sendMessage(handler.obtainMessage());
		}
	
	}
	
	
	/**
	 * Created during activity field setup, so it handles messages on the main thread. It starts
	 * the thumbnail download for the new id range, clears the loading flag, stops the spinner,
	 * drops the footer if the feed is used up, and refreshes the list.
	 */
	Handler handler = new Handler() {
		   public void handleMessage(Message msg) { 
			   fillItems();
			   
			   ImageView loading_icon = (ImageView) findViewById(R.id.loading_icon);
			   loading_icon.setAnimation(null);
			   
			   if (no_more_items) {
				   tabLay.removeFooterView(footerLoading);
			   }
			   
			   tabAdapter.notifyDataSetChanged();
		   }
		};

	/**
	 * Does nothing without connectivity. If replaceFirstPage is true it fetches page 1, replaces
	 * the table and leaves page alone. Otherwise it fetches the current page, appends new rows and
	 * advances page. Results reach callers only through the static fields and the provider.
	 */
	public static void loadItems(Context context, downloadMan dm, serverCom scom, boolean replaceFirstPage) {
		if (splash.testConnectivity(context)) {
		// keep the CPU awake while fetching
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Lead"); 
		// A partial wake lock keeps the CPU running during the fetch. It is released on
		// IOException, on the server's no-feed reply and after parsing.
		wl.acquire(); 
		
		if (!replaceFirstPage) {
			try {
				// The page number is appended with "&page=", so late_site_name must already carry
				// a query string.
				splash.lead_feed = scom.getAns(splash.late_site_name + "&page=" + page, "", "");
			} catch (IOException e1) {
				e1.printStackTrace();
				wl.release();
				return;
			}			 
		} else {
			try {
				// refreshing the feed - so should get page 1 only
				splash.lead_feed = scom.getAns(splash.late_site_name + "&page=" + "1", "", "");
			} catch (IOException e1) {
				e1.printStackTrace();
				wl.release();
				return;
			}
		}

		// The server answers with this fixed text when it has no feed. Then nothing is parsed and
		// only the lock is released.
		if (!splash.lead_feed.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")) {
			// Entities are decoded before splitting, so the tag searches below run on decoded
			// text.
			splash.lead_feed = validator(splash.lead_feed);
		
		raw_items = null;
		raw_items = splitter(splash.lead_feed, "<item>");
		
		// A feed with 10 item tags splits into 11 parts, giving a batch of 10.
		current_batch_size = raw_items.length-1;
		
		// The first page or a refresh replaces the table, but only if the fetch returned at least
		// one item, so an empty reply keeps the old rows.
		if (page == 1 || replaceFirstPage) {
			if (current_batch_size > 0) {
				context.getContentResolver().delete(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, null, null);
				count_items = 0;
			}
		}
		
		int page_size = 0;
		
		try {
		    // If late_feed_item is not an integer, page_size stays 0, and the test below then
		    // treats the feed as used up.
		    page_size = Integer.parseInt(splash.late_feed_item);
		  } catch (NumberFormatException nfe) {
		    System.out.println("Could not parse " + nfe);
		  }
		
		// A normal page shorter than the page size is the last one. For example, a page size of 20
		// with 12 items sets no_more_items. A refresh never sets it here.
		if (!replaceFirstPage && (current_batch_size < page_size || page_size == 0)) {
			no_more_items = true;
		}
		
		actually_filled = 0;
		boolean firstInsertion = false;
		for (int i=0; i<current_batch_size; i++) {
	        // Each offset added to indexOf is the length of the opening tag, e.g. 7 for "<title>".
	        // The description and encoded content also drop their last three characters before the
	        // closing tag.
	        String fetched_item = raw_items[i+1].substring(raw_items[i+1].indexOf("<title>")+7, raw_items[i+1].indexOf("</title>"));
	        String fetched_link = raw_items[i+1].substring(raw_items[i+1].indexOf("<link>")+6, raw_items[i+1].indexOf("</link>"));
	        String fetched_post_date = raw_items[i+1].substring(raw_items[i+1].indexOf("<pubDate>")+9, raw_items[i+1].indexOf("</pubDate>"));						        
	        String fetched_desc = raw_items[i+1].substring(raw_items[i+1].indexOf("<description>")+13, raw_items[i+1].indexOf("</description>")-3);
	        String fetched_data_encoded = raw_items[i+1].substring(raw_items[i+1].indexOf("<content:encoded>")+17, raw_items[i+1].indexOf("</content:encoded>")-3);

	        // skip items whose post_id is already stored
	        String fetched_post_id = raw_items[i+1].substring(raw_items[i+1].indexOf("<post_id>")+9, raw_items[i+1].indexOf("</post_id>"));						        
		    
			// Rows whose post_id is already stored are skipped, so fetching a page again doesn't
			// duplicate entries.
			Cursor d = context.getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
					new String[] {"_id"},
					"post_id = ?", new String[] {fetched_post_id}, null);
			
			if (d.getCount() > 0) {
				d.close();
			}
			
			else {
				
				d.close();	
				
		        String fetched_post_link = raw_items[i+1].substring(raw_items[i+1].indexOf("<post_link>")+11, raw_items[i+1].indexOf("</post_link>"));						        
		        String fetched_thumb_url = raw_items[i+1].substring(raw_items[i+1].indexOf("<thumbnail>")+11, raw_items[i+1].indexOf("</thumbnail>"));						        
		        
		        String fetched_post_credit = "";
		        // The author part, followed by ", ", is added only when the tag is found past
		        // index 0. The source is always appended.
		        if (raw_items[i+1].indexOf("<article_author>") > 0)
		        	fetched_post_credit = raw_items[i+1].substring(raw_items[i+1].indexOf("<article_author>")+16, raw_items[i+1].indexOf("</article_author>")) + ", ";
		        fetched_post_credit += raw_items[i+1].substring(raw_items[i+1].indexOf("<article_source>")+16, raw_items[i+1].indexOf("</article_source>"));
				// For a pubDate in the usual RSS form "Day, DD Mon YYYY ...", characters 8–10 are
				// the month name and 5–6 the day of month, so the credit ends in "| MON DD".
				fetched_post_credit += " | " + fetched_post_date.substring(8, 11).toUpperCase() + " " + fetched_post_date.substring(5, 7);
		        
		        String fetched_file_name = "";
				// The file name is the post_id plus the thumbnail URL's extension, or "None" when
				// there is no thumbnail. ThumsDownTask downloads to this name and onDestroy
				// deletes it.
				if (fetched_thumb_url.equalsIgnoreCase("none"))
					 fetched_file_name = "None";
				else 
				if (fetched_thumb_url.endsWith(".png"))	{
					fetched_file_name = fetched_post_id + ".png";
				} else {
					fetched_file_name = fetched_post_id + ".jpg";
				}
				
				// The file name above is taken before this wrap, so its extension follows the
				// original URL.
				if (!fetched_thumb_url.equalsIgnoreCase("none") && splash.use_caching_proxy) {
					fetched_thumb_url = "http://resizer.example/s/" + "140" + "/?url=" + fetched_thumb_url;
				}
				
		        int isWidget = 0;
		        // widget stays 0 unless the tag is present. If it is present, its text must parse
		        // as an integer.
		        if (raw_items[i+1].indexOf("<widget>") != -1) {
		        	String s = raw_items[i+1].substring(raw_items[i+1].indexOf("<widget>")+8, raw_items[i+1].indexOf("</widget>"));	
		        	isWidget = Integer.parseInt(s);
		        }
		        
				ContentValues cv = new ContentValues(12);
		        cv.put("link", fetched_link);
		        cv.put("desc", fetched_desc);
		        cv.put("data_encoded", fetched_data_encoded);
		        cv.put("item", fetched_item);
		        cv.put("fileName", fetched_file_name);
		        cv.put("post_id", fetched_post_id);
		        cv.put("post_link", fetched_post_link);
		        cv.put("post_date", fetched_post_date);
		        cv.put("thumb_url", fetched_thumb_url);
		        cv.put("post_credit", fetched_post_credit);
		        cv.put("widget", isWidget);
		        // The returned URI's last path segment is the new row's _id.
		        Uri insertedUri = context.getContentResolver().insert(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, cv);
		        
		        // remember the id range of the rows inserted in this batch for the thumbnail download
		        String actual_id = insertedUri.getLastPathSegment();
		        // The first and last ids inserted in this batch set the range that fillItems
		        // downloads. If nothing is inserted, the previous range stays, and files already
		        // present are skipped there.
		        if (!firstInsertion) {
		        	first = actual_id;
		        	firstInsertion = true;
		        }
		        last = actual_id;
				actually_filled++;
				
				}
		}

		// All rows are recounted after the inserts. Reaching max_num_items ends paging.
		Cursor e = context.getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
				new String[] {"_id"}, null, null, null);
		count_items =  e.getCount();
		e.close();
		if (count_items >= max_num_items) { no_more_items = true; }
								
		// page advances on every normal load, even if every item was a duplicate.
		if (!replaceFirstPage) page++;
		
		wl.release();
		} else {
			wl.release();
		}}}
	
	/**
	 * Called from handler on the main thread, where execute must be called for AsyncTask. Clearing
	 * the flag last lets the next scroll to the end start a fetch.
	 */
	void fillItems() {
		downloadTasks.add((ThumsDownTask) new ThumsDownTask(first, last).execute(new String[]{""}));
		loadingMoreItems.set(false);
	}
	
	/**
	 * String.split treats delim as a regex and drops trailing empty parts. "<item>" has no regex
	 * metacharacters.
	 */
	public static String[] splitter(String in, String delim) {
        return in.split(delim);
	}
	
	/**
	 * Runs UrlQuerySanitizer.unescape first, then fixed regex replacements whose order matters.
	 * Newlines and tabs are removed, so the feed becomes one line before splitting.
	 */
	public static String validator(String in) {
        String ans = utils.unescape(in);
        // The "&amp;#39;" forms are replaced before "&amp;" itself, so they end up as an
        // apostrophe rather than "&#39;".
        ans = ans.replaceAll("&#039;", "'").replaceAll("&#39;", "'").replaceAll("&#8217;", "'").replaceAll("&amp#039;", "'").replaceAll("&amp;#39;", "'");
        ans = ans.replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        ans = ans.replaceAll("&quot;", "\"").replaceAll("&#8220;", "\"").replaceAll("&#8221;", "\"");
        ans = ans.replaceAll("&#8211;", "-").replaceAll("&#160;", " ").replaceAll("\n", "").replaceAll("\t", "");
        ans = ans.replaceAll("&#187;", "...").replaceAll("&#8212;", "-");
        ans = ans.replaceAll("&#163;", "\u00a3");
        // "\\$" is needed because a bare $ in a replaceAll replacement refers to a capture group.
        ans = ans.replaceAll("&#37;", "%").replaceAll("&#36;", "\\$").replaceAll("&#35;", "#")
        .replaceAll("&#34;", "\"").replaceAll("&#33;", "!");
        ans = ans.replaceAll("%E2%80%93", "\u2013").replaceAll("\u00e2\u0080\u0093", "\u2013").replaceAll("\u00e2\u0080\u0099", "'").replaceAll("&#8216;", "\u2018");
        ans = ans.replaceAll("&#8230;", "...");
        ans = ans.replaceAll("&nbsp;", " ");
		return ans.trim();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	/**
	 * Deletes every thumbnail file named in the table, ignoring any exception, but keeps the rows.
	 * page and the id range are reset so a new instance starts from page 1.
	 */
	@Override
	  public void onDestroy() {
	    super.onDestroy();
	    
	    Cursor curFiles = getBaseContext().getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
				new String[] { "fileName"}, null, null, "_id ASC");
		
		try {
			if (curFiles.moveToFirst()) {
				do {
					dm.DeleteFile(curFiles.getString(curFiles.getColumnIndex("fileName")));
				} while (curFiles.moveToNext());
			}
		} catch (Exception e) {
		     
		}finally{ curFiles.close(); }
	    
		page = 1; actual_page = 1;
		first = "0";
	  	last = "999999";
	    
		// persist the number of viewed articles
		if (splash.articlesViewed != null && splash.articlesViewed > 0) {
			// Stores the count of viewed articles only when it is positive.
			Settings settings2 = new Settings("ArticlesViewsCounter");
	 		settings2.WriteSettings(this, splash.articlesViewed.toString());	 	
		}
		
		if (rateDialog != null) {
			rateDialog.dismiss();
			rateDialog = null;
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	  public void onRestart() {
	    super.onRestart();
	    
	    // Static config may be missing on restart, so the environment and online state are set up
	    // again through splash.
	    if (splash.online_config == null) {
	    	splash.setEnvironment(this, true);
	    	splash.setOnline(this, scom, false, false);
	    }
	    
	    // Once the share flag or the view threshold is met while rateAction is above 3, rateAction
	    // is saved as 3 so this branch won't run again. The dialog is then shown after a
	    // one-second delay, and onDestroy dismisses it.
	    if (splash.rateAction > 3 && (splash.doneAndroidShare || (splash.articlesViewed >= splash.rateAppThreshold))) {
	    	
	    	Settings rateSettings = new Settings("AppRated");
			// set as rated
	    	splash.rateAction = 3;
    		rateSettings.WriteSettings(this, splash.rateAction.toString());
			
			if (splash.resources == null) {
				splash.resources = getResources();
			}
			

			rateDialog = splash.createRateDialog(splash.rateAppDialog, this, getAppVersion());
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
				public void run() {
	                if (rateDialog != null) {
	            		rateDialog.show();
	                }
	            }
	        }, 1000);
		}
	}
	
	@Override
	public  void onResume() {
	// The tracker is created on first resume. The page view names the page only past the first.
	if (Drip.tracker == null) {
		// Create the tracker
		Drip.tracker = GoogleAnalyticsTracker.getInstance();
		Drip.tracker.startNewSession("UA-00000000-0", 10, this);
	}
	if (actual_page > 1)
	Drip.tracker.trackPageView("/Google Nexus S/Latest/" + "Page" + "/" + actual_page);
	else Drip.tracker.trackPageView("/Google Nexus S/Latest");
	    
	    super.onResume();
	    if (Drip.dialog != null)
	    	Drip.dialog.hide();
	   
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Clears the loading flag so the next scroll to the end after resuming can start a fetch.
	    loadingMoreItems.set(false);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		
		// The menu item's title and icon match the current C2DMEnabled value.
		// onOptionsItemSelected switches them when the item is tapped.
		MenuItem item = menu.findItem(R.id.Notification);
		if (splash.C2DMEnabled) {
			item.setTitle("Disable Notifications");
			item.setIcon(R.drawable.ic_menu_info_details_clear);
		} else {
			item.setTitle("Enable Notifications");
			item.setIcon(android.R.drawable.ic_menu_info_details);
		}
		
		return true;
	}
	
	/**
	 * Registers if the parameter is true and unregisters if it is false, off the main thread.
	 */
	private class C2DMRegistrationTask extends AsyncTask<Boolean, Void, Object> {
		
		
		protected Boolean doInBackground(Boolean... params) {
			if (params[0]) {
				registerC2DM();
			} else {
				unregisterC2DM();	
			}
			return true;
		}
		
		protected void onPostExecute(Object result) {
		}
		
	}
	
	/**
	 * The broadcast PendingIntent in "app" names this application to the C2DM registration
	 * service, and "sender" names the sending account.
	 */
	private void registerC2DM() {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,new Intent(), 0));
		registrationIntent.putExtra("sender", "sender@company.example");
		
		startService(registrationIntent);
	}
	
	private void unregisterC2DM() {
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		
		unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		
		startService(unregIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Drip.tracker.trackEvent("Menu", "Open", "Google Nexus S", 1);
		
		switch(item.getItemId()) {
			case R.id.Rate:
				Drip.tracker.trackEvent("Menu", "Rate", "Google Nexus S", 1);
				
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=prireto.google.nexus.s"));
				startActivity(i);
					
				break;
			case R.id.Notification:
				// The toggled flag is saved as "1" or "0", then registration changes through
				// C2DMRegistrationTask.
				splash.C2DMEnabled = !splash.C2DMEnabled;
				
				if (splash.C2DMEnabled) {
					item.setTitle("Disable Notifications");
					item.setIcon(R.drawable.ic_menu_info_details_clear);
					Drip.tracker.trackEvent("Menu", "Notifications-Enable", "Google Nexus S", 1);
				} else {
					item.setTitle("Enable Notifications");
					item.setIcon(android.R.drawable.ic_menu_info_details);
					Drip.tracker.trackEvent("Menu", "Notifications-Disable", "Google Nexus S", 1);
				}
    		
				Settings C2DMEnabledSettings = new Settings("C2DMEnabled");
				C2DMEnabledSettings.WriteSettings(this, splash.C2DMEnabled ? "1" : "0");
				
				// register or unregister with C2DM
				new C2DMRegistrationTask().execute(splash.C2DMEnabled);
				
				break;
			case R.id.About:
				startActivity(new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", "http://company.example/mobile-apps/about-us.html"));
				Drip.tracker.trackEvent("Menu", "About-us", "Google Nexus S", 1);
				break;
			case R.id.Contacts:
				Drip.tracker.trackEvent("Menu", "Contact-us", "Google Nexus S", 1);
				
				Intent iw = new Intent(android.content.Intent.ACTION_VIEW);
				// The mailto URI is read through splash.resources, which onRestart fills in when
				// it is null.
				iw.setData(Uri.parse(splash.resources.getString(R.string.mailto_address)));
					       
				iw.putExtra(Intent.EXTRA_SUBJECT, "Newsapp Google Nexus S");
				
				String message_info = "\n\nDevice info:"
  	 				+ "\nModel: " + android.os.Build.MODEL + ", Product Name: " + android.os.Build.PRODUCT 
  	 				+ "\nAndroid Version: " + android.os.Build.VERSION.RELEASE + ", Build: " + android.os.Build.DISPLAY
  	 				+ "\n\nApp Version: " + getAppVersion();
										
				iw.putExtra(Intent.EXTRA_TEXT, message_info);
				
				startActivity(iw);		
				
				break;
			case R.id.Visit:
				Drip.tracker.trackEvent("Menu", "Visit-Newsapp", "Google Nexus S", 1);
				
				Intent u = new Intent(android.content.Intent.ACTION_VIEW);
				u.setData(Uri.parse("http://company.example/?utm_source=Visit-Us&utm_medium=Android-Apps"));
				startActivity(u);
		
				break;
		}
		return false;
	}
	
	/**
	 * Returns the package versionName, or "Error" if the lookup throws.
	 */
	String getAppVersion() {
       PackageManager pm = getPackageManager();
       // The currentVersion info for the app
       String currentVersion = "Error";
       
       try {
           PackageInfo pi;
		   // Get the package info
           pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
           // Set the current version from the Package if available
           currentVersion = pi.versionName;
       } catch (Exception e) {
		   // if there is an exception keep the version as error
       }
       
       return currentVersion;
 	}
	
	/**
	 * Downloads thumbnails for rows whose _id lies in the inclusive range [from_thumb, to_thumb].
	 * Rows marked "none" and files that dm already has are skipped. The ids are placed into the
	 * selection text directly.
	 */
	public class ThumsDownTask extends AsyncTask<String, Integer, Object> {
				
		private String from_thumb, to_thumb;
		
		public ThumsDownTask(String first, String last) {
			from_thumb = first;
			to_thumb = last;
		}
		
		protected Void doInBackground(String ... args) {
			if (!isCancelled()) {
		
				try{	
					Cursor c = getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
				    		 new String[] {"thumb_url", "fileName"}, "_id" + " >= " + from_thumb + " AND " +
				    		 "_id" + " <= " + to_thumb , null, "_id ASC");
				 	
					if(c.moveToFirst()){
						
						int i = 0;
						do{
							if (isCancelled()) {
								break;
							}
				 			String thumb_url = c.getString(c.getColumnIndex("thumb_url"));
				 			
				 			String fileName = c.getString(c.getColumnIndex("fileName"));
				 				
			    			if (!thumb_url.equalsIgnoreCase("none") && !dm.is_file(fileName)) {
			    				dm.DownloadFromUrl(thumb_url, fileName);
			    		        i++;
			    			}
			    			
		    				// Progress is published while exactly four downloads are done: on the
		    				// row of the fourth download and on any skipped rows after it. This
		    				// lets the list show early images before the batch ends.
		    				if (i==4) {
				    			publishProgress(i);
		    				}
						
						}while(c.moveToNext());
						
					}
					
					c.close();
				}
				
				// If a problem has occured, log it
				catch(Exception ex){
	    			ex.printStackTrace();
	    		}
				
			}
			
			return null;
		}
		
		/**
		 * Setting the adapter again makes the list redraw rows with the newly saved images.
		 * Restoring the first visible position keeps the scroll from jumping.
		 */
		protected void onProgressUpdate(Integer... progress) {
			int currLoc = tabLay.getFirstVisiblePosition();
	 		tabLay.requestLayout();
	 		tabLay.setAdapter(tabAdapter);
	 	    tabAdapter.notifyDataSetInvalidated();
	 	    tabLay.setSelection(currLoc);
	 	    
		}
		
		protected void onPostExecute(Object result) {
			// A new adapter over the activity's cursor c replaces the old one, and the scroll
			// position is kept as in onProgressUpdate.
			tabAdapter = new RTLAdapter(
	                getBaseContext(), R.layout.item,
	                c, new String[] {"_id", "item", "post_date", "desc", "fileName"},
	                new int[] {R.id.excerpt, R.id.date, R.id.description});
			
			int currLoc = tabLay.getFirstVisiblePosition();
			 
			 tabLay.setAdapter(tabAdapter);
			 tabAdapter.notifyDataSetInvalidated();
			 tabLay.setSelection(currLoc);

		}
		  
		protected void onCancelled(Object result) {
			
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back asks for confirmation. OK cancels every task in both download lists, finishes, and
		// moves the task to the back. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(Lead.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Exit").setMessage("Are you sure you want to leave?")
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									
									for (ThumsDownTask dt: downloadTasks) {
										dt.cancel(true);
									}
									for (Categories.FollowThumsDownTask ft: Categories.downloadTasks) {
										ft.cancel(true);
									}
									Lead.this.finish();
									Lead.this.moveTaskToBack(true);
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
	}
