package polis.koll;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Tracks the location through the GPS provider of the LocationManager. The constructor only keeps the context,
 * so a tracker may be built on a context that is not attached yet; start() asks for the updates.
 */
public class GPSTracker implements LocationTracker, LocationListener {

	// Whether GPS was on at the last check; SplashScreen sets it.
	public static boolean gpsisgoresult = false;

	private final Context mContext;
	private LocationUpdateListener mListener;
	// The fix saved to reuse later: the latest since start()
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
	}

	public static boolean gpsisgo() {
		return gpsisgoresult;
	}

	private LocationManager locationManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	public void start(LocationUpdateListener listener) {
		mListener = listener;
		start();
	}

	public void stop() {
		locationManager().removeUpdates(this);
	}

	public void onLocationChanged(Location newLocation) {
		if (mListener != null) {
			mListener.onUpdate(newLocation, newLocation.getTime(), location, location == null ? 0 : location.getTime());
		}
		location = newLocation;
	}

	public boolean hasLocation() {
		return location != null;
	}

	public Location getLocation() {
		return location;
	}

	public boolean hasPossiblyStaleLocation() {
		return getPossiblyStaleLocation() != null;
	}

	public Location getPossiblyStaleLocation() {
		return location != null ? location : locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public double getLatitude() {
		Location l = getPossiblyStaleLocation();
		return l == null ? 0 : l.getLatitude();
	}

	public double getLongitude() {
		Location l = getPossiblyStaleLocation();
		return l == null ? 0 : l.getLongitude();
	}
}
