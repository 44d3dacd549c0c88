/*
 * Checks SplashScreen's GPS gate: with GPS off it shows a dialog whose positive button opens the
 * location source settings. It asks again on every resume while GPS stays off, and once GPS is on
 * its timer opens the map screen.
 */
package polis.koll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppTest {

	@Test
	public void gpsOffAsksUntilGpsIsOn() throws Exception {
		// AppTest turns GPS on before each test, so it is switched off before the splash is
		// created.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		SplashScreen splash = controller.get();
		// The dialog the splash showed during setup.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

		// Back in the app with GPS still off: asked again
		controller.pause().resume();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A fresh dialog, not the first one kept on screen.
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());

		// Back with GPS on: the timer opens the map
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controller.pause().resume();
		waitForMapToOpen(splash);
	}
}
