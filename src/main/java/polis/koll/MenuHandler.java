/*
 * Shows the map screen's menu as an action mode and sends each chosen item to the map activity.
 * PonCreate starts the action mode at once and again on every tap of the menu button. The callback
 * fills the mode with R.menu.menu. A chosen item either triggers one of the screen's add buttons
 * through callOnClick or calls a MapsActivity method, some after logging a page view with its
 * analytics tracker. The popup and context menu paths inflate the same menu resource.
 */
package polis.koll;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

public class MenuHandler extends Activity {

	public View MenuShowInfo;
	private Menu mMenu;
	
	public Object mActionMode;
	/**
	 * Set once by casting the constructor's context, so that context must be a MapsActivity or
	 * construction throws ClassCastException.
	 */
	private final MapsActivity mActivity;

	 public MenuHandler(Context activitycontext)
	   {

	      mActivity = (MapsActivity)activitycontext;

	}
	 
	 @Override
	  public void onCreate(Bundle savedInstanceState) 
	  {	
		 super.onCreate(savedInstanceState);
	  }
	 
	 /**
	  * The Activity parameter shadows the field of the same name, so the button lookup and the
	  * action modes use the passed activity, not the one from the constructor.
	  */
	 public void PonCreate(Context activitycontext, final Activity mActivity)
	  {
		 
		 ImageButton menubutton = (ImageButton) mActivity.findViewById(R.id.menubutton2);
		   
	       //add the callback to the event
		   mActionMode = mActivity.startActionMode(mActionModeCallback);
		
		   // Each tap starts a new action mode with the same callback and marks the tapped button
		   // as selected.
		   menubutton.setOnClickListener(
		    new View.OnClickListener() {

		                  public void onClick(View v) {
		                	  if(mActionMode != null){}
		                	  mActionMode = mActivity.startActionMode(mActionModeCallback);
			        		  v.setSelected(true);
		                  }
		           });
		   
		  }
	
	/** Used to call the popup menu*/
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(mActivity, v);
	    MenuInflater inflater = popup.getMenuInflater();
	    inflater.inflate(R.menu.menu, popup.getMenu());
	    popup.show();
	}
	
	/** Used to set the callback for the action menu */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback()
	{
		 
		// Keeps the menu in mMenu; returning true tells the framework the action mode may be
		// shown.
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
	    {

			mMenu=menu;
	        MenuInflater inflater = mode.getMenuInflater();
	        inflater.inflate(R.menu.menu, menu);
	        

	        return true;

	    }
	 
	  	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	    {
	        // Returning false reports that the menu was left unchanged.
	        return false; 

	    }

	  //This event fires when an item is clicked
	  	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	    {
	  		
	  		// All seven views are looked up on every click, so the current layout must contain
	  		// these ids before any item is chosen.
	  		View AddPolice = mActivity.findViewById(R.id.knapp_polis);
	  		View AddCamera = mActivity.findViewById(R.id.knapp_kamera);
	  		View AddCameraM = mActivity.findViewById(R.id.knapp_kamera_m);
	  		View AddAccident = mActivity.findViewById(R.id.knapp_olycka);
	  		View AddOther = mActivity.findViewById(R.id.knapp_annat);
	  		View AddParking = mActivity.findViewById(R.id.knapp_parkering);
	  		View BeforeeditView = mActivity.findViewById(R.id.addbuttonholder);
	        // The add items reuse the existing buttons' click handlers, so adding a warning from
	        // the menu takes the same path as tapping the button.
	        switch (item.getItemId()) {
	            case R.id.new_polis: AddPolice.callOnClick();
	                                break;

	            case R.id.new_camera: AddCamera.callOnClick();
	                                break;
	                                
	            case R.id.new_camera_m: AddCameraM.callOnClick();
                break;
	                                
	            case R.id.new_accident: AddAccident.callOnClick();
	                                break;
	                                
	            case R.id.new_other: AddOther.callOnClick();
	                                break;
	                                
	            case R.id.new_parking: AddParking.callOnClick();
	                                break;
	                               
	            case R.id.menu_refresh: mActivity.mAnalyticsTracker.trackPageView("/android/polis/refresh");
									mActivity.LoadAllMarkers(); 
									break;
									
	            case R.id.menu_followposition: mActivity.onMyLocationButtonClick(); 
									break;
									
	            case R.id.menu_addwarning:
	            						BeforeeditView.callOnClick();
                                        break;
	                                
	            case R.id.menu_showinfo2: mActivity.mAnalyticsTracker.trackPageView("/android/polis/info"); 
									mActivity.showInfo();
                                    break;
	                               
	            case R.id.menu_settings:
	            	mActivity.mAnalyticsTracker.trackPageView("/android/polis/settings");
	            	mActivity.showSettings();
                                    break;
                                    
	            case R.id.menu_moreapps:
	            	mActivity.mAnalyticsTracker.trackPageView("/android/polis/moreapps");
	            	mActivity.moreApps();
                     break;
	
	            // Returning false for an unknown id leaves the click unhandled, so other handlers
	            // may still act on it.
	            default:
	                return false;
	        }
	        return true;
	    
	    }

	  //This event fires when the actionmode is closed/canceled
	  	public void onDestroyActionMode(ActionMode mode)
	    {
	        // Cleared here, so mActionMode is null after the mode closes until the next tap starts
	        // a new one.
	        mActionMode = null;
	    }

	};
	
	/** Used to initialize the menu */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Uses the map activity's inflater, not this object's own.
	    MenuInflater inflater = mActivity.getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	}
	 
}
