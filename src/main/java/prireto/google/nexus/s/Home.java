/*
 * Shows one stored article at a time in a WebView and pages through the rows of the content URI
 * passed in the launching Intent with previous and next buttons. The Intent's position and origin
 * extras pick the starting row and decide what Back does. From the list, Back behaves normally;
 * from a widget, sampler or notification, it reopens the list activity and records the installed
 * version name. Each article reached in onCreate or by paging cancels its matching status-bar
 * notification and is reported as a page view, while onResume requeries the rows and renders the
 * page. Screen size, banner data and the view counter are shared with other screens through static
 * fields of splash.
 */
package prireto.google.nexus.s;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.acra.ErrorReporter;

public class Home extends Activity
{
    public WebView webView;
    private String thumb_url;
    private String post_credit;
    /**
     * Cursor over the rows of myUri whose current row is the article on screen; onResume replaces
     * it and onDestroy closes it, and the paging buttons move it directly.
     */
    private Cursor c;
    public ImageView android_share_btn;
    private Uri myUri;
    public ImageView alter;
    public serverCom scom = new serverCom();
    /**
     * Zero-based row index into c, taken from the Intent, updated by the paging buttons and
     * carried across recreation through the saved state.
     */
    private int position;
    /**
     * One of the ORIGIN_* values below; it chooses the tracking event in onCreate and the Back
     * behaviour in onKeyDown.
     */
    private int origin;
    public TextView which_post;
    private String item;
    private String link;
    private String desc;
    /**
     * Stored HTML body of the article, inserted as-is after the title and credit paragraphs in the
     * page given to the WebView.
     */
    private String data_encoded;
    private String fileName;
    private String post_id;
    private String post_link;
    private String post_date;

    /**
     * Values of the "origin" Intent extra; ORIGIN_LIST is assumed when the extra is absent.
     */
    public static final int ORIGIN_LIST = 0;
    public static final int ORIGIN_SAMPLER = 1;
    public static final int ORIGIN_WIDGET = 2;
    public static final int ORIGIN_NOTIFICATION = 3;

    public static AdView home_ad;
    public static RelativeLayout home_banner_place;
    public static LoginButton mLoginButton;
    public static ImageView fb_share;

    public static LinearLayout main_home;

    // Google Analytics
    private static GoogleAnalyticsTracker tracker;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Google Analytics
        if(Drip.tracker ==null)
        {
            // No shared tracker exists yet, so one is obtained and a session started here;
            // onResume repeats the same check.
            Drip.tracker = GoogleAnalyticsTracker.getInstance();
            Drip.tracker.startNewSession("UA-XXXXXXXX-X", 10, Home.this);
        }
        // Every tracking call in this class, including those in the listeners, goes through this
        // static copy of the shared tracker.
        tracker = Drip.tracker;


        //Setting the layout to XML display modules

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above must come before this call, because Android rejects window
        // features requested after content has been set.
        setContentView(R.layout.home);

        Intent myIntent = getIntent();
        // position defaults to the first row and origin to ORIGIN_LIST when the extras are
        // missing.
        position = myIntent.getIntExtra("position",0);
        origin = myIntent.getIntExtra("origin",ORIGIN_LIST);
        myUri = myIntent.getData();

        ErrorReporter.getInstance().putCustomData("Home.onCreate","ORIGIN: " + String.valueOf(origin));
        // A notification can outlive its article, so the post id is looked up first; if no row has
        // it, the list activity is opened and this one finishes.
        if(origin == ORIGIN_NOTIFICATION)
        {
            String articleId = myIntent.getStringExtra("id");
            Cursor d = getContentResolver().query(myUri, new String[] {"_id"}, "post_id = ?", new String[] {articleId}, null);
            if (d.getCount() == 0)
            {
                Intent listIntent = new Intent().setClass(this, Drip.class);
                startActivity(listIntent);
                finish();
            }
            d.close();
        }

        // Opened from the list with the config already loaded: skip environment setup
        if(origin == ORIGIN_LIST && splash.online_config != null)
        {
            // Do nothing
        }
        else
        {
            // Set environment
            splash.setEnvironment(this,true);

            // Initialize server commander
            splash.setOnline(this,scom,false,true);

            // Get articles viewed counter
            if(splash.articlesViewed == 0)
            {
                // The counter is read from persistent settings only while the in-memory value is
                // still zero; missing or non-numeric stored text restarts it at 0.
                Settings articleViewsSettings = new Settings("ArticlesViewsCounter");
                String u = articleViewsSettings.ReadSettings(this);
                try
                {
                    splash.articlesViewed = Integer.parseInt(u);
                }
                catch(NumberFormatException e)
                {
                    e.printStackTrace();
                    splash.articlesViewed = 0;
                }
            }
            // Each opening that goes through this environment setup adds one view.
            splash.articlesViewed++;

            //Making the View Full-Screen Here

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Determine active orientation
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            splash.orientation = getResources().getConfiguration().orientation;
            // scrW and scrH are kept for the unrotated orientation: at 90 or 270 degrees the
            // reported width and height are swapped back, so an 800x480 landscape display gives
            // scrW 480 and scrH 800.
            switch (display.getOrientation())
            {
                case Surface.ROTATION_180:
                    splash.scrW = display.getWidth();
                    splash.scrH = display.getHeight();
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    splash.scrH = display.getWidth();
                    splash.scrW = display.getHeight();
                    break;
                default:
                    splash.scrW = display.getWidth();
                    splash.scrH = display.getHeight();
                    break;
            }
        }

        // Rows are read in ascending _id order, the same order NotificationService uses when it
        // computes the position it puts in its Intent.
        c = getContentResolver().query(myUri, null, null, null, "_id ASC ");

        // If position is past the last row, the article fields stay null and nothing is copied.
        if (c.moveToPosition(position))
        {
            fetchContentValues();
        }

        // Cancels this article's status-bar notification; the id is derived by the same rule
        // NotificationService uses when posting it.
        removeNotification(post_id);

        // Track the page view
        try
        {
            tracker.trackPageView("/Google Nexus S/Posts/" + item);

            if(origin == ORIGIN_WIDGET)
                tracker.trackEvent("Widget", "Post Click", "Google Nexus S", 1);
            else if(origin == ORIGIN_NOTIFICATION)
                tracker.trackEvent("Notification", "Notification Click", "Google Nexus S", 1);
        }
        catch(Exception e)
        {
            // Tracking failed: restart from the launcher activity
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            // CLEAR_TOP removes activities above the launcher activity in the task; the return
            // skips all remaining setup.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }

        // Reports the view to the server off the UI thread, and its outcome is never read.
        new AddViewTask().execute(post_id);

        // Initialize the webview
        webView = (WebView) findViewById(R.id.webview1);
        WebSettings webSettings = webView.getSettings();
        // Password and form-data saving are off, while JavaScript and built-in zoom are on for the
        // article HTML.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Links tapped inside the article are handed to PriretoWebViewClient, which opens them
        // outside this WebView.
        webView.setWebViewClient(new PriretoWebViewClient());

        ImageView site_pointer = (ImageView) findViewById(R.id.SitePointer);
        site_pointer.setOnClickListener(toSite);

        ImageView last_post = (ImageView) findViewById(R.id.LastPost);
        last_post.setOnClickListener(toLast);

        ImageView next_post = (ImageView) findViewById(R.id.NextPost);
        next_post.setOnClickListener(toNext);

        which_post = (TextView) findViewById(R.id.WhichPost);
        // One-based counter, for example position 2 in a cursor of 10 rows reads "3/10".
        which_post.setText(String.valueOf(position +1) + "/" + String.valueOf(c.getCount()));

        splash.from_sync = false;

        android_share_btn = (ImageView) findViewById(R.id.AndroidShare);
        android_share_btn.setOnClickListener(android_share);

        // Set Banners
        main_home = (LinearLayout) findViewById(R.id.webContainer);

        // Three banner modes: none at all hides the placeholder. A bitmap in splash.bMap replaces
        // the ad view with a clickable image. Otherwise the ad view stays and
        // PriretoHomeAdListener shows or hides the placeholder as ads arrive or fail.
        if (splash.no_banner_atall)
        {
            home_banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
            home_banner_place.setVisibility(View.GONE);
        }
        else
        {
            home_banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
            alter = (ImageView) findViewById(R.id.Alternate);
            home_ad=(AdView)findViewById(R.id.ad);

            if(splash.bMap!=null)
            {
                home_banner_place.removeView(home_ad);
                alter.setImageBitmap(splash.bMap);
                alter.setOnClickListener(home_banner_click);
            }
            else
            {
                home_ad.setAdListener(new PriretoHomeAdListener());
            }
        }
    }

    /**
     * Ties the banner placeholder's visibility to ad delivery, so the article gets the banner
     * space back whenever no ad is available; requestLayout makes main_home re-measure after each
     * change.
     */
    public class PriretoHomeAdListener extends SimpleAdListener
    {
        //implements the admob. listener here

        @Override
        public void onFailedToReceiveAd(final AdView adView)
        {
            Log.i("AdMobSDK", "NOT Recieved ad");
            super.onFailedToReceiveAd(adView);
            home_banner_place.setVisibility(View.GONE);
            main_home.requestLayout();
        }

        @Override
        public void onFailedToReceiveRefreshedAd(final AdView adView)
        {
            Log.i("AdMobSDK", "NOT Recieved refresh");
            super.onFailedToReceiveRefreshedAd(adView);
            home_banner_place.setVisibility(View.GONE);
            main_home.requestLayout();
        }

        @Override
        public void onReceiveAd(final AdView adView)
        {
            Log.i("AdMobSDK", "Recieved ad");
            super.onReceiveAd(adView);
            home_banner_place.setVisibility(View.VISIBLE);
            main_home.requestLayout();
        }

        @Override
        public void onReceiveRefreshedAd(final AdView adView)
        {
            Log.i("AdMobSDK", "Recieved refresh");
            super.onReceiveRefreshedAd(adView);
            home_banner_place.setVisibility(View.VISIBLE);
            main_home.requestLayout();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The cursor's own position is preferred because the paging buttons move it without going
        // through onCreate; the field is only the fallback when no cursor exists.
        if(c != null)
            outState.putInt("position",c.getPosition());
        else
            outState.putInt("position",position);

        outState.putInt("origin",origin);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);

        // Android calls this before onResume, so the requery and render there use the restored row
        // and origin.
        position = state.getInt("position");
        origin = state.getInt("origin");
    }

    /**
     * The cursor must already be on a valid row; rendering, sharing and tracking all read these
     * copies rather than the cursor.
     */
    public void fetchContentValues()
    {
        item = c.getString(c.getColumnIndex("item"));
        post_id = c.getString(c.getColumnIndex("post_id"));
        link = c.getString(c.getColumnIndex("link"));
        desc = c.getString(c.getColumnIndex("desc"));
        data_encoded = c.getString(c.getColumnIndex("data_encoded"));
        fileName = c.getString(c.getColumnIndex("fileName"));
        post_link = c.getString(c.getColumnIndex("post_link"));
        post_date = c.getString(c.getColumnIndex("post_date"));
        thumb_url = c.getString(c.getColumnIndex("thumb_url"));
        post_credit = c.getString(c.getColumnIndex("post_credit"));
    }

    public void removeNotification(String post_id)
    {
        // Falls back to 100 when post_id is not a number or is null; NotificationService derives
        // its ids the same way, so a given post maps to the same notification in both.
        int notificationID = 100;
        try
        {
            notificationID = Integer.valueOf(post_id);
        }
        catch(NumberFormatException e)
        {
        }

        NotificationManager NM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NM.cancel(notificationID);
    }
    //split method is here

    public static String[] splitter(String in,String delim)
    {
        // delim is a regular expression, so characters such as "." or "|" must be escaped to split
        // on them literally.
        return in.split(delim);
    }

    // scale factor based on the screen aspect ratio
    public static int getScale()
    {
        // Height-to-width ratio times 30, truncated: scrH 800 and scrW 480 give 1.667 * 30 = 50. A
        // zero scrW makes the ratio infinite, and intValue then returns Integer.MAX_VALUE.
        Double val = new Double(splash.scrH)/new Double(splash.scrW);
        val = val * 30;
        return val.intValue();
    }

    // this validator is used for removing special code like &url ....
    public static String validator(String in)
    {
        in = in.replaceAll("&#039;", "'");
        in = in.replaceAll("&#39;", "'");
        in = in. replaceAll("&amp#039;", "'");
        in = in. replaceAll("&amp;#39;", "'");
        in = in.replaceAll("&amp;", "&");
        in = in.replaceAll("&lt;", "<");
        in = in.replaceAll("&gt;", ">");
        in = in.replaceAll("&quot;", "\"");
        in = in.replaceAll("<title>", "");
        in = in.replaceAll("<link>", "");
        in = in.replaceAll("\n", "");
        // Replacements run in the order written: &amp; is decoded before &lt;, &gt; and &quot;, so
        // "&amp;lt;" ends up as "<". Newlines are removed outright, which joins the text on either
        // side.
        in=in.replaceAll("</description>", "");
        in=in.trim();

        return in;
    }

    //Base Activity override defaults here
    @Override
    public void onStop()
    {
        super.onStop();
        Log.v("Prireto", "Home onStop");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the cursor last opened in onResume or onCreate.
        c.close();
        Log.v("Prireto", "Home onDestroy");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.v("Prireto", "Home onStart");
        // Attaches the origin to any crash report sent from here on.
        ErrorReporter.getInstance().putCustomData("Home.onStart","ORIGIN: " + String.valueOf(origin));
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.v("Prireto", "home onResume");
        ErrorReporter.getInstance().putCustomData("Home.onResume","ORIGIN: " + String.valueOf(origin) + " Position: " + String.valueOf(position));

        // Google Analytics
        if(Drip.tracker ==null)
        {
            Drip.tracker = GoogleAnalyticsTracker.getInstance();
            Drip.tracker.startNewSession("UA-XXXXXXXX-X", 10, Home.this);
        }
        tracker = Drip.tracker;


        // onResume reopens the cursor every time, also right after onCreate, which is why the
        // article is first rendered here rather than in onCreate.
        if (c != null)
            c.close();

        c = getContentResolver().query(myUri, null, null, null, null);

        if(c.moveToPosition(position))
        {
            fetchContentValues();

            String composed_post_credit = "<p style='font-weight:bold;color:#5E5E5E;'>" +post_credit+"</p>";
            // The page is the title as a bold paragraph, then the grey credit paragraph, then the
            // stored body; Lead.site_name is the base for relative links and images. toLast and
            // toNext build the same markup, so a change here must be repeated there.
            webView.loadDataWithBaseURL(Lead.site_name, "<html html dir=\"ltr\" xmlns=\"http://www.w3.org/1999/xhtml\"xml:lang=\"en\"><head></head><body><p style='font-weight:bold;font-size:1.2em;'>"+item+"</p>"+ composed_post_credit+data_encoded+"</body></html>", "text/html", "utf8", "");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only Back is handled; for ORIGIN_LIST and any other key, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {	// opened from outside the list: go back to the list activity
            switch (origin)
            {	case ORIGIN_SAMPLER:
                case ORIGIN_WIDGET:
                case ORIGIN_NOTIFICATION:
                    // CLEAR_TOP brings an existing list activity to the front and drops what sits
                    // above it, so Back lands on the list rather than on the widget or
                    // notification source.
                    Intent listIntent = new Intent().setClass(Home.this, Drip.class);
                    listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(listIntent);
                    // check the upgrade for the event send
                    PackageManager pm = getPackageManager();

                    // Verify version name
                    String currentVersionName = null;
                    try
                    {
                        PackageInfo pi = pm.getPackageInfo(getPackageName(),PackageManager.GET_META_DATA);
                        // A failed lookup leaves currentVersionName null, which skips both the
                        // upgrade comparison and the rewrite of the version file below.
                        currentVersionName = pi.versionName;
                    }
                    catch(Exception e)
                    {
                        //No handling
                    }

                    FileInputStream fileVersions;
                    try
                    {
                        // The file holds the version name written on an earlier Back; its absence
                        // marks a first run and leaves isUpgrade unchanged.
                        fileVersions = openFileInput("PriretoVersion");
                        ByteArrayOutputStream bos;
                        try
                        {
                            bos = new ByteArrayOutputStream();
                            byte[] b = new byte[1024];
                            int bytesRead;
                            // Reads the whole file in 1 KB chunks before comparing.
                            while ((bytesRead = fileVersions.read(b)) != -1)
                            {
                                bos.write(b,0,bytesRead);
                            }
                            byte[] inputBuffer = bos.toByteArray();
                            String savedVersion = new String(inputBuffer);
                            bos.close();
                            fileVersions.close();

                            //noinspection StatementWithEmptyBody
                            if(currentVersionName == null)
                            {
                                // No handling
                            }
                            else
                            {
                                // Any difference in version name, ignoring case, counts as an
                                // upgrade: stored "1.2" against installed "1.3" sets isUpgrade,
                                // and "1.3" against "1.3" clears it.
                                splash.isUpgrade = !savedVersion.equalsIgnoreCase(currentVersionName);
                            }
                        }
                        catch(IOException e)
                        {
                            //No handling
                        }
                    }
                    catch(FileNotFoundException e)
                    {
                        splash.firstRun = true;
                    }

                    if (splash.isUpgrade)
                    {
                        // The installed version name is sent as the event action.
                        tracker.trackEvent("Upgrades", currentVersionName, "Google Nexus S", 1);
                    }

                    //noinspection StatementWithEmptyBody
                    if(currentVersionName == null)
                    {
                        //No Handling
                    }
                    else
                    {
                        try
                        {
                            // MODE_PRIVATE overwrites the stored name with the installed one, so
                            // the next comparison only flags a later change of version.
                            FileOutputStream fos = openFileOutput("PriretoVersion", MODE_PRIVATE);
                            OutputStreamWriter osw = new OutputStreamWriter(fos,"utf8");
                            osw.write(currentVersionName);
                            osw.flush();
                            osw.close();
                            fos.close();
                        }
                        catch(Exception e)
                        {
                            //No handling
                        }
                    }
                    // Returning true consumes the key, so the default Back handling does not also
                    // run.
                    finish();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    // Button listeners

    View.OnClickListener home_banner_click = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Takes the text between the BANNER_LINK_TO tags of the online config, where 16 is the
            // length of the opening tag; "<BANNER_LINK_TO>x</BANNER_LINK_TO>" yields "x", which
            // About receives as site_name.
            String banner_link_to = splash.online_config.substring((splash.online_config.indexOf("<BANNER_LINK_TO>")+16), splash.online_config.indexOf("</BANNER_LINK_TO>"));
            startActivity(new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", banner_link_to));
        }
    };

    View.OnClickListener android_share =   new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            tracker.trackEvent("Single","Sharing",item,1);
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The shared text is the title, the article link and a fixed suffix, and the chooser
            // lets the user pick the receiving app.
            String shareBody = item + " " + post_link + " via Prireto";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this article: " + item);
            startActivity(Intent.createChooser(sharingIntent, "Share this Drip via"));
            splash.doneAndroidShare = true;
        }
    };

    View.OnClickListener toLast =   new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // At the first row moveToPrevious returns false and the article on screen stays.
            // Otherwise the cursor, position, counter, notification and page all move back one row
            // together.
            if(c.moveToPrevious())
            {
                position = c.getPosition();
                fetchContentValues();
                tracker.trackPageView("/Google Nexus S/Posts/" + item);
                tracker.trackEvent("Single","Previous Post","",1);
                removeNotification(post_id);
                which_post.setText(String.valueOf(position +1) + "/" + String.valueOf(c.getCount()));

                String composed_post_credit = "<p style='font-weight:bold;color:#5E5E5E;'>" +post_credit+"</p>";
                webView.loadDataWithBaseURL(Lead.site_name, "<html html dir=\"ltr\" xmlns=\"http://www.w3.org/1999/xhtml\"xml:lang=\"en\"><head></head><body><p style='font-weight:bold;font-size:1.2em;'>"+item+"</p>"+ composed_post_credit+data_encoded+"</body></html>", "text/html", "utf8", "");
            }
        }
    };

    View.OnClickListener toNext =   new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Mirror of toLast: at the last row moveToNext returns false and nothing is redrawn.
            if(c.moveToNext())
            {
                position = c.getPosition();
                fetchContentValues();
                tracker.trackPageView("/Google Nexus S/Posts/" + item);
                tracker.trackEvent("Single","Next Post","",1);
                removeNotification(post_id);
                which_post.setText(String.valueOf(position +1) + "/" + String.valueOf(c.getCount()));

                String composed_post_credit = "<p style='font-weight:bold;color:#5E5E5E;'>" +post_credit+"</p>";
                webView.loadDataWithBaseURL(Lead.site_name, "<html html dir=\"ltr\" xmlns=\"http://www.w3.org/1999/xhtml\"xml:lang=\"en\"><head></head><body><p style='font-weight:bold;font-size:1.2em;'>"+item+"</p>"+ composed_post_credit+data_encoded+"</body></html>", "text/html", "utf8", "");
            }
        }
    };

    View.OnClickListener toSite =   new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            tracker.trackEvent("Single","Read Source",item,1);
            // Opens the article's source link in whichever app handles that URI.
            Uri uriUrl = Uri.parse(link);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        }
    };

    private class PriretoWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Extract domain
            String domain = url;
            int index = domain.indexOf("://");
            if(index < 0)
                index = 0;
            else
                index += 3;
            domain = domain.substring(index);
            index = domain.indexOf("/");
            if(index < 0)
                index = domain.length();
            if(index > 0)
                domain = domain.substring(0,index);

            // The extracted domain becomes the event action, with the full url as its label.
            tracker.trackEvent("Outbound Traffic", domain, url, 1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try
            {
                // A failed launch, such as no app for the scheme, is ignored; either way,
                // returning true keeps the WebView from loading the url itself.
                startActivity(intent);
            }
            catch(Exception e)
            {
            }
            return true;
        }
    }

    /**
     * Sends one view count for the post id passed to execute; nothing comes back to the UI.
     */
    private class AddViewTask extends AsyncTask<String, Void, Object>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                // Runs on a background thread; an IOException is only printed, and true is
                // returned in every case.
                scom.postAns("http://content-service.example/addview.php","product",Drip.PRODUCT_ID,"post",params[0],"api","YOUR_API_KEY","","","","","","","","","","");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        @Override
        protected void onPostExecute(Object result)
        {
        }
    }
}
