/*
 * Builds the app's main tabbed screen. onCreate restores rating and article-view counters from
 * Settings, sets up either a house banner or an AdMob view, plays an optional splash image, starts
 * analytics, and adds tabs whose click handling and widths it controls itself. Much state lives in
 * static fields of Drip and of splash, so flags set here (rateFilesLoaded, firstRun, isUpgrade,
 * no_banner_atall) steer later onCreate calls in the same process until onDestroy resets some of
 * them. The options menu logs each choice and can toggle push notification registration through a
 * background task. The back key asks for confirmation before finishing.
 */
package prireto.google.nexus.s;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.sql.Time;
import java.util.ArrayList;

public class Drip extends TabActivity implements AdListener{

	/**
	 * Number of tab indicators actually built. tab_num copies it, and landscape tab widths divide
	 * by it.
	 */
	public final static int TAB_BORDER = 4;
	
	/**
	 * Indexes of the four tabs. They match the tag set on each tab view and the switch cases in
	 * the tab-building loop.
	 */
	public final static int HOME = 0;		
	public final static int POPULAR = 1;
	public final static int DEALS = 2;
	public final static int SYNC = 3;
		

	public final static String google_analytics_id = "UA-XXXXXXXX-X";
	public final static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	public final static String PRODUCT_ID = "27540";
	public final static String PHP_URL = "http://news.example/addview.php";
	public final static String ADD_USER_PHP_URL = "http://news.example/add-user.php";
	
	/**
	 * Shared loading dialog. The Popular tab click and onCreate each replace it, and onPause
	 * dismisses whichever one is showing.
	 */
	public static ProgressDialog dialog;
	
	/**
	 * Application context, set in onCreate, for code that needs a context without a Drip instance.
	 */
	public static Context ctx;
	
	/**
	 * HTML release notes shown in the "What's New" alert when splash.isUpgrade is set at startup.
	 */
	public static String priretoNews = "<H1>This Version</H1>"+
					
					"<p>" +
					"* Notifications on trending Drips<br/>"+
					"* Decreased data consumption<br/>"+
					"* Faster image loading<br/>"+
					"* Widget opens Drips in-app<br/>"+
					"* New icon<br/>"+
					"* Youtube bug fix<br/>"+
					"* Exit on ICS bug fix"+
					"" +
					"</p>" +
					
					"<H1>3.37</H1>"+
					"<p>" +
					"* Faster image loading<br/>"+
					"* Reduced bandwidth usage<br/>"+
					"* Force close bug fixes<br/>"+
					"* Article click indication<br/>"+
					"</p>"+
					
					"<H1>3.34</H1>"+
					"<p>" +
					"* 'Infinite scrolling' for loading more drips<br/>"+
					"* Bug fix - Screen rotation lock didn't work on some devices<br/>"+
					"* Bug fix - Force close/re-open on exit on some devices<br/>"+
					"</p>"+
					"<H1>3.32</H1>"+
					"<p>" +
					"* Standard sharing for articles<br/>"+
					"* Status bar now visible<br/>"+
					"* Zoom bug fixed"+
					"</p>"+
					"<H1>3.30</H1>"+
					"<p>" +
					"* Landscape support<br/>"+
					"* Indication of author and source in articles<br/>"+
					"* Date bug fix<br/>"+
					"* Minor interface improvements"+
					"</p>"+
					"<H1>3.28</H1>"+
					"<p>" +
					"* New 'Highlights' tab<br/>"+
					"* SD Card - App can now be moved to SD. NOTICE: Due to Android limitations, the widget doesn't work when the app is installed on SD card.<br/>"+
					"* Bug fixes"+
					"</p>";
	
	/**
	 * Rebuilt as an empty list on each onCreate.
	 */
	public static ArrayList<String> down;
	public static TabHost tab_host;
	public static serverCom scom = new serverCom();
	public static Time t; 
	/**
	 * Filled in onCreate with seven name and intent pairs; only the first tab_num of them become
	 * tabs.
	 */
	public static ArrayList<NameIntentPair> tabs;
	public static AdView ad;
	public static RelativeLayout banner_place;
	public static RelativeLayout pop_bar;
	public static ImageView splash_img;
	public static Animation splashScr;
	public static ImageView alter;
	
	/**
	 * Instance field, so each Drip builds TAB_BORDER tabs unless this is changed before onCreate's
	 * loop runs.
	 */
	public int tab_num = TAB_BORDER;
	public static GoogleAnalyticsTracker tracker;
	
	/**
	 * Takes the place of the TabWidget's own switching, since onCreate sets this listener on each
	 * tab view.
	 */
	OnClickListener tab_click = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Marks the touched tab as pressed and selected right away, before any delayed switch
			// below.
			v.setPressed(true);
			v.setSelected(true);
			v.setFocusable(true);
			if (!(tab_host.getCurrentTabView().getTag().equals(v.getTag()))){ //We don't want to reload pop tab when its already on pop tab!
				// For the Popular tab, the progress dialog is shown first and the switch is posted
				// 500 ms later.
				if ( ((Integer) v.getTag()).intValue() == POPULAR ){
					if (dialog != null)
						dialog.dismiss();
					dialog = ProgressDialog.show(Drip.this, "", 
							"Loading. Please wait...", true);
					
					// The Handler is bound to the UI thread, so the posted setCurrentTab runs
					// there after 500 ms, letting the dialog appear before the Popular tab loads.
					Handler handler = new Handler();
		            handler.postDelayed(new Runnable() {
		                public void run() {
		                	tab_host.setCurrentTab(POPULAR);
		                }
		           }, 500);
				}
				else{
					tab_host.setCurrentTab( (Integer) v.getTag());
				}
			}
		}
		
	};
	
	
	 /**
	  * The ScaleAnimation built in onCreate keeps scale 1, so it acts only as a timer: when its
	  * duration ends, the splash image is hidden.
	  */
	 Animation.AnimationListener splashListener = new  Animation.AnimationListener() {
		    public void onAnimationEnd(Animation animation) {
		    	
		        splash_img.setVisibility(View.GONE);
		    }

		    public void onAnimationRepeat(Animation animation) {                

		     }

		    public void onAnimationStart(Animation animation) {

		     }   
		 };

	
	 /**
	  * Opens the house banner's target page in About.
	  */
	 OnClickListener home_banner_click = new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
				
	                // Reads the text between the BANNER_LINK_TO tags in splash.online_config. 16
	                // is the length of "<BANNER_LINK_TO>", so the slice begins right after the
	                // opening tag.
	                String banner_link_to = splash.online_config.substring(splash.online_config.indexOf("<BANNER_LINK_TO>")+16, splash.online_config.indexOf("</BANNER_LINK_TO>")); //gets the link url link_to
					
					Intent about = new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", banner_link_to);
					startActivity(about);
			}
			
		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			
				
		
		 super.onCreate(savedInstanceState);
		 
		 
		 // Must come before setContentView, since requesting a window feature after content is set
		 // throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.tabs);
     	
     	
     	
    	// Counters are read from Settings only when rateFilesLoaded is 0, that is, on the first
    	// onCreate or after onDestroy reset it. Setting it to 2 below skips this block on later
    	// creations.
    	if (splash.rateFilesLoaded == 0){
    		
             	
                  
    		 
    		    Settings settings = new Settings("AppRated");
                String settingsText =  settings.ReadSettings(this);
                try{
                	// A missing or unparseable rating setting falls back to 99.
                	splash.rateAction = Integer.parseInt(settingsText);
                }
                catch(NumberFormatException e){
                	e.printStackTrace();
            		splash.rateAction = 99;
                }

                
                               	
    	 // Read from storage only while the in-memory count is still 0. A nonzero count already in
    	 // memory is kept, and a bad stored value leaves it at 0.
    	 if (splash.articlesViewed == 0){
	    
		    settings = new Settings("ArticlesViewsCounter");
			settingsText =  settings.ReadSettings(this);
			
			
            try{
            	splash.articlesViewed = Integer.parseInt(settingsText);
            }
            catch(NumberFormatException e){
            	e.printStackTrace();
         		splash.articlesViewed = 0;
            }}
    		 
    		 
    		 
    		
    	}
    	splash.rateFilesLoaded = 2;
    	
    	pop_bar = (RelativeLayout) findViewById(R.id.TopHead);
    	TextView DeviceName = (TextView) findViewById(R.id.DeviceName);
    	DeviceName.setText("Google Nexus S");
    	
    	// With no_banner_atall set, the views are looked up, but nothing is added, removed or
    	// shown.
    	if (splash.no_banner_atall){
    		banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
        	alter = (ImageView) findViewById(R.id.Alternate);
        	ad = (AdView) findViewById(R.id.ad);
    	}
    	else{
    		banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
        	alter = (ImageView) findViewById(R.id.Alternate);
        	ad = (AdView) findViewById(R.id.ad);
        	
        	// A house banner bitmap takes the place of the AdMob view. Otherwise the AdMob view
        	// stays, and BannerAdListener shows or hides banner_place.
        	if (splash.bMap != null){
    			
    			
    			// House banner path: the AdMob view is removed, and the Alternate image shows
    			// splash.bMap and opens its link on tap.
    			banner_place.removeView(ad);
    			
    			
    	    	alter= (ImageView) findViewById(R.id.Alternate);
    			alter.setImageBitmap(splash.bMap);
    			
    			alter.setOnClickListener(home_banner_click);
    			banner_place.setVisibility(View.VISIBLE);
    			
    			
    		}
    		else{
    			// add ad
    			ad.setAdListener(new BannerAdListener());
    			
    			
    			
        		
        		
        		// Only the AdMob view remains, and BannerAdListener decides its visibility.
        		banner_place.removeView(alter);
    		}
    	}
    	

    	//Splash animation part
    	
    	 splashScr = new ScaleAnimation(
		        1f, 1f, 1f, 1f,
		        Animation.ABSOLUTE, getWindowManager().getDefaultDisplay().getWidth()/2,
		        Animation.ABSOLUTE, getWindowManager().getDefaultDisplay().getHeight()/2);  
		  // From and to scales are all 1, with the pivot at the screen center. Nothing visibly
		  // scales; the animation only measures time for splashListener.
		  splashScr.setAnimationListener(splashListener);
        
    	 splash_img= (ImageView) findViewById(R.id.SplashImg);
    
		if(splash.sMap != null){
			
			
			
			
			
 	        
			// "bob" is the fallback when no cached config exists, and in that case no duration is
			// set here.
			SharedPreferences configCache = getSharedPreferences("Prireto", MODE_PRIVATE);
			String cachedConfig = configCache.getString("Prireto", "bob");
			if ( ! (cachedConfig.equalsIgnoreCase("bob")))
			{
			  // Takes the text between the SECOND_SPLASH_DELAY tags; 21 is the length of
			  // "<SECOND_SPLASH_DELAY>". The value is in seconds: "3" gives 3000 ms, and an empty
			  // value gives 6000 ms.
			  String secondSplash_delay = cachedConfig.substring(cachedConfig.indexOf("<SECOND_SPLASH_DELAY>")+21, cachedConfig.indexOf("</SECOND_SPLASH_DELAY>"));
			  if (secondSplash_delay.length() > 0)
			  {
		         splashScr.setDuration(Integer.valueOf(secondSplash_delay).intValue() * 1000);
		      }
			  else
		      {
		         splashScr.setDuration(6000L);
		      }
			}
		      splash_img.setBackgroundDrawable(splash.sMap);
	   		  splash_img.setAnimation(splashScr); // Set the animation for the UI to respond to.
	   		 
	   		 
	   	   		 
	   			
	   	
				
		}
		else{
			// With no splash bitmap, the image is hidden at once.
			splash_img.setVisibility(View.GONE);
		}
		
    	
    	//Google analytics part
    	
		if (tracker == null){
			// Started only when no tracker exists. onDestroy stops the session and sets tracker to
			// null, so the next onCreate opens a new one.
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(google_analytics_id, 10, this);
		}
		
    	
		ctx = getApplicationContext();
		
		// A new Facebook object is created on each creation and stored statically on Face for the
		// sync tab.
		Face.facebook = new Facebook(APP_ID); 
		
		down = new ArrayList<String>();
		
		// Capacity hint of tab_num; the list grows past it as seven entries are added.
		tabs = new ArrayList<NameIntentPair>(tab_num);
    	
		tabs.add(new NameIntentPair("Home", new Intent().setClass(getApplicationContext(), Lead.class).putExtra("site_name", splash.late_site_name)));
		// On first run, the Categories tab opens the all-time top feed (category 2); otherwise it
		// opens the weekly feed (category 0). pop_feed_item sets the posts count in each feed URL.
		if (splash.firstRun){
			Intent categories = new Intent().setClass(getApplicationContext(), Categories.class);
			categories.putExtra("site_name", "http://news.example/google/nexus_s/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=top");
			categories.putExtra("category", 2);
			tabs.add(new NameIntentPair("Categories", categories));
		} else {
			Intent categories = new Intent().setClass(getApplicationContext(), Categories.class);
			categories.putExtra("site_name", "http://news.example/google/nexus_s/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=weekly");
			categories.putExtra("category", 0);
			tabs.add(new NameIntentPair("Categories", categories));
		}
		tabs.add(new NameIntentPair("Deals", new Intent().setClass(getApplicationContext(), Deals.class).putExtra("site_name", "http://pipes.yahoo.com/pipes/pipe.run?_id=f324ee09387ec2aac1d35b172e73eef3&_render=rss")));
		tabs.add(new NameIntentPair("Get in sync", new Intent().setClass(getApplicationContext(), Face.class)));
		
		// The last three entries repeat the weekly, monthly and top feeds under their own names.
		// The loop below stops at tab_num, so it does not add them as tabs.
		Intent categories = new Intent().setClass(getApplicationContext(), Categories.class);
		categories.putExtra("site_name", "http://news.example/google/nexus_s/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=weekly");
		categories.putExtra("category", 0);
		tabs.add(new NameIntentPair("Weekly", categories));
		
		categories = new Intent().setClass(getApplicationContext(), Categories.class);
		categories.putExtra("site_name", "http://news.example/google/nexus_s/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=monthly");
		categories.putExtra("category", 1);
		tabs.add(new NameIntentPair("Monthly", categories));
		
		categories = new Intent().setClass(getApplicationContext(), Categories.class);
		categories.putExtra("site_name", "http://news.example/google/nexus_s/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=top");
		categories.putExtra("category", 2);
		tabs.add(new NameIntentPair("Highlights", categories));
		
		tab_host = getTabHost();
		// The tab bar spans the full display width.
		tab_host.getTabWidget().getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
		
		LayoutInflater inflate = LayoutInflater.from(Drip.this);
		View indicator = null;
			
		
		
		// Each of the first tab_num entries gets its own indicator layout. The switch covers
		// indexes 0 to 3, so a larger tab_num would reuse the previous indicator.
		for (int i = 0;  i<tab_num; i++){
			switch (i){
				case HOME:
					indicator = inflate.inflate(R.layout.latest_tab, null);
					break;
				case POPULAR:
					indicator = inflate.inflate(R.layout.pop_tab, null);
					break;
				case DEALS:
					indicator = inflate.inflate(R.layout.deals_tab, null);
					break;
				case SYNC:
					indicator = inflate.inflate(R.layout.face_tab, null);
					break;
			}
			
			// The pair's name becomes the tab tag, which setCurrentTabByTag uses below.
			TabHost.TabSpec tspec = tab_host.newTabSpec(tabs.get(i).getName()).setIndicator(indicator).setContent(tabs.get(i).getIntent());
			tab_host.addTab(tspec);
			
				 // Tags can be set only after addTab creates the child view. The click listener
				 // takes the place of the widget's own tab switching, so every change goes through
				 // tab_click.
				 tab_host.getTabWidget().getChildTabViewAt(i).setTag(Integer.valueOf(i));
				 tab_host.getTabWidget().getChildTabViewAt(i).setOnClickListener(tab_click);
			 
			 final Configuration config = getResources().getConfiguration();
			 	
			// The landscape width below divides splash.scrH by tab_num: 800 / 4 gives 200 pixels
			// per tab.
			splash.orientation = config.orientation; //get orientation
			
			// In landscape, spread the tabs evenly
			if (splash.orientation == Configuration.ORIENTATION_LANDSCAPE)
				tab_host.getTabWidget().getChildTabViewAt(i)
				.getLayoutParams().width = splash.scrH / tab_num;
		}
		// Shown before the first tab switch. It is dismissed in onPause or replaced when the
		// Popular tab is clicked.
		Drip.dialog = ProgressDialog.show(Drip.this, "", 
                "Loading. Please wait...", true);
			// First run lands on Categories with the top feed; later runs land on Home.
			if (splash.firstRun){
					tab_host.setCurrentTabByTag("Categories");
			} else{
				tab_host.setCurrentTabByTag("Home");
			}
		
		// First run shows the welcome text and records the first-run time and version. Otherwise,
		// an upgrade shows the release notes and records the version. Each flag is cleared so its
		// alert shows once.
		if (splash.firstRun){
	    	Alerts.showAlert("Welcome!", splash.popupText, this);
	    	// Seconds since the epoch: 12345678 ms becomes "12345".
	    	String time = String.valueOf(System.currentTimeMillis() / 1000L);
	    	tracker.setCustomVar(2, "FirstRun" , time, 1);
	    	addVersionCustomVar();
	    	splash.firstRun = false;
		}
		else if (splash.isUpgrade){ // only show whats new on upgrade
			Alerts.showAlert("What's New", priretoNews, this);
			addVersionCustomVar();
			splash.isUpgrade = false;
		}
	}
	
	/**
	 * Sends the app's version name as analytics custom variable slot 1.
	 */
	void addVersionCustomVar() {
		tracker.setCustomVar(1, "Version" , getAppVersion() , 1);
	}
	
	/**
	 * Returns the versionName from the package manager, or "Error" if the lookup throws.
	 */
	String getAppVersion() {
		PackageManager pm = getPackageManager();
		String currentVersionName = "Error";
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			currentVersionName = pi.versionName;
	    } catch (Exception e) {
	    }
	    return currentVersionName;
	}
	
	
	
	/**
	 * Recomputes tab widths after rotation. The bar takes the display width and each tab gets an
	 * equal share, for example 480 / 4 = 120 pixels. Square and undefined orientations leave the
	 * widths unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  
	  splash.orientation = newConfig.orientation; //get orientation
	  tab_host.getTabWidget().getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
	  
	  switch(splash.orientation)
      {
          case Configuration.ORIENTATION_LANDSCAPE:
        	  for (int i = 0;  i<tab_num; i++){
					tab_host.getTabWidget().getChildTabViewAt(i).getLayoutParams().width = tab_host.getTabWidget().getLayoutParams().width / tab_num;
				}
              break;
          case Configuration.ORIENTATION_PORTRAIT:
        	  for (int i = 0;  i<tab_num; i++){
					tab_host.getTabWidget().getChildTabViewAt(i).getLayoutParams().width = tab_host.getTabWidget().getLayoutParams().width / tab_num;
				}
              break;
          case Configuration.ORIENTATION_SQUARE:

              break;
          case Configuration.ORIENTATION_UNDEFINED:

              break;
      } 
	 
	}

	
/**
 * Shows banner_place only while AdMob delivers ads, and records the outcome in splash.is_admob.
 */
public static class BannerAdListener extends SimpleAdListener {
	    
		public void onFailedToReceiveAd(AdView adView) {
			Log.i("AdMobSDK", "NOT Recieved ad");
	        super.onFailedToReceiveAd(adView);
	        // A first failure also sets no_banner_atall, so later onCreate calls skip the banner
	        // setup.
	        banner_place.setVisibility(View.GONE);
	        splash.is_admob = false;
	        splash.no_banner_atall = true;
	        
	}

		public void onFailedToReceiveRefreshedAd(AdView adView) {
			Log.i("AdMobSDK", "NOT Recieved refresh");
	        super.onFailedToReceiveRefreshedAd(adView);
	        // A failed refresh hides the banner but leaves no_banner_atall alone, so the next
	        // creation still tries AdMob.
	        banner_place.setVisibility(View.GONE);
	        splash.is_admob = false;
	        
	    }
	 
	/**
	 * Called when an ad is received.
	 */
	public void onReceiveAd(AdView adView) {
		Log.i("AdMobSDK", "Recieved ad");
	    super.onReceiveAd(adView);
	    banner_place.setVisibility(View.VISIBLE);
	    splash.is_admob = true;
	}

		public void onReceiveRefreshedAd(AdView adView) {
			Log.i("AdMobSDK", "Recieved refresh");
	        super.onReceiveRefreshedAd(adView);
	        banner_place.setVisibility(View.VISIBLE);
	        splash.is_admob = true;
	       
	    }

	};
	
	/**
	 * String.split treats delim as a regular expression and drops trailing empty strings:
	 * splitter("a,b,,", ",") gives ["a", "b"].
	 */
	public String[] splitter(String in, String delim){
		return in.split(delim);
	}
	
	/**
	 * Drip's own AdListener methods do nothing. Ad events go to the BannerAdListener set on ad
	 * in onCreate.
	 */
	@Override
	public void onFailedToReceiveAd(AdView arg0) {
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView arg0) {
	}

	@Override
	public void onReceiveAd(AdView arg0) {
	}

	@Override
	public void onReceiveRefreshedAd(AdView arg0) {
		
	}
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy(){
		// Flushes queued analytics and ends the session. Setting tracker to null lets onCreate
		// start a fresh one.
		super.onDestroy();
		
		if (tracker != null ){
			tracker.dispatch();
			tracker.stopSession();
			tracker = null;
		}
		// Cleared so a recreated Drip does not show the welcome or What's New alert again.
		splash.firstRun = false;
		splash.isUpgrade = false;
		
		Settings settings = new Settings("ArticlesViewsCounter");
		// Saves the view counter that onCreate reads back. Setting rateFilesLoaded to 0 makes the
		// next onCreate reload it.
		settings.WriteSettings(this, splash.articlesViewed.toString());
		
		
		splash.rateFilesLoaded = 0;
	}
	 
	@Override
	public void onStart(){
		 super.onStart();
	}
	
	@Override
	public void onRestart(){
		 super.onRestart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Keeps the loading dialog from outliving the visible activity.
		if (dialog != null)
			dialog.dismiss();
	}
	
	


  /**
   * The menu title and icon reflect splash.C2DMEnabled at creation, and onOptionsItemSelected
   * updates them when toggled.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu){
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.options_menu, menu);
	  MenuItem notification = menu.findItem(R.id.Notification);
	  if(splash.C2DMEnabled){
	      notification.setTitle("Disable Notifications");
	      notification.setIcon(R.drawable.ic_menu_info_details_clear);
	  } else {
	      notification.setTitle("Enable Notifications");
	      notification.setIcon(android.R.drawable.ic_menu_info_details);
	  }
	  return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item){
	  String message_info;
	  
	  // Logged for every menu choice, before the item-specific event.
	  Drip.tracker.trackEvent(
			  "Menu",  // Category
              "Open",  // Action
              "Google Nexus S",  // Label
              1);       // Value
	  
	  switch(item.getItemId()){
	  	case R.id.About:
	  		startActivity(new Intent().setClass(
					        		      			getApplicationContext(), About.class).putExtra(
					        		      			"site_name", "http://news.example/mobile-apps/about-us.html"));
	  		
	  		Drip.tracker.trackEvent(
	  		           "Menu",  // Category
	  		           "About-us",  // Action
	  		           "Google Nexus S",  // Label
	  		           1);       // Value
	  		break;
	  		
	  	case R.id.Contacts:
	  		Drip.tracker.trackEvent(
	  				"Menu",  // Category
	  				"Contact-us",  // Action
	  				"Google Nexus S",  // Label
	  				1);       // Value
	  		
	  		// Use an email intent for feedback
	  		Intent i = new Intent(Intent.ACTION_VIEW);
	  		// The recipient comes from a string resource. The subject and body carry the device
	  		// model, Android release and app version.
	  		i.setData(Uri.parse(splash.resources.getString(R.string.mailto_address)));
	  		i.putExtra(Intent.EXTRA_SUBJECT, "Newsdrop Google Nexus S");
	  		message_info = "" +
	  			"\n\nDevice info:" +
	  			"\nModel: " + android.os.Build.MODEL + ", Product Name: " + android.os.Build.PRODUCT +
	  			"\nAndroid Version: " + android.os.Build.VERSION.RELEASE + ", Build: " + android.os.Build.DISPLAY +
	  			"\n\nApp Version: " + getAppVersion() +
	  			"";
	  		i.putExtra(Intent.EXTRA_TEXT, message_info);
	  		startActivity(i);
	  		break;
	  		
	  	case R.id.Visit:
	  		Drip.tracker.trackEvent(
  			           "Menu",  // Category
  			           "Visit-Newsdrop",  // Action
  			           "Google Nexus S",  // Label
  			           1);       // Value
	  		Intent t = new Intent(Intent.ACTION_VIEW);
	  		t.setData(Uri.parse("http://news.example/?utm_source=Visit-Us&utm_medium=Android-Apps"));
	  		startActivity(t);
	  		break;
	  		
	  	case R.id.Rate:
	  		Drip.tracker.trackEvent(
	   			           "Menu",  // Category
	   			           "Rate",  // Action
	   			           "Google Nexus S",  // Label
	   			           1);       // Value
	  		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		        	.setData(Uri.parse("market://details?id=prireto.google.nexus.s"));
		    startActivity(goToMarket); //load the market 
		    break;
		    
	  	case R.id.Notification:
	  		
	  		// The new state is saved as "1" or "0", and the registration change runs on a
	  		// background thread.
	  		splash.C2DMEnabled = !splash.C2DMEnabled; // Flip the boolean state
	  		if(splash.C2DMEnabled){
		  		item.setTitle("Disable Notifications");
		  		item.setIcon(R.drawable.ic_menu_info_details_clear);
		  	    tracker.trackEvent("Menu", "Notifications-Enable", "Google Nexus S", 1);
		  	} else {
		  		item.setTitle("Enable Notifications");
		  		item.setIcon(android.R.drawable.ic_menu_info_details);
		  		tracker.trackEvent("Menu", "Notifications-Disable", "Google Nexus S", 1);
		  	}
  			
		    Settings settings = new Settings("C2DMEnabled");
  			settings.WriteSettings(this, splash.C2DMEnabled ? "1" : "0");
	  		
  			new C2DMRegistrationTask().execute(splash.C2DMEnabled);
  			
	  		break;
  	  }
	  // Returns false for every item, including handled ones.
	  return false;
  }

	/**
	 * Asks the push service to register this app; this class does not handle the reply.
	 */
	private void registerC2DM(){
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		//Sets the application name so received can be properly addressed
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		//Sets the registrar so we know who will be responding to messages
		registrationIntent.putExtra("sender", "info@news.example");
		//We start the registration process
		startService(registrationIntent);
	}

	/**
	 * Asks the push service to drop this app's registration.
	 */
	private void unregisterC2DM() {
	    Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
	    unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
	    startService(unregIntent);
	}

  /**
   * Runs register or unregister off the UI thread, according to its single Boolean argument.
   */
  private class C2DMRegistrationTask extends AsyncTask<Boolean, Void, Object>{
	  
  	@Override
  	protected Boolean doInBackground(Boolean... params) {
  		if (params[0]){
  			registerC2DM();
  		} else {
  			unregisterC2DM();
  		}
  		return true;
  	}

	@Override
	protected void onPostExecute(Object result){
	}
}
  
  /**
   * The back key opens a confirmation dialog and returns true, so the default back handling does
   * not run. Other keys go to the superclass.
   */
  @Override  
  public boolean onKeyDown(int keyCode, KeyEvent event) {  
      if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
          new AlertDialog.Builder(this)  
          .setIcon(android.R.drawable.ic_dialog_alert)  
          .setTitle("Exit")  
          .setMessage("Are you sure you want to leave?")  
          .setNegativeButton(android.R.string.cancel, null)  
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
              public void onClick(DialogInterface dialog, int which) {  
            	  
            	  // OK finishes the activity and then moves the task to the background; Cancel
            	  // only closes the dialog.
            	  Drip.this.finish();
            	  moveTaskToBack(true); //This will send app to background instead of closing it
              }  
          }).show();  
          
          
              
          return true;  
      } else {   
          return super.onKeyDown(keyCode, event);   
      }  
  } 		
}
