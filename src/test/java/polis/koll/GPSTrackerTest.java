/*
 * Drives GPSTracker through Robolectric's shadow location manager. simulate feeds a fix and runs
 * the main looper, so the listener has been called before each assert.
 */
package polis.koll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest extends AppTest {

	@Test
	public void fixesReachTheListenerWithTheSavedOneUntilStop() {
		GPSTracker tracker = new GPSTracker(RuntimeEnvironment.getApplication());
		List<Object[]> updates = new ArrayList<>();
		// Each update is stored as the listener's four arguments in order: new fix, its time,
		// saved fix, saved time.
		tracker.start((newLocation, newTime, saved, savedTime) -> updates.add(new Object[] {newLocation, newTime, saved, savedTime}));
		simulate(fix(59.3, 18.0, 1000));
		simulate(fix(59.4, 18.1, 2000));
		assertEquals(2, updates.size());
		// The first fix finds nothing saved, so the saved argument is null.
		assertNull(updates.get(0)[2]);
		Object[] second = updates.get(1);
		assertEquals(59.4, ((Location) second[0]).getLatitude(), 0);
		assertEquals(2000L, second[1]);
		assertEquals(59.3, ((Location) second[2]).getLatitude(), 0);
		assertEquals(1000L, second[3]);
		assertTrue(tracker.hasLocation());

		tracker.stop();
		// After stop() this third fix reaches neither the listener nor the saved fix, so the
		// latitude stays at the second fix's 59.4.
		simulate(fix(10, 10, 3000));
		assertEquals(2, updates.size());
		assertEquals(59.4, tracker.getLatitude(), 0);
	}

	@Test
	public void withoutAFixSinceStartTheLastKnownLocationStands() {
		// Set before start() and no fix follows, so hasLocation stays false while the stale lookup
		// falls back to this one.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(57.7, 11.9, 500));
		GPSTracker tracker = new GPSTracker(RuntimeEnvironment.getApplication());
		tracker.start();
		assertFalse(tracker.hasLocation());
		assertTrue(tracker.hasPossiblyStaleLocation());
		assertEquals(57.7, tracker.getPossiblyStaleLocation().getLatitude(), 0);
		assertEquals(11.9, tracker.getLongitude(), 0);
	}
}
