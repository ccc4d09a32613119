/*
 * Activity screen where the user enters a start and a destination, fills the start from the device
 * location, and sends a driving-directions request. onCreate reads the intent extras and sets up
 * autocomplete watchers on both fields, which start a PlacesTask on each text change. The location
 * button checks connectivity and location providers, then getMyCurrentLocation passes the
 * tracker's location to a LocationService, and getCurrentLocationResult puts a returned address
 * into the start field. The directions button checks both fields and connectivity, builds a URL
 * with getDirectionsUrl and passes it to DownloadTask together with fromActivity and settingUp.
 * The gps tracker is created in onStart, which must run before getMyCurrentLocation.
 */
package com.lanlarix.ex.grape_vine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.Constants;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.CustomAutoCompleteTextView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.DataServiceEnabled;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.DownloadTask;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.GPSTracker;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.LocationService;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.PlacesTask;

import java.net.URLEncoder;

public class CheckNewRoutePage extends ControllerActivity implements
	FragmentManager.OnBackStackChangedListener {
	
  /**
   * Fetched again on each CheckLocationServiceEnabled call and not read anywhere else.
   */
  private LocationManager locationManager = null;
  /**
   * Set from the intent only when savedInstanceState is null; after recreation from saved state
   * both keep these empty values, and DownloadTask receives them as they are.
   */
  private String fromActivity = "", settingUp = "";
  
  /**
   * Overwritten from the two text fields on each press of the directions button.
   */
  String frmAddress = "";
  String toAddress = "";
  CustomAutoCompleteTextView fromLocation = null;
  CustomAutoCompleteTextView toLocation = null;
  private AlertDialog alertBx;
  /**
   * Replaced by gps.getLocation() on each current-location request.
   */
  Location lastLocation = new Location("newloc");
	
  // Search Autocomplete
  PlacesTask placesTask;
  /**
   * Created in onStart and replaced in onStop, so getMyCurrentLocation relies on onStart having
   * run first.
   */
  GPSTracker gps;
  private String currentLocation;
  
@Override
public void onCreate(Bundle savedInstanceState) {
	
    super.onCreate(savedInstanceState);
    
   // Set layout view
   setContentView(R.layout.fragment_check_new_route);

    // Start: Fetch extra from bundle
	if (savedInstanceState == null) {
		 Intent intent = getIntent();
		 
		 // A missing key leaves an empty string rather than null.
		 if (intent.hasExtra("comingFrom")) {
			 fromActivity = intent.getStringExtra("comingFrom");
		 } else {
			 fromActivity = "";
		 }
		 
		 if (intent.hasExtra("settingUp")) {
			 settingUp = intent.getStringExtra("settingUp");
		 } else {
			 settingUp = "";
		 }
	}
	 // End: Fetch extra from bundle
	
	// Start: Setup auto search
	fromLocation = (CustomAutoCompleteTextView) findViewById(R.id.dirFrom);
	toLocation = (CustomAutoCompleteTextView) findViewById(R.id.dirTo);	
	
	// The suggestion dropdown first needs three typed characters.
	fromLocation.setThreshold(3);
	fromLocation.addTextChangedListener(new TextWatcher() {
		             
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Past three characters the threshold drops to 1 so suggestions keep showing. Typing
			// "Lond" (4) sets 1, and deleting back to "Lon" (3) restores 3.
			if (fromLocation.getText().length() > 3) {
				fromLocation.setThreshold(1);
			} else {
				fromLocation.setThreshold(3);
			}
			// A new task is started for every change with the whole current text; the field keeps
			// only the latest task, and earlier ones are not cancelled.
			placesTask = new PlacesTask(CheckNewRoutePage.this, fromLocation);
		  	placesTask.execute(s.toString());			
		}
			 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			 
		}
		             
		@Override
		public void afterTextChanged(Editable s) {
			 
		} 
	});
	
	toLocation.setThreshold(3);
	toLocation.addTextChangedListener(new TextWatcher() {
		             
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same threshold rule as the start field, applied to the destination.
			if (toLocation.getText().length() > 3) {
				toLocation.setThreshold(1);
			} else {
				toLocation.setThreshold(3);
			}
			placesTask = new PlacesTask(CheckNewRoutePage.this, toLocation);
			placesTask.execute (s.toString());
		}
			 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			 
		}
		             
		@Override
		public void afterTextChanged(Editable s) {
			          
		} 
	});
	 // End: Setup auto search

	    final Button btnGetCurrentLocation = (Button) findViewById(R.id.myLocation);
	    final Button btnGetDirections = (Button) findViewById(R.id.search_go_btn);

	    // Works on raw touch events: ACTION_DOWN does the work and ACTION_UP restores the
	    // background. Returning true consumes the event.
	    btnGetCurrentLocation.setOnTouchListener(new View.OnTouchListener() {
	    
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {

	      // If first tapped (down)...
	      if (event.getAction() == MotionEvent.ACTION_DOWN) {
	      	 btnGetCurrentLocation.setBackgroundResource(R.drawable.button_pressed);			      	 
	      	 DataServiceEnabled checkEnabled = new DataServiceEnabled(CheckNewRoutePage.this);
	      	 // When mobile data is reported off, Wi-Fi is checked next; only when both are off
	      	 // does the dialog appear.
	      	 boolean connectedState = checkEnabled.CheckDataEnabled();
	      	 if (!connectedState) {
	      		  WifiManager wifi;
	      		  wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	      		  if (wifi.isWifiEnabled()) {
	      			  // The location is fetched only when a GPS or network provider is on;
	      			  // CheckLocationServiceEnabled shows its own messages otherwise.
	      			  if (CheckLocationServiceEnabled()) {
	      				getMyCurrentLocation();		      		
	      			  }
	      		  } else {
	      			 AlertDialog.Builder dialogBx = new AlertDialog.Builder(CheckNewRoutePage.this);
	      			 dialogBx.setMessage(getResources().getString(R.string.mobile_data_disabled));
	      		     dialogBx.setTitle(getString(R.string.no_data_connection));
	      		     dialogBx.setPositiveButton(getResources().getString(R.string.settings),
	      		             new DialogInterface.OnClickListener() {
	      		                 @Override
	      		                 public void onClick(DialogInterface dialog, int which) {			                    
	      		                	 // Opens the data roaming settings screen; the cancel button
	      		                	 // below only closes the dialog.
	      		                	 Intent myIntent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
	      		                	 startActivity(myIntent);
	      		                 }
	      		             });
	      		     dialogBx.setNegativeButton(getString(R.string.cancel),
	      		             new DialogInterface.OnClickListener() {
	      		                 @Override
	      		                 public void onClick(DialogInterface dialog, int which) {
	      		                     return;
	      		                 }
	      		             });
	      		     alertBx = dialogBx.create();
	      		     alertBx.show();					      		
	      		  }
	      	 } else {
	      		  if (CheckLocationServiceEnabled()) {
	      			getMyCurrentLocation();
	      		  }
	      	 }
	      	      	      	 
	      } else if (event.getAction() == MotionEvent.ACTION_UP) {
	      	// Released: restore the default background
	      	btnGetCurrentLocation.setBackgroundResource(android.R.drawable.btn_default);
	      }
	      return true;
	    }
	    
	  });
      
	    btnGetDirections.setOnTouchListener(new View.OnTouchListener() {
	 	    
	 	    @Override
	 	    public boolean onTouch(View v, MotionEvent event) {

	 	      // If first tapped (down)...
	 	      if (event.getAction() == MotionEvent.ACTION_DOWN) {
	 	        btnGetDirections.setBackgroundResource(R.drawable.button_pressed);
				// The notification style is built on every press and shared by all three messages
				// below.
				Configuration cfg = new Configuration.Builder()
				.setAnimDuration(700)
				.setDispalyDuration(1500)
				.setBackgroundColor("#b90104")
				.setTextColor("#FFffff")
				.setIconBackgroundColor("#b90104")
				.setTextPadding(5)
				.setViewHeight(48)
				.setTextLines(4)
				.setTextGravity(Gravity.CENTER)
				.build();	        	        
	 	    	          	
	 	    	frmAddress = fromLocation.getText().toString();
	 	    	toAddress = toLocation.getText().toString();
	 	    	       	   
	 	      	// Lengths are checked untrimmed, so a field holding only spaces passes. The
	 	      	// equality test trims both, so " Paris" and "Paris " count as the same place.
	 	      	if ( (frmAddress.length() != 0) && (toAddress.length() != 0) ) {
	 	      		   
	 	      		  if ( frmAddress.trim().equals(toAddress.trim()) ) {
	 	      			 NiftyNotificationView.build(CheckNewRoutePage.this, getString(R.string.start_and_end_cannot_besame),
	 						Effects.flip,R.id.dLyout,cfg)
	 						.setOnClickListener(new View.OnClickListener() {
	 					             
	 							@Override
	 							public void onClick(View v) {
	 								}
	 						})
	 						.show();       	  
	 	      		  } else {
	 	      	    
	 	      			  DataServiceEnabled checkEnabled = new DataServiceEnabled(CheckNewRoutePage.this);
	 		      	      boolean connectedState = checkEnabled.CheckDataEnabled();
	 		      	      // Uses the same connectivity fallback as the location button; over Wi-Fi
	 		      	      // the same URL is sent.
	 		      	      if (!connectedState) {
	 		      		  WifiManager wifi;
	 		      		  wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	 		      		  if (wifi.isWifiEnabled()) {
	 		      			  // Wi-Fi carries the directions request as well
	 		      			  new DownloadTask(CheckNewRoutePage.this, CheckNewRoutePage.this, fromActivity, settingUp).execute(getDirectionsUrl(frmAddress, toAddress));
	 		      		  } else {
	 		      			 AlertDialog.Builder dialogBx = new AlertDialog.Builder(CheckNewRoutePage.this);
	 		      			 dialogBx.setMessage(getString(R.string.mobile_data_disabled));
	 		      		     dialogBx.setTitle(getString(R.string.no_data_connection));
	 		      		     dialogBx.setPositiveButton(getResources().getString(R.string.settings),
	 		      		             new DialogInterface.OnClickListener() {
	 		      		                 @Override
	 		      		                 public void onClick(DialogInterface dialog, int which) {			                    
	 		      		                	 Intent myIntent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
	 		      		                	 startActivity(myIntent);
	 		      		                 }
	 		      		             });
	 		      		     dialogBx.setNegativeButton(getString(R.string.cancel),
	 		      		             new DialogInterface.OnClickListener() {
	 		      		                 @Override
	 		      		                 public void onClick(DialogInterface dialog, int which) {
	 		      		                     return;
	 		      		                 }
	 		      		             });
	 		      		     
	 		      		     alertBx = dialogBx.create();
	 		      		     alertBx.show();					      		
	 		      		  }
	 		      	 } else {
	 		      		  // Build URL to query for directions...
		 	      		String url = getDirectionsUrl(frmAddress, toAddress);
		 	                			 	                        		 	                              
		 	            try
		 	            {			 	            	
		 	            	DownloadTask myDownloadTask = new DownloadTask(CheckNewRoutePage.this, CheckNewRoutePage.this, fromActivity, settingUp);
		 	                myDownloadTask.execute(url);
		 	            } catch (Exception e) {
		 	            }
	 	          	}      			  		  
	 	      	  }
	 	      	} else {
	 	  			// The two checks are independent: with both fields empty, two notifications
	 	  			// show and both hints turn red. The start message is a literal string, while
	 	  			// the destination message comes from resources.
	 	  			if (frmAddress.length() == 0) {
	 	  				NiftyNotificationView.build(CheckNewRoutePage.this,
	 	  						"Start Address/Place not supplied.",
	 							Effects.flip,R.id.dLyout,cfg)
	 	    						.setOnClickListener(new View.OnClickListener() {
	 	    					             
	 									@Override
	 									public void onClick(View v) {
	 										}
	 									})
	 								.show();
	 	  				
	 	  			  fromLocation.setHintTextColor(Color.RED);
	 	  			} 
	 	  			if (toAddress.length() == 0) {
	 	  				NiftyNotificationView.build(CheckNewRoutePage.this,
	 	  						getString(R.string.hint_route_destination),
	 							Effects.flip,R.id.dLyout,cfg)
	 	    						.setOnClickListener(new View.OnClickListener() {
	 	    					             
	 									@Override
	 									public void onClick(View v) {
	 										}
	 									})
	 								.show();
	 	  				
	 	  			  toLocation.setHintTextColor(Color.RED);
	 	  			} 			  		
	 			} 	     
	 	    } 
	 		else if (event.getAction() == MotionEvent.ACTION_UP)
	 	    {
	 	    	// Released: restore the default background
	 	      btnGetDirections.setBackgroundResource(android.R.drawable.btn_default);	
	 	    }
	
	 	    return true;
	 	  }
	 	    
	});

}

@Override
protected void onStop() {
	// The running tracker is stopped and a new one created, so gps is never null after onStop;
	// onStart replaces it again.
	if (gps != null) {
		gps.stopUsingGPS();
	}
	gps = new GPSTracker(CheckNewRoutePage.this);
	super.onStop();
	 
};

@Override
protected void onStart() {
	 // Created before super.onStart so that gps is set before any button press can call
	 // getMyCurrentLocation.
	 gps = new GPSTracker(CheckNewRoutePage.this);
	 super.onStart();
}

/**
 * Encodes both places with URLEncoder, where a space becomes "+". From "New York" to "Boston"
 * gives MAPS_ROOT +
 * "directions/json?origin=New+York&destination=Boston&sensor=false&alternatives=true&mode=driving".
 */
private String getDirectionsUrl(String fromPoint, String toPoint){
	String str_origin = "";
	String str_dest = "";

	// Origin and destination of route
    try {
		str_origin = "origin="+URLEncoder.encode(fromPoint, "UTF-8");
		str_dest = "destination="+URLEncoder.encode(toPoint, "UTF-8");
	} catch (Exception e) {
	}

    // Sensor parameter
    String sensor = "sensor=false";
    
    // Alternative routes
    String alternatives = "alternatives=true";

    // Driving mode
    String mode = "mode=driving";
    
    // Building the parameters to the web service
    String parameters = str_origin+"&"+str_dest+"&"+sensor+"&"+alternatives+"&"+mode;

    // Output format
    String output = "json";

    // Building the url to the web service
    return Constants.MAPS_ROOT + "directions/"+output+"?"+parameters;
}

void getMyCurrentLocation() {

 // Whatever the tracker returns is passed on to the LocationService without any check.
 lastLocation = gps.getLocation();

 LocationService locationService = new LocationService(CheckNewRoutePage.this, lastLocation, this);
 locationService.execute();

}

	/**
	 * A null or empty result shows the failure dialog and leaves the start field unchanged.
	 * Otherwise the text replaces the start field, and text containing "Not Provided" turns red;
	 * that colour is not reset by later results.
	 */
	public void getCurrentLocationResult(String locationResult) {
		if (locationResult != null) {
			currentLocation = locationResult;
		} else {
			currentLocation = "";
		}
		if (currentLocation.equals("")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(CheckNewRoutePage.this);
	        alert.setMessage(getString(R.string.failed_to_get_location));
	        alert.setPositiveButton(getString(R.string.continue_button), null);
	        alert.show();
		} else {
			fromLocation.setText(currentLocation);
			if (fromLocation.getText().toString().contains("Not Provided")) {
				fromLocation.setTextColor(Color.RED);
			}
		}
	}

/**
 * Picks providers in the order GPS, network, passive. It returns true for GPS or network and false
 * for passive or none. With network it still shows the improve-location alert. With passive it
 * shows both a toast and the settings dialog.
 */
public boolean CheckLocationServiceEnabled(){
	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
	boolean locServiceEnabled = false;
	// Getting a criteria based on which best provider is selected...
	Criteria criteria = new Criteria();
	criteria.setAccuracy(Criteria.ACCURACY_FINE);
	criteria.setCostAllowed(false);
	criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		   
	// Passing false lets disabled providers be chosen too; this value matters only when none of
	// the three checks below succeeds.
	String provider = locationManager.getBestProvider(criteria, false);
	if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		provider = LocationManager.GPS_PROVIDER;
		locServiceEnabled = true;
		} else if (( locationManager
		    .isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
			   provider = LocationManager.NETWORK_PROVIDER;
			   locServiceEnabled = true;
			   AlertDialog.Builder alert = new AlertDialog.Builder(CheckNewRoutePage.this);
		       alert.setMessage(getString(R.string.improve_location));
		       alert.setPositiveButton("OK", null);
		       alert.show();
		   } else if (( locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))){
			   provider = LocationManager.PASSIVE_PROVIDER;
			   locServiceEnabled = false;
			   Toast.makeText(CheckNewRoutePage.this, "GPS Location Service not switched on!", 
					      Toast.LENGTH_LONG).show();		   
	   }
	   // This dialog also appears when
	   // getBestProvider itself picked passive and nothing was enabled.
	   if( provider.equals(LocationManager.PASSIVE_PROVIDER)){   
 		   AlertDialog.Builder dialogBx = new AlertDialog.Builder(CheckNewRoutePage.this);
 		   dialogBx.setMessage(getResources().getString(R.string.improve_location));
 		   dialogBx.setTitle("No Location Service");
 		   dialogBx.setPositiveButton(getResources().getString(R.string.settings),
 		             new DialogInterface.OnClickListener() {
 		                 @Override
 		                 public void onClick(DialogInterface dialog, int which) {			                    
 		                	 Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
 		                	 startActivity(myIntent);
 		                 }
 		             });
 		 dialogBx.setNegativeButton(getString(R.string.cancel),
 		             new DialogInterface.OnClickListener() {
 		                 @Override
 		                 public void onClick(DialogInterface dialog, int which) {
 		                     return;
 		                 }
 		             });
 		 alertBx = dialogBx.create();
 		 alertBx.show();  
 	   } 
 		        
	return locServiceEnabled;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	boolean retValue;
	switch (item.getItemId()) {
		// The home/up arrow behaves the same as the back key.
		case android.R.id.home:
			// Action bar home/up pressed; go back
			onBackPressed();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
	}
	return retValue;
}

/**
 * Required by the listener interface; back stack changes are ignored.
 */
@Override
public void onBackStackChanged() {}

}
