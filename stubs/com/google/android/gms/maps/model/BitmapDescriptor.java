/* Stand-in for Google Maps' BitmapDescriptor (not served here): a marker's icon, a drawable or a hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	public final int resource;
	public final float hue;

	BitmapDescriptor(int resource, float hue) {
		this.resource = resource;
		this.hue = hue;
	}
}
