/*
 * Shows the server's warnings as markers on a map, keeps the camera on each GPS fix while
 * followUser is true, and opens the info dialog, location settings and the more-apps link.
 * onCreate builds things in order: the map from the layout's fragment, the device id, the
 * analytics tracker, the GPS tracker with its camera-moving listener, then WarningManager and
 * MenuHandler, and last the first marker load. mMap and Android_ID are static, so each new
 * activity overwrites the values read through the class. LoadAllMarkers fetches and parses on a
 * background thread and touches mMap only on the UI thread.
 */
package polis.koll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map screen: shows the warnings from the server as markers, follows the user's position and holds the
 * action menu (MenuHandler) and the add-a-warning panels (WarningManager).
 */
public class MapsActivity extends Activity {

	/**
	 * Static, so reads through MapsActivity.mMap see the map of the most recently created
	 * activity.
	 */
	public static GoogleMap mMap;
	// Sent as the user of each new warning
	public static String Android_ID;
	/**
	 * The GPS listener moves the camera only while this is true; onMyLocationButtonClick sets it
	 * back to true.
	 */
	public boolean followUser = true;
	public GPSTracker GPS;
	public GoogleAnalyticsTracker mAnalyticsTracker;
	WarningManager WM;
	MenuHandler MH;

	// Icon and name of each warning type, by type id - 1 as WarningManager sets them
	private static final int[] TYPE_ICONS = {R.drawable.knapp_polis, R.drawable.knapp_kamera, R.drawable.knapp_olycka,
			R.drawable.knapp_annat, R.drawable.knapp_kamera_m, R.drawable.knapp_parkering};
	/**
	 * Both tables are indexed by server type minus one: type 1 gives index 0 (police), type 6
	 * gives index 5 (parking).
	 */
	private static final int[] TYPE_NAMES = {R.string.polis, R.string.kamera, R.string.olycka,
			R.string.annat, R.string.kamera_m, R.string.parkering};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Needs setContentView first, since the fragment comes from the inflated layout.
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		Android_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mAnalyticsTracker = GoogleAnalyticsTracker.getInstance();

		GPS = new GPSTracker(this);
		// Each fix recenters on the new position at the current zoom; the saved previous fix
		// passed in is not used.
		GPS.start(new LocationTracker.LocationUpdateListener() {
			public void onUpdate(Location newLocation, long newLocationTime, Location locationSaved, long locationSavedTime) {
				if (followUser) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(newLocation.getLatitude(), newLocation.getLongitude()), mMap.getCameraPosition().zoom));
				}
			}
		});

		WM = new WarningManager(this);
		WM.WonCreate(this, this);
		MH = new MenuHandler(this);
		MH.PonCreate(this, this);

		LoadAllMarkers();
	}

	@Override
	protected void onDestroy() {
		// Removes the tracker's updates, so no fix reaches the listener, and through it mMap, once
		// the activity is gone.
		GPS.stop();
		super.onDestroy();
	}

	/** Gets every warning from the server off the UI thread, then adds a marker for each on the UI thread */
	public void LoadAllMarkers() {
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL("http://warnings.example/getwarnings").openStream();
					// The \\A delimiter matches only at the start of input, so next() returns the
					// whole body as one token; an empty body throws, and the catch below logs it.
					JSONArray warnings = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					in.close();
					final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
					for (int i = 0; i < warnings.length(); i++) {
						JSONObject warning = warnings.getJSONObject(i);
						// A type outside 1..6 makes the table lookup throw, so none of this load's
						// markers are added.
						int type = warning.getInt("type") - 1;
						markers.add(new MarkerOptions()
								.position(new LatLng(warning.getDouble("latitude"), warning.getDouble("longitude")))
								.icon(BitmapDescriptorFactory.fromResource(TYPE_ICONS[type]))
								.title(getString(TYPE_NAMES[type])));
					}
					// Markers are built off the UI thread but added to mMap only on it; the list
					// is final so this runnable can read it.
					runOnUiThread(new Runnable() {
						public void run() {
							for (MarkerOptions marker : markers) {
								mMap.addMarker(marker);
							}
						}
					});
				} catch (Exception e) {
					// Network, JSON and lookup failures are only logged; markers already on the
					// map stay.
					Log.e("MapsActivity", "Could not load the warnings", e);
				}
			}
		}).start();
	}

	/** Follows the user again and moves the camera to the user's position, where there is one */
	public boolean onMyLocationButtonClick() {
		followUser = true;
		// Falls back to the provider's last known location when no fix has come since start();
		// with neither, only followUser changes.
		Location location = GPS.getPossiblyStaleLocation();
		if (location != null) {
			// A fixed zoom of 14 here, unlike the listener, which keeps the current zoom.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
		}
		return true;
	}

	public void showInfo() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(R.string.info)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public void showSettings() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	public void moreApps() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreapps_url))));
	}
}
