/*
 * Builds and shows a dialog that renders the body string as HTML in a padded white-text view, with
 * tappable links and a single OK button.
 */
package prireto.google.nexus.s;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class Alerts {
	public static void showAlert(String title, String body,Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);


		builder.setTitle(title);
		builder.setIcon(R.drawable.icon);

		
		
		TextView tv = new TextView(ctx);
		tv.setCompoundDrawablePadding(50);
		tv.setPadding(10, 0, 10, 0);
		tv.setTextColor(ctx.getResources().getColor(R.color.white));

		SpannableString str = new SpannableString(body);
		Linkify.addLinks(str, Linkify.WEB_URLS);

		// Html.fromHtml interprets markup in body, so a link is tappable only if it arrives as an
		// anchor tag; this result is what the view displays.
		CharSequence cs = Html.fromHtml(body);

		tv.setText(cs);

		// Without this movement method, anchor spans are drawn but do not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		builder.setView(tv);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				return;

			}

		});

		AlertDialog ad = builder.create();
		ad.show();
	}

}
