/*
 * Records screen state in DripWidget.screen_on and starts DripWidget.UpdateService each time the
 * screen turns on.
 */
package prireto.google.nexus.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			DripWidget.screen_on = false;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			try {
				DripWidget.screen_on = true;
				// The service intent is created once and kept in DripWidget.serviceIntent, so
				// later screen-on events reuse it. Any failure is only logged.
				if (DripWidget.serviceIntent == null) {
					DripWidget.serviceIntent = new Intent(context,
							DripWidget.UpdateService.class);
				}
				context.startService(DripWidget.serviceIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i("Drip", ex.getMessage());
				Log.i("Drip", "in in screen reciever");
			}
		}
	}

}
