/*
 * Checks adding a warning through the map screen's panels: picking a type, choosing the position
 * from the GPS fix or by tapping the map, and posting it to WarningsServer. The asserts read the
 * server's stored form fields, the markers of GoogleMap and which panels are visible. Posting
 * finishes asynchronously, so tests waitFor the server or a panel before asserting.
 */
package polis.koll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import warnings.WarningsServer;

@RunWith(RobolectricTestRunner.class)
public class WarningManagerTest extends AppTest {

	@Test
	public void addAtMyPositionPostsTheFix() throws Exception {
		MapsActivity map = startMap();
		// The fix that the use-my-position choice will post.
		simulate(fix(59.33, 18.06, 1));
		click(map, R.id.addbuttonholder);
		click(map, R.id.knapp_kamera);
		click(map, R.id.usemyposition);
		click(map, R.id.positiondone);
		waitFor(() -> map.findViewById(R.id.editview_done).getVisibility() == View.VISIBLE);
		// Every field is posted as a string: type 2 for the camera button, distance 0, the fix's
		// coordinates and the Android id AppTest set.
		assertEquals(Map.of("type", "2", "distance", "0", "latitude", "59.33", "longitude", "18.06", "user", ANDROID_ID),
				WarningsServer.warnings.get(0));

		click(map, R.id.editmode_done);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.bottommenu).getVisibility());
		// The single marker is the posted warning, loaded back from the server.
		waitFor(() -> MapsActivity.mMap.markers.size() == 1);
		assertEquals(18.06, MapsActivity.mMap.markers.get(0).getPosition().longitude, 0);
	}

	@Test
	public void addByClickingTheMapPostsTheTappedPoint() throws Exception {
		MapsActivity map = startMap();
		click(map, R.id.knapp_olycka);
		click(map, R.id.clickmap);
		// Choosing to click the map stops following and puts a marker at the camera's centre.
		assertFalse(map.followUser);
		LatLng center = MapsActivity.mMap.getCameraPosition().target;
		assertEquals(center.latitude, MapsActivity.mMap.markers.get(0).getPosition().latitude, 0);

		View mapView = map.findViewById(R.id.map);
		// 40 px right of and below the centre, which the map view turns into a point east and
		// south of the camera target.
		float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f + 40;
		long now = SystemClock.uptimeMillis();
		// Down then up 50 ms later is a single tap for the view's GestureDetector, which calls
		// onMapClick.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Marker moved = MapsActivity.mMap.markers.get(0);
		assertTrue(moved.getPosition().latitude < center.latitude);
		assertTrue(moved.getPosition().longitude > center.longitude);

		click(map, R.id.positiondone);
		waitFor(() -> WarningsServer.warnings.size() == 1);
		Map<String, String> posted = WarningsServer.warnings.get(0);
		assertEquals("3", posted.get("type"));
		// Coordinates are posted as Java's double-to-string of the marker's position.
		assertEquals("" + moved.getPosition().latitude, posted.get("latitude"));
		assertEquals("" + moved.getPosition().longitude, posted.get("longitude"));
		assertTrue(map.followUser);
		// After posting, following resumes and the temporary marker is gone from the map.
		assertFalse(MapsActivity.mMap.markers.contains(moved));
	}

	@Test
	public void aWarningThatIsNotSentIsNotShownAsDone() throws Exception {
		MapsActivity map = startMap();
		simulate(fix(59.33, 18.06, 1));
		// With the server off the network the post fails; the failure shows as a toast and the
		// done panel stays hidden.
		WarningsServer.stop();
		click(map, R.id.knapp_polis);
		click(map, R.id.usemyposition);
		click(map, R.id.positiondone);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(map.getString(R.string.warning_not_sent), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.editview_done).getVisibility());
	}

	@Test
	public void cancelClosesThePanelsAndFollowsTheUser() {
		MapsActivity map = startMap();
		click(map, R.id.addbuttonholder);
		click(map, R.id.knapp_annat);
		click(map, R.id.clickmap);
		click(map, R.id.cancel_position);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.bottommenu).getVisibility());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.editview_pos).getVisibility());
		assertTrue(map.followUser);
		assertTrue(MapsActivity.mMap.markers.isEmpty());
	}

	@Test
	public void nothingIsAddedWithoutGpsOrAPositionChoice() throws Exception {
		// Cleared so this activity acts as if GPS were off; startMap turns it back on for the
		// second part.
		GPSTracker.gpsisgoresult = false;
		MapsActivity withoutGps = Robolectric.buildActivity(MapsActivity.class).setup().get();
		click(withoutGps, R.id.knapp_polis);
		assertEquals(View.INVISIBLE, withoutGps.findViewById(R.id.editview_pos).getVisibility());

		MapsActivity map = startMap();
		click(map, R.id.knapp_polis);
		// Done with no position chosen sends nothing; the sleep gives any stray post time to reach
		// the server before it is checked as empty.
		click(map, R.id.positiondone);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.editview_done).getVisibility());
		Thread.sleep(300);
		assertTrue(WarningsServer.warnings.isEmpty());
	}
}
