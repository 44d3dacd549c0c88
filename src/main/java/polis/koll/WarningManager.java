/*
 * Runs the add-warning flow on top of the host MapsActivity's map. WonCreate looks up views in the
 * host and wires click listeners that open the type menu, record the chosen type id and icon, and
 * let the user choose either the GPS position or a point picked on the map. Confirming posts type,
 * distance, latitude, longitude and user id as a form on a background thread, then shows the done
 * view on success or a toast on failure. CenterLocation puts a marker at the camera target, and
 * later map taps move it, updating clickedWarning for the send step. The map listeners it installs
 * stay active until a successful map-point send or the done button detaches them.
 */
package polis.koll;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instances are built directly with the host's context, and every view, the map and the GPS
 * reading are taken from that host rather than from this activity's own layout.
 */
public class WarningManager extends Activity {
	
	/**
	 * The constructor casts the given context, so it throws ClassCastException unless the context
	 * is a MapsActivity.
	 */
	private final MapsActivity mActivity;
	private MenuHandler MH;
	private LatLng MapCenter;
	GPSTracker GPS;
	/**
	 * Read once when the object is created, so every type button and send path uses the GPS state
	 * from that moment.
	 */
	boolean gpsisgo = GPSTracker.gpsisgo();
	private double Ulatitude;
	private double Ulongitude;
	
	// all warning_menu variables
	private View EditView, EditView_pos, BottomMenu, CancelPosition, BeforeeditView,Usemyposition, AddPolice,AddCamera,AddAccident,AddOther,AddCameraM,AddParking,Editmode_done,EditView_done;
	private ImageView myselected_type;
	private RadioButton p1,p2;
	private Button p_button_cancel,PositionDone,clickmap;
	
	/**
	 * Drawable id of the chosen type, shown in myselected_type; setwarning_type_id holds the
	 * matching "1" to "6" code sent as the "type" field and stays null until a type button is
	 * tapped.
	 */
	private int setwarning_type;
	private String setwarning_type_id;
	private String wpselection;
	
	// Value will be 1 when the view of map should be editmode
	private int editmode_marker = 0;
	
	/**
	 * Only stores the host, because views can be looked up only after the host's layout exists;
	 * WonCreate does that lookup later.
	 */
	public WarningManager(Context activitycontext) {
		mActivity = (MapsActivity) activitycontext;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must be called after the host has set its content view, since each findViewById goes through
	 * mActivity; calling it again replaces every listener.
	 */
	public void WonCreate(Context activitycontext, Activity activity) {
		
		GPS = new GPSTracker(WarningManager.this);
		
		EditView = mActivity.findViewById(R.id.editview_start);
		
		EditView_pos = mActivity.findViewById(R.id.editview_pos);
		
		BottomMenu = mActivity.findViewById(R.id.bottommenu);
		
		// Change selection image
		myselected_type = (ImageView) mActivity.findViewById(R.id.selected_type);

		p1 = (RadioButton) mActivity.findViewById(R.id.usemyposition);
		p2 = (RadioButton) mActivity.findViewById(R.id.clickmap);
		
		p_button_cancel = (Button) mActivity.findViewById(R.id.cancel_position);
		
		EditView_done = mActivity.findViewById(R.id.editview_done);
		
		CancelPosition = mActivity.findViewById(R.id.cancel_position);
		CancelPosition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BottomMenu.setVisibility(View.INVISIBLE);
				EditView_pos.setVisibility(View.INVISIBLE);
				
				// Clears every marker and has the host reload the saved ones, dropping any unsent
				// marker; followUser then lets the camera track the user again.
				removemarker(newwarning);
				mActivity.followUser = true;
			}
		});
		
		// Meny
		BeforeeditView = mActivity.findViewById(R.id.addbuttonholder);
		BeforeeditView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swaps the add button for the bottom menu with the list of warning types.
				BeforeeditView.setVisibility(View.INVISIBLE);
				BottomMenu.setVisibility(View.VISIBLE);
				EditView.setVisibility(View.VISIBLE);
				Log.d("WarninManager", "Add Warning");
			}
		});
		
		// Lägg till-knapp
		AddPolice = mActivity.findViewById(R.id.knapp_polis);
		AddPolice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each type button works the same way and does nothing when GPS was unavailable at
				// creation; police, for example, stores id "1" and the knapp_polis icon for the
				// preview.
				if (gpsisgo) {	
				    BottomMenu.setVisibility(View.VISIBLE);
					EditView_pos.setVisibility(View.VISIBLE);
					setwarning_type_id = "1";
					setwarning_type = R.drawable.knapp_polis;
					myselected_type.setImageResource(setwarning_type);
				}
			}
		});
		
		// Lägg till-knapp
		AddCamera = mActivity.findViewById(R.id.knapp_kamera);
		AddCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gpsisgo) {	
					BottomMenu.setVisibility(View.VISIBLE);
					EditView_pos.setVisibility(View.VISIBLE);
					setwarning_type_id = "2";
					setwarning_type = R.drawable.knapp_kamera;
					myselected_type.setImageResource(setwarning_type);
				}
			}
		});
		
		// Lägg till-knapp
		AddAccident = mActivity.findViewById(R.id.knapp_olycka);
		AddAccident.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gpsisgo) {	
					BottomMenu.setVisibility(View.VISIBLE);
					EditView_pos.setVisibility(View.VISIBLE);
					setwarning_type_id = "3";
					setwarning_type = R.drawable.knapp_olycka;
					myselected_type.setImageResource(setwarning_type);
				}
			}
		});
		
		// Lägg till-knapp
		AddOther = mActivity.findViewById(R.id.knapp_annat);
		AddOther.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gpsisgo) {	
					BottomMenu.setVisibility(View.VISIBLE);
					EditView_pos.setVisibility(View.VISIBLE);
					setwarning_type_id = "4";
					setwarning_type = R.drawable.knapp_annat;
					myselected_type.setImageResource(setwarning_type);
				}
			}
		});
		
		// Lägg till-knapp
		AddCameraM = mActivity.findViewById(R.id.knapp_kamera_m);
		AddCameraM.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gpsisgo) {	
					BottomMenu.setVisibility(View.VISIBLE);
					EditView_pos.setVisibility(View.VISIBLE);
					setwarning_type_id = "5";
					setwarning_type = R.drawable.knapp_kamera_m;
					myselected_type.setImageResource(setwarning_type);
				}
			}
		});
		
		// Lägg till-knapp
		AddParking = mActivity.findViewById(R.id.knapp_parkering);
		AddParking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gpsisgo) {	
					BottomMenu.setVisibility(View.VISIBLE);
					EditView_pos.setVisibility(View.VISIBLE);
					setwarning_type_id = "6";
					setwarning_type = R.drawable.knapp_parkering;
					myselected_type.setImageResource(setwarning_type);
				}
			}
		});
		
		// Leave edit mode
		Editmode_done = mActivity.findViewById(R.id.editmode_done);
		Editmode_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BottomMenu.setVisibility(View.INVISIBLE);
				EditView_done.setVisibility(View.INVISIBLE);
				// Detaches the listeners CenterLocation installed, so later taps no longer move a
				// picking marker, then reloads the map's markers.
				MapsActivity.mMap.setOnMapClickListener(null);
				MapsActivity.mMap.setOnMapLongClickListener(null);
				removemarker(newwarning);
			}
		});
		
		// For use the current user position
		Usemyposition = mActivity.findViewById(R.id.usemyposition);
		Usemyposition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	if(gpsisgo){
    				try {
    				// The cast to int drops the fraction, so 59.33 is stored as 59.0; the host's
    				// location handler then moves the camera to the user.
    				Ulatitude = (int) (mActivity.GPS.getLatitude());
    				Ulongitude = (int) (mActivity.GPS.getLongitude());
    				mActivity.onMyLocationButtonClick();
            		}catch (NumberFormatException e){
                		
            		}
            	}
			}	

		});
		
		// Add warning END positive
		PositionDone = (Button) mActivity.findViewById(R.id.positiondone);
		PositionDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A new client and request are built per tap because the sending thread shuts the
				// connection manager down when it finishes, which makes each client single-use.
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpPost httppost = new HttpPost("http://warnings.example/addwarning");
				
				if (v == PositionDone) {
					if (p1.isChecked()) {
					
						if (gpsisgo) {	
								wpselection = "user";
								
								// These defaults are sent if reading GPS throws, so such a warning
								// is posted at latitude 0, longitude 0.
								String lat="0";
								String lng="0";
								
								try {
			        					lat = ""+mActivity.GPS.getLatitude();
			        					lng = ""+mActivity.GPS.getLongitude();
									} catch (Exception e) {
									
								}

								try {
									// The capacity of 2 is only a starting size; the list grows to
									// hold all five form fields.
									List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
									nameValuePairs.add(new BasicNameValuePair("type", setwarning_type_id));
									nameValuePairs.add(new BasicNameValuePair("distance", "0"));
									nameValuePairs.add(new BasicNameValuePair("latitude", lat));
									nameValuePairs.add(new BasicNameValuePair("longitude", lng));
									nameValuePairs.add(new BasicNameValuePair("user", MapsActivity.Android_ID));
									httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
									// The request runs off the main thread because Android rejects
									// network calls on the UI thread; the view change is posted
									// back with runOnUiThread.
									final Thread newwarningthread1 = new Thread(new Runnable() {
									    public void run() {
									        try {
												// sent throws for any status of 300 or more, which
												// skips the done view and the page tracking and
												// routes to notsent for a toast.
												sent(httpclient.execute(httppost));
												mActivity.runOnUiThread(new Runnable() {
													public void run() {
														EditView_done.setVisibility(View.VISIBLE);
													}
												});
												mActivity.mAnalyticsTracker.trackPageView("/android/polis/newwarning_"+Locale.getDefault().getLanguage()+ ".html");
											} catch (Exception e) {
												notsent(e);
											} finally {
												httpclient.getConnectionManager().shutdown();
											}
									    }
									});
									
									newwarningthread1.start();
									
									// Reset as soon as the thread starts, not when the server
									// answers.
									editmode_marker = 0;
									
									
								} catch (IOException e) {
									
								}
							}
					} else if (p2.isChecked()) {
						// find the marker settings
						
						wpselection = "mapclick";
						
						// Uses the point last set by CenterLocation or its map listeners, so the
						// map-click option needs the clickmap button tapped first, or
						// clickedWarning is still null.
						MapCenter = clickedWarning;
						 
						String lat = ""+ clickedWarning.latitude;
						String lng = ""+ clickedWarning.longitude;

						
						wpselection = "user";
						
						try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
							nameValuePairs.add(new BasicNameValuePair("type", setwarning_type_id));
							nameValuePairs.add(new BasicNameValuePair("distance", "0"));
							nameValuePairs.add(new BasicNameValuePair("latitude", lat));
							nameValuePairs.add(new BasicNameValuePair("longitude", lng));
							nameValuePairs.add(new BasicNameValuePair("user", MapsActivity.Android_ID));
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							final Thread newwarningthread2 = new Thread(new Runnable() {
							    public void run() {
							        try {
										sent(httpclient.execute(httppost));
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												// Map listeners are detached only after a successful
												// send; on failure they stay, so the user can pick
												// another point and confirm again.
												MapsActivity.mMap.setOnMapClickListener(null);
												MapsActivity.mMap.setOnMapLongClickListener(null);
												EditView_done.setVisibility(View.VISIBLE);
											}
										});
										mActivity.mAnalyticsTracker.trackPageView("/android/polis/newwarning_"+Locale.getDefault().getLanguage()+ ".html");					
							        } catch (Exception e) {
										notsent(e);
									} finally {
										httpclient.getConnectionManager().shutdown();
									}
							    }
							});
							
							newwarningthread2.start();
							
							editmode_marker = 0;
							
							mActivity.followUser = true;
							
							// Runs right after the thread starts, so the map is cleared and
							// reloaded before the server has replied.
							removemarker(newwarning);
						} catch (IOException e) {
							
						}
					}
				}
			}
		});
		
		clickmap = (Button) mActivity.findViewById(R.id.clickmap);
		clickmap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the map without reloading, so saved warnings are hidden while a point is
				// being picked.
				justremovemarker(newwarning);

				MapCenter = MapsActivity.mMap.getCameraPosition().target;

				CenterLocation(MapCenter);
				
				editmode_marker = 1;
				
				// Stops the camera from jumping back to the user while the picking marker is
				// placed.
				mActivity.followUser = false;
			}
			
		});
		
		
		
	}
	
	// The server answers 2xx once it has stored the warning
	private void sent(HttpResponse response) throws IOException {
		// Statuses below 300 pass; 404, for example, becomes an IOException whose message is the
		// status line.
		if (response.getStatusLine().getStatusCode() >= 300) {
			throw new IOException(response.getStatusLine().toString());
		}
	}
	
	// Tells the user, on the UI thread, that the warning did not reach the server
	private void notsent(Exception e) {
		// Called from the sending thread, so the toast is posted to the UI thread, where Toast
		// must be shown.
		e.printStackTrace();
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, R.string.warning_not_sent, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	// For remove and update all markers
	private void removemarker(Marker myMarker) {
		// Clears every marker on the map, not just the given one, then asks the host to add the
		// saved markers again.
		MapsActivity.mMap.clear();
        
        mActivity.LoadAllMarkers();	
	}
	
	/**
	 * Same clearing as removemarker without the reload, leaving the map empty for placing a new
	 * marker.
	 */
	private void justremovemarker(Marker myMarker) {
		MapsActivity.mMap.clear();
	}
	
	Marker newwarning;
	/**
	 * Last point chosen for a new warning, written by CenterLocation and its map listeners and
	 * read when a map-point warning is sent.
	 */
	LatLng clickedWarning;
	
	
	// Puts a warning marker at the map center; map clicks move it to the clicked point
	public void CenterLocation(LatLng centerGeoPoint) {
		
		// Both this field and the new marker come from the current camera target, which is the
		// same point clickmap passes in.
		MapCenter = MapsActivity.mMap.getCameraPosition().target;
		
		// A one-element final array lets the anonymous map listeners below swap the marker
		// reference, which a plain local variable could not allow.
		final Marker[] newwarning = {MapsActivity.mMap.addMarker(new MarkerOptions().position(new LatLng(MapsActivity.mMap.getCameraPosition().target.latitude,MapsActivity.mMap.getCameraPosition().target.longitude)))};
	    	
	    clickedWarning = newwarning[0].getPosition();
	    
	    //Defines listener for click event
	    MapsActivity.mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
	        @Override
	        public void onMapClick(LatLng point) {
	            
	            newwarning[0].remove();
	        
	            // Replace the previous marker with one at the clicked point
	        	if (newwarning[0] != null){
	        		newwarning[0].remove();   		
	        		newwarning[0] = null;        		
	        	}
	        	if (newwarning[0] == null){
	        		newwarning[0] = MapsActivity.mMap.addMarker(new MarkerOptions()
	        				.position(point)
	        				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
	        				.title("newwarning")
	        				.snippet("newwarning"));
	        		
	        		// Zoom 14 recenters the camera on the point just chosen, so the green marker
	        		// stays in view.
	        		MapsActivity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.latitude,point.longitude), 14)); 
	        		
	        		// Keeps the send step in sync with the marker's latest position.
	        		clickedWarning = newwarning[0].getPosition();
	        	} 
	        }
	    });
	    
	    //Defines listener for long click event
	    MapsActivity.mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
	        @Override
	        public void onMapLongClick(LatLng point) {
	            newwarning[0].remove();
	        
	            // Replace the previous marker with one at the clicked point
	        	if (newwarning[0] != null){
	        		newwarning[0].remove();   		
	        		newwarning[0] = null;        		
	        	}
	        	if (newwarning[0] == null){
	        		// Long press does the same as a tap, but the marker has no title or snippet.
	        		newwarning[0] = MapsActivity.mMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
	        		
	        		MapsActivity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.latitude,point.longitude), 14)); 
	        		
	        		clickedWarning = newwarning[0].getPosition();
	        	} 
	        }
	    });
	    
	}
	
}
