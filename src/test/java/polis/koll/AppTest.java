package polis.koll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import warnings.WarningsServer;

/** What the tests share: the warnings server stand-in, a device with an Android id and GPS on, and waiting. */
abstract class AppTest {

	static final String ANDROID_ID = "4f3a9c2e1b7d8a60";
	ShadowLocationManager locations;

	@Before
	public void device() throws Exception {
		WarningsServer.start();
		WarningsServer.warnings.clear();
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The map screen as SplashScreen opens it, once it has found GPS on. */
	static MapsActivity startMap() {
		GPSTracker.gpsisgoresult = true;
		return Robolectric.buildActivity(MapsActivity.class).setup().get();
	}

	static Location fix(double latitude, double longitude, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(time);
		return location;
	}

	void simulate(Location location) {
		locations.simulateLocation(location);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Waits for the splash's timer and returns the intent it starts, which must be for the map screen. */
	static Intent waitForMapToOpen(Activity splash) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MapsActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}
}
