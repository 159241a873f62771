/*
 * Binds the rows of a cursor to list items that show a title, a short date, a trimmed description
 * and an optional square thumbnail. getView moves the shared cursor to the requested row and
 * reuses or inflates the item layout. It then fills each view from the columns item, post_date,
 * desc and fileName. Text lengths and thumbnail size are read from splash.orientation and
 * splash.scrW.
 */
package prireto.google.nexus.s;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RTLAdapter extends SimpleCursorAdapter {
	private Context mContext;
	private LayoutInflater li;
	private Cursor cur;
	/**
	 * Divisor for the thumbnail side. With a splash.scrW of 480, each side is 480 / 4 = 120
	 * pixels.
	 */
	public final float THUMBNAIL_SCREEN_PORTION = 4;
	public RTLAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to) {
		super(context, layout, c, from, to);
		mContext = context;
		li = LayoutInflater.from(mContext);
		cur = c;
	}

	/**
	 * The row count comes from the cursor kept in cur.
	 */
	public int getCount() {
		return cur.getCount();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every column read below depends on this move, because one cursor serves all rows.
		cur.moveToPosition(position);

		View entry = convertView;

		if (entry == null) {
			entry = li.inflate(R.layout.item, null);
		}

		TextView excerpt = (TextView) entry.findViewById(R.id.excerpt);

		excerpt.setText(cur.getString(cur.getColumnIndex("item")));

		TextView description = (TextView) entry.findViewById(R.id.description);

		TextView date = (TextView) entry.findViewById(R.id.date);

		DateFormat formatter;

		formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		Date datePub = new Date();

		String s = cur.getString(cur.getColumnIndex("post_date"));
		// Drops the last six characters, a zone suffix such as " +0000", so the rest matches the
		// pattern. If parsing fails, the current time is shown instead.
		s = s.substring(0, s.length() - 6);

		try {
			datePub = formatter.parse(s);
		} catch (ParseException e) {
			datePub = new Date();
		}

		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(datePub);
		// Calendar.MONTH counts from zero, hence the +1. The output is month/day/year without zero
		// padding.
		date.setText((rightNow.get(Calendar.MONTH) + 1) + "/" + rightNow.get(Calendar.DAY_OF_MONTH)
				+ "/" + rightNow.get(Calendar.YEAR));
		String desc = cur.getString(cur.getColumnIndex("desc"));
		// True only when "</a>" occurs after index 0: indexOf returns -1 when it is absent, giving
		// 3, and 0 at the start, giving 4. The text after the tag is kept.
		if ((desc.indexOf("</a>") + 4) > 4) {

			desc = desc.substring(desc.indexOf("</a>") + 4);
			int possible_length = 0;
			// Caps the excerpt at 50 characters, or 100 in landscape. For example, an 80-character
			// text in portrait shows its first 50 plus "...". The ellipsis is added even to
			// shorter text.
			switch (splash.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				if (desc.length() < 50)
					possible_length = desc.length();
				else
					possible_length = 50;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				if (desc.length() < 100)
					possible_length = desc.length();
				else
					possible_length = 100;
				break;
			default:
				if (desc.length() < 50)
					possible_length = desc.length();
				else
					possible_length = 50;
				break;
			}
			description.setText(desc.substring(0, possible_length) + "...");
		} else {
			// Otherwise the first nine characters, the length of "<![CDATA[", are skipped, and
			// landscape allows 125 characters.
			desc = desc.substring("<![CDATA[".length());
			int possible_length = 0;
			switch (splash.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				if (desc.length() < 50)
					possible_length = desc.length();
				else
					possible_length = 50;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				if (desc.length() < 125)
					possible_length = desc.length();
				else
					possible_length = 125;
				break;
			default:
				if (desc.length() < 50)
					possible_length = desc.length();
				else
					possible_length = 50;
				break;
			}
			description.setText(desc.substring(0, possible_length) + "...");

		}

		ImageView thumbnail = (ImageView) entry.findViewById(R.id.thumbnail);

		RelativeLayout.LayoutParams thumb_params = (RelativeLayout.LayoutParams) thumbnail
				.getLayoutParams();
		thumb_params.width = (int) (splash.scrW / THUMBNAIL_SCREEN_PORTION);
		thumb_params.height = (int) (splash.scrW / THUMBNAIL_SCREEN_PORTION);
		thumbnail.setLayoutParams(thumb_params);
		String f = cur.getString(cur.getColumnIndex("fileName"));
		// "None" in any letter case hides the thumbnail. Any other name is decoded from the app's
		// data directory, and the offline placeholder is shown when decoding returns null.
		// Visibility is set on both paths because a recycled view keeps its previous state.
		if (!f.equalsIgnoreCase("None")) {
			String where = "/data/data/prireto.google.nexus.s/" + f;
			Bitmap bMap = BitmapFactory.decodeFile(where);
			if (bMap != null) {
				thumbnail.setImageBitmap(bMap);
			} else
				thumbnail.setImageResource(R.drawable.offlinethumb);
			thumbnail.setVisibility(View.VISIBLE);
		} else if (f.equalsIgnoreCase("None")) {
			thumbnail.setVisibility(View.GONE);
		}

		return entry;
	}

}
