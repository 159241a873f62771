package prireto.google.nexus.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * This BroadcastReceiver handles the http registration process with the
 * server, and also receives the messages from the Google C2DM server.
 * 
 */
public class C2DMReceiver extends BroadcastReceiver {

	/**
	 * Context of the last received broadcast
	 */
	private Context receiverContext;

	/**
	 * Base URL that is used by the BroadcastReceiver to report the registration
	 * to the server.
	 */
	private static final String BASE_PRIRETO_C2DM = "http://server.example:8086/client.php?api=API_KEY_PLACEHOLDER&client_id=";

	/**
	 * onReceive is the function that is invoked when a Broadcast is being
	 * received. The BroadcastReceiver has to parse the Intent, and send it to
	 * either 'handleRegistration' or 'handleMessage'.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		receiverContext = context;

		if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}

	}

	/**
	 * Handles the C2DM registration process. It receives the Unique registration id from the Google server.
	 * 
	 * @param context
	 *            : Application context
	 * @param intent
	 *            : C2DM Intent that contains the registration information.
	 */
	private void handleRegistration(Context context, Intent intent) {
		String registration = intent.getStringExtra("registration_id");

		// In case of an error while registering ...
		if (intent.getStringExtra("error") != null) {
			// Registration failed, nothing is done.
		} else if (intent.getStringExtra("unregistered") != null) {

			// Registration was canceled. Unregister from the server.
			String sendURL = BASE_PRIRETO_C2DM + splash.C2DMRegistrationId
					+ "&type=UNREGISTER";

			// Notifies the server
			new NotifierTask().execute(new String[] { sendURL, "UNREGISTER", "" });

			// We're not registered anymore
			new Settings("C2DMRegistrationId").WriteSettings(context, "");
			splash.C2DMRegistrationId = null;

		} else if (registration != null) {

			// Save the registration ID into the InMemory variable
			if (splash.C2DMRegistrationId == null) {
				// Send the registration ID to the server.
				splash.C2DMRegistrationId = registration;

				String sendURL = BASE_PRIRETO_C2DM + registration
						+ "&gen_nid=27540&level=2&type=REGISTER";
				new NotifierTask().execute(new String[] { sendURL, "REGISTER",
						registration });
			} else {
				new Settings("C2DMRegistrationId").WriteSettings(context, "");
				String sendURL = BASE_PRIRETO_C2DM + registration
						+ "&gen_nid=27540&level=2&type=REGISTER&old_id="
						+ splash.C2DMRegistrationId;
				splash.C2DMRegistrationId = registration;
				new NotifierTask().execute(new String[] { sendURL, "REGISTER",
						registration });
			}
		}
	}

	/**
	 * After a message has been received from the C2DM server, this function
	 * starts the NotificationService.
	 * 
	 * @param context
	 *            : Application context
	 * @param intent
	 *            : C2DM Intent that carries the post id of the message.
	 */
	protected void handleMessage(Context context, Intent intent) {
		String messageId = intent.getExtras().getString("post_id");

		Intent startNotificationService = new Intent(context,
				NotificationService.class);
		startNotificationService.putExtra("post_id", messageId);

		context.startService(startNotificationService);

	}

	/**
	 * This is the Asynchronous class that is used for HTTP registration of the
	 * Device at the server side.
	 * 
	 * 
	 */
	private class NotifierTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Boolean doInBackground(String... params) {
			serverCom scom = new serverCom();
			try {
				String ans = scom.getAns(params[0], "", "");

				// Check if the registration was done...
				if (params[1].equalsIgnoreCase("REGISTER")
						&& ans.equalsIgnoreCase("OK")) {
					Settings C2DMRegistrationSettings = new Settings(
							"C2DMRegistrationId");
					C2DMRegistrationSettings.WriteSettings(receiverContext,
							params[2]);
				}
			} catch (IOException e) {
				// Print the exception
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {

		}

	}

}
