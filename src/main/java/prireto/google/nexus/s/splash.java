/*
 * Shows an animated splash screen while a background task loads a remote configuration and the
 * first feed items, then opens Drip or closes with an error toast. onCreate reads the
 * push-messaging settings, starts the analytics tracker, launches DownloadTask and attaches the
 * scale animation; when the animation ends, a delayed runnable shows a progress dialog, which
 * onPostExecute hides and cancels. setOnline fetches the tag-delimited config text, caches it and
 * copies its values into public static fields. onStart records first runs, upgrades and an
 * app-open counter. createRateDialog and testConnectivity are static helpers that need no splash
 * instance.
 */
package prireto.google.nexus.s;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Time;

public class splash extends Activity {

    public serverCom scom;
    public static String online_config, lead_feed, popupText, pop_feed_item, late_site_name, late_feed_item,
            wallPostTitle, wallPostDescription;
    /**
     * rateAppDialog is a dialog id, while INTERNET_CONNECTIVITY_PROBLEM and ALLRIGHT are the only
     * two values setOnline returns. SPLASH_DELAY is in seconds and is multiplied by 1000 before it
     * is posted.
     */
    public static final int rateAppDialog = 0, INTERNET_CONNECTIVITY_PROBLEM = 1, ALLRIGHT = 2, SPLASH_DELAY = 6;
    public static final String BASE_FEED_URL = "http://newsfeed.example/google/nexus_s/rss.xml";
    /**
     * Holds this starting value only until setOnline reads CACHE_TTL, which always overwrites it
     * with milliseconds.
     */
    public static long EXPIRATION_TIME = 10000000;
    /**
     * Downloaded splash and banner images are read back from PATH plus their file name, so this
     * must match the app's private data directory for PACKAGE_NAME.
     */
    public static final String PATH = "/data/data/prireto.google.nexus.s/", PACKAGE_NAME = "prireto.google.nexus.s";
    public static SharedPreferences LEhState;
    public static SharedPreferences.Editor LEed;
    public static SharedPreferences TLEhState;
    public static SharedPreferences.Editor TLEed;
    public static ProgressDialog dialog;
    public static Bitmap bMap;
    /**
     * scrW and scrH keep portrait dimensions whatever the orientation at launch, because onCreate
     * swaps them in landscape.
     */
    public static int scrW, scrH, orientation;
    public static Resources resources;
    public static boolean is_admob = false;
    public static final String FULL_PRODUCT_NAME = "Google Nexus S";
    public static final String LOGO_NAME = "Google Nexus S";
    public static AdView adview;
    public static Context splashContext;
    public static boolean from_sync = false;
    public static boolean no_banner_atall = false;
    public static boolean firstRun = false;
    public static boolean isUpgrade = false;
    public static boolean use_caching_proxy = false;

    public static Integer articlesViewed = 0, rateAction;
    public static int rateAppThreshold = 3;
    public static Integer rateFilesLoaded = 0;
    public static boolean doneAndroidShare = false;

    // C2DM
    public static final String emailOfSender = "info@newsfeed.example";
    public static boolean C2DMEnabled = true;
    public static String C2DMRegistrationId = null;

    public static BitmapDrawable sMap;
    public ImageView splash_2;

    public static Runnable dialogRunner;
    public static Handler handler;

    /**
     * Runs once the one-second scale animation finishes and only then schedules dialogRunner. The
     * progress dialog therefore appears only if loading is still going on after the animation plus
     * the delay.
     */
    Animation.AnimationListener splashListener = new Animation.AnimationListener() {

        public void onAnimationEnd(Animation animation) {

            handler = new Handler();
            // With SPLASH_DELAY of 6 this posts a delay of 6000 ms. The handler is stored
            // statically so onPostExecute can remove the pending runnable.
            handler.postDelayed(dialogRunner, SPLASH_DELAY * 1000);

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    // Shows the connection error and closes the splash screen
    Handler configHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(
                    splash.this,
                    "Can't connect to our servers. Please make sure you have Internet connection and try again.",
                    Toast.LENGTH_LONG).show();
            splash.this.finish();
        }
    };

    /**
     * Creates the shared analytics tracker only on the first call, so later callers reuse the same
     * session. onStart and createRateDialog call the tracker and rely on this having run first.
     */
    public static void setEnvironment(Context c, boolean timer) {

        if (Drip.tracker == null) {

            Drip.tracker = GoogleAnalyticsTracker.getInstance();

            // Start the tracker, dispatching every 10 seconds
            Drip.tracker.startNewSession("UA-XXXXXXXX-X", 10, c);
        }

        // When timer is true, this also records the current time on Drip so a start time is
        // available.
        if (timer) {
            // Start time;
            Drip.t = new Time(System.currentTimeMillis());
        }
    }

    public String cache_key;

    /**
     * Does the network work off the UI thread. doInBackground registers or unregisters push
     * messaging and loads the config and items, and onPostExecute then picks the next screen on
     * the UI thread.
     */
    class DownloadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Void doInBackground(String... params) {

            // Registers when push is enabled but no id is stored, and unregisters when it is
            // disabled but an id is still stored. Both other combinations need no action.
            if (C2DMEnabled && C2DMRegistrationId == null) {
                registerC2DM();
            } else {
                if (!C2DMEnabled && C2DMRegistrationId != null) {
                    unregisterC2DM();
                }
            }

            scom = new serverCom();

            // get_items is true, so the first feed items load here as well. is_update is false
            // because this is the initial load.
            int flag = setOnline(splash.this, scom, true, false);
            if (flag == INTERNET_CONNECTIVITY_PROBLEM) {
                configHandler.sendMessage(configHandler.obtainMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (dialog != null) {
                dialog.hide();
            }

            // A null value or the sentinel "no RSS feed" text both count as failure. setOnline
            // puts that sentinel into online_config when neither the live nor the cached config is
            // usable.
            if (online_config == null || lead_feed == null
                    || online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")
                    || lead_feed.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")) {

                // Removing the pending runnable stops the progress dialog from popping up after
                // the activity has finished.
                if (handler != null) {
                    handler.removeCallbacks(dialogRunner);
                }

                Toast.makeText(
                        splash.this,
                        "Can't connect to our servers. Please make sure you have Internet connection and try again.",
                        Toast.LENGTH_LONG).show();
                splash.this.finish();

            } else {

                splash.this.startActivity(new Intent().setClass(getApplicationContext(), Drip.class));
                splash.this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A stored "0" disables push messaging. An empty value, as on a first run, or any other
        // value enables it.
        Settings C2DMEnabledSettings = new Settings("C2DMEnabled");
        String s = C2DMEnabledSettings.ReadSettings(this);
        if (s.equalsIgnoreCase("")) {
            C2DMEnabled = true;
        } else if (s.equalsIgnoreCase("0")) {
            C2DMEnabled = false;
        } else {
            C2DMEnabled = true;
        }

        Settings C2DMRegistrationSettings = new Settings("C2DMRegistrationId");
        String t = C2DMRegistrationSettings.ReadSettings(this);
        // An empty stored id becomes null, which DownloadTask treats as not registered yet.
        if (!t.equalsIgnoreCase("")) {
            C2DMRegistrationId = t;
        } else {
            C2DMRegistrationId = null;
        }

        setEnvironment(splash.this, true);

        // Starts loading before the layout is set so the network work overlaps the animation.
        // dialogRunner is assigned further down, but it is only posted after the animation ends,
        // by which time it has been set.
        new DownloadTask().execute("");

        resources = getResources();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        orientation = resources.getConfiguration().orientation;

        // In landscape, width and height are swapped, so a display reporting 800x480 gives scrW
        // 480 and scrH 800.
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            scrW = display.getWidth();
            scrH = display.getHeight();
        break;
        case Configuration.ORIENTATION_LANDSCAPE:
            scrH = display.getWidth();
            scrW = display.getHeight();
        break;
        default:
            scrW = display.getWidth();
            scrH = display.getHeight();
        }

        setContentView(R.layout.splash);

        // This handler's Runnable method shows the dialog

        dialogRunner = new Runnable() {

            // Dismisses any earlier dialog first so two progress dialogs never stack. Failures
            // while showing are ignored, because the window may already be gone.
            public void run() {

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = ProgressDialog.show(splash.this, "", "Loading. Please wait...", true);
                } catch (Exception Ex) {
                    // Can't show dialog for some reason....
                }
            }

        };

        // -----------------
        // Scale the image from 0 to full size around the center of the screen
        Animation splashScr = new ScaleAnimation(0f, 1f, 0f, 1f, display.getWidth() / 2,
                display.getHeight() / 2);

        // The animation lasts 1000 ms, and its listener then adds the SPLASH_DELAY wait.
        splashScr.setDuration(1000L);
        splashScr.setAnimationListener(splashListener);

        // -----------------------------------------

        splash_2 = (ImageView) findViewById(R.id.SplashImg);
        splash_2.setAnimation(splashScr);
    }

    private void registerC2DM() {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");

        // The broadcast PendingIntent under "app" identifies this application to the registration
        // service.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); // boilerplate
        registrationIntent.putExtra("sender", emailOfSender);
        startService(registrationIntent);
    }

    private void unregisterC2DM() {
        Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        startService(unregIntent);
    }

    /**
     * Fetches the config text from the config_url resource and caches the latest good copy. On a
     * sentinel reply it falls back to the cache, and on IOException it returns
     * INTERNET_CONNECTIVITY_PROBLEM. Each value is cut out between its opening and closing tag,
     * and the added offset equals the length of the opening tag, for example 15 for
     * <SECOND_SPLASH>.
     */
    public static int setOnline(Context con, serverCom scom, boolean get_items, boolean is_update) {

        online_config = con.getResources().getString(R.string.config_url);

        downloadMan dm = new downloadMan();

        try {
            online_config = scom.getAns(online_config, "", "");

            SharedPreferences configCache = con.getSharedPreferences("Prireto", Context.MODE_PRIVATE);
            SharedPreferences.Editor configCacheEd = configCache.edit();

            // A good reply overwrites the cache under the key "Prireto". A sentinel reply leaves
            // the cache untouched and uses it when one exists, so a stale config can still start
            // the app.
            if (!online_config
                    .equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")) {
                configCacheEd.putString("Prireto", online_config);
                configCacheEd.commit();
            } else {

                if (configCache.contains("Prireto")) {
                    online_config = configCache.getString("Prireto", online_config);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return INTERNET_CONNECTIVITY_PROBLEM;
        }

        // The config is only parsed when it contains LATEST_FEED_ITEMS. Otherwise it is replaced
        // by the sentinel, which the caller treats as failure, even though ALLRIGHT is still
        // returned.
        if (!online_config
                .equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")
                && online_config.contains("<LATEST_FEED_ITEMS>")) {

            String splash_url = online_config.substring(online_config.indexOf("<SECOND_SPLASH>") + 15,
                    online_config.indexOf("</SECOND_SPLASH>"));
            if (splash_url.length() > 0) {

                String file_name;

                // Any URL not ending in ".png" is saved under a .jpg name, so the local file name
                // depends only on that suffix.
                if (splash_url.endsWith(".png")) {
                    file_name = "splash2.png";
                } else {
                    file_name = "splash2.jpg";
                }

                dm.DownloadFromUrl(splash_url, file_name);
                String where = PATH + file_name;
                // This uses the static resources field, which is set in onCreate.
                sMap = new BitmapDrawable(resources, where);

            } else {

                sMap = null;

            }

            String cache_expiration = online_config.substring(online_config.indexOf("<CACHE_TTL>") + 11,
                    online_config.indexOf("</CACHE_TTL>"));
            if (cache_expiration.length() > 0) {

                // The TTL is given in minutes, so "5" gives 5 * 60 * 1000 = 300000 ms.
                EXPIRATION_TIME = Integer.valueOf(cache_expiration) * 60 * 1000;

            } else {

                // Default of 12.5 minutes

                EXPIRATION_TIME = 750000;

            }

            String banner_url = online_config.substring(online_config.indexOf("<BANNER_URL>") + 12,
                    online_config.indexOf("</BANNER_URL>"));
            // A banner URL takes priority over AdMob. Without one, ADMOB_ENABLED "1" sets the
            // publisher id and "0" turns banners off. Any other value leaves bMap and
            // no_banner_atall as they were.
            if (banner_url.length() > 0) {

                String file_name;

                if (banner_url.endsWith(".png")) {
                    file_name = "banner.png";
                } else {
                    file_name = "banner.jpg";
                }

                dm.DownloadFromUrl(banner_url, file_name);
                String where = PATH + file_name;

                bMap = BitmapFactory.decodeFile(where);

            } else {

                if (online_config.substring(online_config.indexOf("<ADMOB_ENABLED>") + 15,
                        online_config.indexOf("</ADMOB_ENABLED>")).equalsIgnoreCase("1")) {

                    bMap = null;

                    // Set the Admob PublisherID Here

                    String admob_key = online_config.substring(online_config.indexOf("<ADMOB_ACCOUNT>") + 15,
                            online_config.indexOf("</ADMOB_ACCOUNT>"));
                    AdManager.setPublisherId(admob_key);

                } else {

                    if (online_config.substring(online_config.indexOf("<ADMOB_ENABLED>") + 15,
                            online_config.indexOf("</ADMOB_ENABLED>")).equalsIgnoreCase("0")) {

                        bMap = null;

                        no_banner_atall = true;

                    }

                }

            }

            late_feed_item = online_config.substring(online_config.indexOf("<LATEST_FEED_ITEMS>") + 19,
                    online_config.indexOf("</LATEST_FEED_ITEMS>"));
            // For example, "15" gives BASE_FEED_URL followed by
            // "?linkto=source&content=full&posts=15&atts=true", and an empty value requests 20
            // posts.
            if (late_feed_item.length() > 0) {
                late_site_name = BASE_FEED_URL + "?linkto=source&content=full&posts=" + late_feed_item + "&atts=true";
            } else {
                late_site_name = BASE_FEED_URL + "?linkto=source&content=full&posts=20&atts" + "=true";
            }

            pop_feed_item = online_config.substring(online_config.indexOf("<POPULAR_FEED_ITEMS>") + 20,
                    online_config.indexOf("</POPULAR_FEED_ITEMS>"));
            // An empty value falls back to 10 popular items.
            if (pop_feed_item.length() < 1) {
                pop_feed_item = "10";
            }
            
			popupText = online_config.substring(online_config.indexOf("<INSTALL_POPUP>") + 15,
					online_config.indexOf("</INSTALL_POPUP>"));

            wallPostTitle = online_config.substring(online_config.indexOf("<WALL_POST_TITLE>") + 17, online_config.indexOf("</WALL_POST_TITLE>"));
            
            wallPostDescription = online_config.substring(online_config.indexOf("<WALL_POST_DESC>") + 16, online_config.indexOf("</WALL_POST_DESC>"));
            
            // Verify Caching
            String mImageProxy = online_config.substring(online_config.indexOf("<IMAGE_PROXY>") + 13,
            		online_config.indexOf("</IMAGE_PROXY>"));
            
            // Only the exact value "prireto-resizer", in any letter case, turns on the caching
            // proxy. Anything else, including empty, turns it off.
            if (mImageProxy.equalsIgnoreCase("prireto-resizer")) {
            	use_caching_proxy = true;
            } else {
            	use_caching_proxy = false;
            }
            
            String rate_popup = online_config.substring(online_config.indexOf("<RATE_POPUP_ARTICLES>") + 21,
            		online_config.indexOf("</RATE_POPUP_ARTICLES>"));
            // An empty value keeps the current threshold, which starts at 3.
            if (rate_popup.length() > 0) {
            	rateAppThreshold = Integer.parseInt(rate_popup);
            }

            // compareAndSet lets only one caller load items at a time, and a second caller skips
            // loading rather than waiting. The flag is cleared after loadItems returns.
            if (get_items && Lead.loadingMoreItems.compareAndSet(false, true)) {

                Lead.no_more_items = false;

                Lead.loadItems(con, dm, scom, is_update);

                Lead.loadingMoreItems.set(false);
            }

        } else {
            online_config = "No RSS feed seems to be available in the URL which was entered, please try again.";
        }

        return ALLRIGHT;
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        orientation = conf.orientation;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the shared progress dialog before teardown and ignores errors if its window is
     * already gone.
     */
    @Override
    public void onDestroy() {

        if (dialog != null) {
            try {
                dialog.hide();
                dialog.dismiss();
            } catch (Exception Ex) {
            }
        }

        super.onDestroy();
    }

    /**
     * Compares the version saved in the private file "PriretoVersion" with the installed
     * versionName. A missing file marks a first run, and a different saved version marks an
     * upgrade. The current version is then written back, so the next launch sees no change.
     */
    @Override
    public void onStart() {

        String currentVersionName = null;

        PackageManager pm = this.getPackageManager();

        try {

            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            currentVersionName = pi.versionName;

        } catch (Exception Ex) {
        }

        FileInputStream fileVersions = null;

        try {

            fileVersions = openFileInput("PriretoVersion");

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte[] b = new byte[1024];
                int bytesRead = 0;

                // Reads the file in chunks of up to 1024 bytes until read returns -1, so a version
                // string of any length is collected in full.
                while (true) {

                    // Reads up to 1024 bytes at a time.

                    bytesRead = fileVersions.read(b);

                    if (bytesRead == -1) {
                        break;

                    } else {
                        bos.write(b, 0, bytesRead);
                    }
                }

                byte[] inputBuffer = bos.toByteArray();

                String savedVersion = new String(inputBuffer);

                bos.close();
                fileVersions.close();

                if (currentVersionName != null) {

                    // The check is skipped when the package version could not be read, so
                    // isUpgrade then stays at its previous value.
                    isUpgrade = !savedVersion.equalsIgnoreCase(currentVersionName);
                }

            } catch (IOException e) {
            }

        } catch (FileNotFoundException e) {
            firstRun = true;
        }

        if (isUpgrade) {
            // Depends on setEnvironment in onCreate having created the tracker, which happens
            // before onStart.
            Drip.tracker.trackEvent("Upgrades", currentVersionName, FULL_PRODUCT_NAME, 1);
        }

        if (currentVersionName != null) {

            try {

                FileOutputStream fos = openFileOutput("PriretoVersion", MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "utf8");
                osw.write(currentVersionName);
                osw.flush();
                osw.close();
                fos.close();

            } catch (Exception e) {
            }
        }

        // The open counter is only updated while rateFilesLoaded is not 2.
        if (rateFilesLoaded != 2) {

            Settings appCounterSettings = new Settings("AppOpenCounter");
            String Read = appCounterSettings.ReadSettings(splash.this);

            Integer v;
            try {
                // A missing or unparsable value, such as an empty string on a first run, restarts
                // the count at 1. Otherwise "4" becomes 5.
                v = Integer.parseInt(Read) + 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                v = 1;
            }
            appCounterSettings.WriteSettings(splash.this, v.toString());
        }

        super.onStart();
    }

    /**
     * Coming back to the splash screen after it was stopped closes it instead of replaying the
     * loading sequence.
     */
    @Override
    public void onRestart() {

        super.onRestart();

        finish();

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();

        if (dialog != null) {
            try {
                dialog.hide();
                dialog.dismiss();
            } catch (Exception Ex) {
            }
        }
    }

    /**
     * Back moves the whole task to the background instead of finishing the splash, so loading is
     * not cut short. Other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ans;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            splash.this.moveTaskToBack(true);

            ans = true;

        } else {

            ans = super.onKeyDown(keyCode, event);
        }
        return ans;
    }

    /**
     * The tracked reason reads "Shared an article" once doneAndroidShare is set. Otherwise it
     * reads, for example, "Read 3 articles" for the default threshold. Each button stores its
     * choice under "AppRated", with 1 for rate and 2 for feedback, and also keeps it in
     * rateAction.
     */
    public static Dialog createRateDialog(final int id, Context c, String v) {
        final Context con = c;
        final String act = (doneAndroidShare) ? ("Shared an article") : ("Read " + rateAppThreshold + " articles");
        final String currentVersion = v;
        Drip.tracker.trackEvent("Rate Popup", act, "Popup", 1);

        AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setMessage("Show your support by rating it 5 stars!\n" + "Don't think it deserves 5 stars? Tell us why.\n" + "Thanks!");
        dialog.setTitle("Like our app?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("Rate 5 Stars", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets this start an activity when con is not an Activity
                // context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
                con.startActivity(i);
                Drip.tracker.trackEvent("Rate Popup", act, "Rate", 1);
                dialog.dismiss();
                Settings rateSettings = new Settings("AppRated");
                
                rateAction = 1;
                rateSettings.WriteSettings(con, "1");
            }
        });
        dialog.setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The mail target comes from the static resources field, so splash's onCreate must
                // have run before this button is used.
                i.setData(Uri.parse(resources.getString(R.string.mailto_address)));
                i.putExtra(Intent.EXTRA_SUBJECT, "Acme " + FULL_PRODUCT_NAME + " Feedback");

                // Adds the model, product, Android release, build and the app version passed in as
                // v, so feedback mail carries device details.
                String message_info = "\n\nDevice info:\n" + "Model: " + Build.MODEL + ", Product Name: " + Build.PRODUCT + "\n"
                        + "Android Version: " + Build.VERSION.RELEASE + ", Build: " + Build.DISPLAY + "\n\n" + "App Version: " + currentVersion;

                i.putExtra(Intent.EXTRA_TEXT, message_info);
                con.startActivity(i);

                Drip.tracker.trackEvent("Rate Popup", act, "Feedback", 1);
                dialog.dismiss();
                Settings rateSettings = new Settings("AppRated");
                
                rateAction = 2;
                rateSettings.WriteSettings(con, "2");

            }
        });
        AlertDialog alert = dialog.create();
        return alert;
    }

    /**
     * Returns true only when there is an active network and it is connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean testConnectivity(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }

        return false;
    }
}
