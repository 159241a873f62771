package prireto.google.nexus.s;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.io.IOException;

/**
 * The "Get in sync" tab: logs the user in through Facebook, registers the user with the news
 * server and posts the config's wall post.
 */
public class Face extends Activity {

	public static Facebook facebook;

	private TextView registerText;
	private CharSequence startText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face);

		registerText = (TextView) findViewById(R.id.RegisterText);
		startText = registerText.getText();

		Home.mLoginButton = (LoginButton) findViewById(R.id.login);
		Home.mLoginButton.init(this);
	}

	/**
	 * Called by the LoginButton when the log-in completes.
	 */
	public void onLogin() {
		new SyncTask().execute();
	}

	/**
	 * Called by the LoginButton after the log-out.
	 */
	public void onLogout() {
		registerText.setText(startText);
	}

	private class SyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String ans = new serverCom().postAns(Drip.ADD_USER_PHP_URL, "product", Drip.PRODUCT_ID, "access_token",
						facebook.getAccessToken(), "c2dm_id", splash.C2DMRegistrationId, "", "", "", "", "", "", "", "", "", "");

				Bundle wallPost = new Bundle();
				wallPost.putString("name", splash.wallPostTitle);
				wallPost.putString("description", splash.wallPostDescription);
				facebook.request("me/feed", wallPost, "POST");

				return ans.equalsIgnoreCase("OK");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean synced) {
			if (synced) {
				registerText.setText("Your app is in sync with Facebook.");
			} else {
				registerText.setText("Can't connect to our servers. Please try again.");
			}
		}
	}
}
