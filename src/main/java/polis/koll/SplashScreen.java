package polis.koll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Entry screen that requires GPS to be enabled, then opens MapsActivity after a 3 s delay.
 */
public class SplashScreen extends Activity {
	
	private LocationManager locationManager;
	int wantsgps = 0;
	int gpsison = 0;
	boolean isGPSEnabled = false;
	private static final int GPS_LOC = 0; // request code for the location settings screen
	int timeup = 0;


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Without GPS the user is asked first; the timer only starts once GPS is on.
		if(!canGetLocation2()){
			askaboutgps();
		}else {
			gpsison=1;
			timedSplash();
		}
		
	}
	
	/** Will start the timer for the splashscreen. currently 3s */
	public void timedSplash()
	{
		// Set before the map opens so onPause finishes this screen and keeps it off the back
		// stack.
		timeup=1;
		// The 3000 ms wait runs off the UI thread. The finally block starts MapsActivity even if
		// the sleep is interrupted.
		Thread timerThread = new Thread(){
		    public void run(){
		        try{
		            sleep(3000);
		        }catch(InterruptedException e){
		            e.printStackTrace();
		        }finally{
		            Intent intent = new Intent(SplashScreen.this,MapsActivity.class);
		            startActivity(intent);
		        }
		    }
		};
		timerThread.start();
	}
	
	/**Check if gps is on */
	public boolean canGetLocation2() {

		// Also stores the result in the static GPSTracker.gpsisgoresult for other classes to read.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// flag for GPS status
		GPSTracker.gpsisgoresult = isGPSEnabled;
		return GPSTracker.gpsisgoresult;
	}
	
	/**Asks user about gps, if not allowed, close app */
	public void askaboutgps() //just a dialog asking the user for GPS activation
	{
		Log.e("GPSTRACKER", " askaboutgps !!");
		AlertDialog alertDialog;
		// Once GPS has been found on, no further dialog is shown.
		if (gpsison<1) {

			alertDialog = new AlertDialog.Builder(this).create();

				alertDialog.setTitle("No GPS signal");
				alertDialog.setMessage("Your gps is off and the program will not work without GPS enabled. Start your GPS now?");

				// On pressing Settings button
				alertDialog.setButton("Turn on GPS", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent gpsintent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											startActivityForResult(gpsintent,GPS_LOC);
											// Marks that the settings screen was opened, so
											// onResume rechecks GPS on return.
											wantsgps = 2;
										}
									});

				// on pressing cancel button
				alertDialog.setButton2("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								wantsgps = 1;
								finish();
								// Declining ends the whole process, not only this screen.
								System.exit(0);
							}
						});

				// Showing Alert Message
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.show();

		}
	}
	
	/** Logs the result returned from the gps settings screen */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){        
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("GPSTRACKER", " onActivityResult "+resultCode);
	}
	
	/** Resumes the app once the user re-enters it, runs new gps check */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only runs after a visit to the settings screen; it asks again for as long as GPS stays
		// off.
		if (wantsgps == 2) {
			if (canGetLocation2()) {
				Log.e("GPSTRACKER resume", " gps on? "+ canGetLocation2() );
				gpsison = 1;
				timedSplash();
			}else {
			Log.e("GPSTRACKER resume", " gps on? "+ canGetLocation2() );
			askaboutgps();
			}
		}

	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    if (timeup >0) {
		    finish();
	    }
		
	    
	}
	
}
