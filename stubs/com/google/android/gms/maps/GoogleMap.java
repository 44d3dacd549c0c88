/*
 * Stand-in for Google Maps' GoogleMap (not served by the registries here; a renderer): keeps its markers and
 * camera in memory. Its view draws each marker as a dot or its icon, and turns a tap into onMapClick and a long
 * press into onMapLongClick, at the point under the finger by a plain linear projection around the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;
	View view;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		changed();
		return marker;
	}

	public void clear() {
		markers.clear();
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		changed();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void changed() {
		if (view != null) view.postInvalidate();
	}

	/** Degrees of longitude, and of latitude, per pixel at the camera's zoom. */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, camera.zoom));
	}

	class MapView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final GestureDetector gestures;

		MapView(Context context) {
			super(context);
			gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if (clickListener != null) clickListener.onMapClick(pointAt(e));
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					if (longClickListener != null) longClickListener.onMapLongClick(pointAt(e));
				}
			});
		}

		/**
		 * Latitude is linear in pixels here, like longitude; Google Maps uses Web Mercator, where
		 * a pixel spans fewer degrees of latitude away from the equator.
		 */
		private LatLng pointAt(MotionEvent e) {
			double d = degreesPerPixel();
			return new LatLng(camera.target.latitude - (e.getY() - getHeight() / 2f) * d,
					camera.target.longitude + (e.getX() - getWidth() / 2f) * d);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			return gestures.onTouchEvent(e);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(232, 236, 224));
			double d = degreesPerPixel();
			for (Marker marker : markers) {
				// Marker positions use the same flat scale, so drawing and tapping agree with each
				// other but not with Google Maps off the equator.
				int x = (int) (getWidth() / 2f + (marker.getPosition().longitude - camera.target.longitude) / d);
				int y = (int) (getHeight() / 2f - (marker.getPosition().latitude - camera.target.latitude) / d);
				if (marker.icon != null && marker.icon.resource != 0) {
					Drawable icon = getContext().getDrawable(marker.icon.resource);
					icon.setBounds(x - 16, y - 16, x + 16, y + 16);
					icon.draw(canvas);
				} else {
					paint.setColor(Color.HSVToColor(new float[] {marker.icon == null ? 0 : marker.icon.hue, 1, 0.8f}));
					canvas.drawCircle(x, y, 12, paint);
				}
			}
		}
	}
}
