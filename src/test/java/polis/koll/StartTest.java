/*
 * Follows the start path the user sees: the map is built from the very intent the splash started,
 * not a bare one. The screenshot is taken only after the one server warning's marker has loaded.
 */
package polis.koll;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import warnings.WarningsServer;

/** The start: SplashScreen with GPS on opens the map after its timer; the map screen is saved as target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void splashOpensTheMap() throws Exception {
		WarningsServer.warnings.add(Map.of("type", "2", "latitude", "20", "longitude", "30"));
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		Intent next = waitForMapToOpen(splash.get());
		// Once paused after starting the map, the splash must be finishing.
		splash.pause();
		assertTrue(splash.get().isFinishing());

		MapsActivity map = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
		waitFor(() -> MapsActivity.mMap.markers.size() == 1);
		View screen = map.getWindow().getDecorView();
		// ARGB_8888 at the decor view's laid-out size; drawing needs the NATIVE graphics mode the
		// package sets.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
