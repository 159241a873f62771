package prireto.google.nexus.s;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host adjustments, listed in robolectric.properties so that every test and the start get them.
 * Robolectric's own TabActivity, TabHost and TabSpec shadows only record the tabs' intents; these
 * empty ones let the framework's code start each tab's activity, as a device does. A device with
 * targetSdk 10 only warns about the implicit C2DM REGISTER service intent; Robolectric rejects it.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup {
	}

	/** SDK 35's performLaunchActivity asks this, and Robolectric can't answer */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class SandboxShadow {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ContextImplShadow extends ShadowContextImpl {

		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}
}
