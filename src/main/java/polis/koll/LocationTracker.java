package polis.koll;

import android.location.Location;

/**
 * Provides a common interface for location trackers, to support tracking
 * location by various means that have different interfaces.
 */
public interface LocationTracker {
    /**
     * Callback for providing location updates to a user.
     */
    interface LocationUpdateListener {
        /**
         * Called whenever the current location is updated.
         *
         * @param newLocation the new location
         * @param newLocationTime the time when the new location fix was acquired
         * @param locationSaved the location to reuse later
         * @param locationSavedTime the time when the location was acquired
         */
        public void onUpdate(Location newLocation, long newLocationTime,
                             Location locationSaved, long locationSavedTime);
    }

    /**
     * Starts the location tracker listening for location updates. Location
     * updates will be available via {@link #getLocation} and
     * {@link #getPossiblyStaleLocation}.
     */
    void start();

    /**
     * Starts the location tracker listening for location updates. Location
     * updates will be made via the provided callback, and should no longer be
     * accessed via {@link #getLocation} or {@link #getPossiblyStaleLocation}.
     *
     * @param listener the listener for asynchronous updates
     */
    void start(LocationUpdateListener listener);

    /**
     * Stops location tracking.
     */
    void stop();

    /**
     * Returns whether the tracker has a location (or position).
     *
     * @return whether the tracker has a location
     */
    boolean hasLocation();

    /**
     * Returns whether the tracker has a possibly stale location (or position).
     *
     * @return whether the tracker has a possibly stale location
     */
    boolean hasPossiblyStaleLocation();

    /**
     * Returns the current location (or position).
     *
     * @return the current location
     */
    Location getLocation();

    /**
     * Returns the location as soon as one is available, even if it is out of
     * date. Useful when a quick estimate is desired in place of waiting some
     * indeterminate amount of time for an accurate location. May return the same
     * result as {@link #getLocation}.
     *
     * @return the possibly stale location
     */
    Location getPossiblyStaleLocation();
}
