/*
 * Toggles the Facebook session held in Face.facebook. A click logs out and calls Face.onLogout
 * when the session is valid; otherwise it authorizes with publish_stream and, on completion, calls
 * Face.onLogin. The image follows the session state. init must run before the first click, after
 * Face.facebook is set.
 */
package prireto.google.nexus.s;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.io.IOException;

/**
 * Logs in through Face.facebook when the session is not valid, else logs out, and tells Face.
 * It shows "Log in" or "Log out".
 */
public class LoginButton extends ImageButton {

	private Face mFace;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Face face) {
		mFace = face;
		setImageResource(Face.facebook.isSessionValid() ? R.drawable.logout : R.drawable.login);
		setOnClickListener(new ButtonOnClickListener());
	}

	private final class ButtonOnClickListener implements OnClickListener {

		public void onClick(View arg0) {
			if (Face.facebook.isSessionValid()) {
				try {
					Face.facebook.logout(getContext());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached even when logout threw, so the button and Face still switch to the
				// logged-out state.
				setImageResource(R.drawable.login);
				mFace.onLogout();
			} else {
				Face.facebook.authorize(mFace, new String[] { "publish_stream" }, new LoginDialogListener());
			}
		}
	}

	private final class LoginDialogListener implements DialogListener {

		public void onComplete(Bundle values) {
			setImageResource(R.drawable.logout);
			mFace.onLogin();
		}

		/**
		 * Errors and a cancel leave the button showing log in, with no message.
		 */
		public void onFacebookError(FacebookError error) {
		}

		public void onError(DialogError error) {
		}

		public void onCancel() {
		}
	}
}
