/*
 * Handles a start request carrying a post id by deciding whether to show a status-bar notification
 * for it. Ids that fail to parse, appear in latest_articles.txt or are already in
 * received_notifications.txt are skipped. Otherwise the article's row is found among the latest
 * articles, a notification that opens Home at that row is posted, and the id is appended to the
 * received list. A partial wake lock is held throughout, and each branch releases it and stops the
 * service.
 */
package prireto.google.nexus.s;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.ArrayList;

public class NotificationService extends Service
{

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running until the work below finishes, even if the
        // screen goes off.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationService");
        wl.acquire();
        // A null Intent gives a null id, and parseInt then throws NumberFormatException, which
        // leads to the early stop below.
        String articleId = intent == null ? null : intent.getStringExtra("post_id");
        ArrayList<Integer> newsLetterPostIDs = PostIdList.getList(getBaseContext(), "latest_articles.txt");
        int id;
        try
        {
            id = Integer.parseInt(articleId);
        }
        catch(NumberFormatException e)
        {
            wl.release();
            this.stopSelf();
            return;
        }
        // Posts already listed in latest_articles.txt get no notification.
        if(newsLetterPostIDs.contains(id))
        {
            wl.release();
            this.stopSelf();
        }
        else
        {
            ArrayList<Integer> receivedPostIDs = PostIdList.getList(getBaseContext(), "received_notifications.txt");
            // The received list prevents a second notification for the same post.
            if(!receivedPostIDs.contains(id))
            {
                try
                {
                    // The finally block releases the lock and stops the service even if posting
                    // throws.
                    postStatusBarNotification(getBaseContext(), articleId);
                }
                finally
                {
                    wl.release();
                    this.stopSelf();
                }
            }
            else
            {
                wl.release();
                this.stopSelf();
            }
        }
    }

    public void postStatusBarNotification(Context context, String articleId)
    {
        serverCom scom = new serverCom();
        
        // Set environment
        splash.setEnvironment(context,true);

        // Initialize server commander
        splash.setOnline(context,scom,true,true);

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();

        // Set the icon, scrolling text and timestamp
        notification.icon = R.drawable.status_bar_icon;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The intent to launch our activity if the user selects this notification
        Intent notificationIntent = new Intent(context, Home.class);

        // Rows are read in ascending _id order, the same order Home's onCreate uses, so the row
        // index found here is the position Home moves to.
        Cursor c = context.getContentResolver().query(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI, new String[] {"item", "desc", "post_id"}, null, null, "_id ASC ");
        boolean found = false;
        int homeLocation = 0;
        if(c.moveToFirst())
        {
            // Linear scan comparing post ids without regard to case; the loop stops on the first
            // match with the cursor left on that row. If nothing matches, no notification is
            // posted.
            do
            {
                String p = c.getString(c.getColumnIndex("post_id"));
                if(p.equalsIgnoreCase(articleId))
                {
                    found = true;
                    break;
                }
            }
            while(!found && c.moveToNext());
        }

        if(found)
        {
            homeLocation = c.getPosition();
            notificationIntent.putExtra("position",homeLocation);
            notificationIntent.putExtra("origin",Home.ORIGIN_NOTIFICATION);
            notificationIntent.putExtra("id",articleId);
            notificationIntent.setData(ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI);
            if(c.moveToPosition(homeLocation))
            {
                String contentTitle = c.getString(c.getColumnIndex("item"));
                String desc = c.getString(c.getColumnIndex("desc"));
                // Ticker text shown when the notification arrives
                notification.tickerText = context.getText(R.string.notification_ticker_title) + "\n" + contentTitle;
                int notificationID = 100;
                try
                {
                    // Numeric article id, with 100 as the fallback; Home.removeNotification uses
                    // the same rule to cancel it.
                    notificationID = Integer.valueOf(articleId);
                }
                catch(NumberFormatException e)
                {
                }

                // Using the notification id as the request code keeps the PendingIntents of
                // different articles apart, and FLAG_ONE_SHOT allows it to be used only once.
                PendingIntent contentIntent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                notification.setLatestEventInfo(context, contentTitle, context.getText(R.string.notification_text), contentIntent);
                nm.notify(notificationID, notification);
                ArrayList<Integer> received = PostIdList.getList(context, "received_notifications.txt");
                // The id already parsed at the start, so this parse succeeds; storing it makes a
                // later start for the same post stop at the received check.
                received = PostIdList.push(received,Integer.parseInt(articleId));
                PostIdList.storeList(context,received, "received_notifications.txt");
            }
        }
        c.close();
    }
}
