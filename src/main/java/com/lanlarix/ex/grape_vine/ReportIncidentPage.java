/*
 * Builds and publishes a traffic incident report. The toggle buttons fill a shared list of status
 * labels, and a touch on the publish button checks connectivity and the label count, stamps the
 * reporter and resolves a location through the GPSTracker and a LocationService.
 * getCurrentLocationResult then asks which side of the road is affected, or opens a city picker
 * (request code 2), before tViewAsyncTask uploads the report, throttled by time and place values
 * kept in the "TrafficView" preferences. The camera flow (request code 1) turns the captured photo
 * into an encoded image on the same report. The report object myTView is shared by every step, and
 * getMyCurrentLocation needs the tracker that onStart creates.
 */
package com.lanlarix.ex.grape_vine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.Constants;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.DataServiceEnabled;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.GPSTracker;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ImageConverter;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.LocationService;
import com.dordefen.ex.viewbeans.tViewEndpoint.TViewEndpoint;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.GeoPt;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.TView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ReportIncidentPage extends ControllerActivity {
	/**
	 * URI of the captured photo, set from the camera result and read by previewCapturedImage to
	 * find and replace the file.
	 */
	private  Uri fileUri;
	Context ctx;
	/**
	 * Created in onStart and stopped in onStop, so getMyCurrentLocation only works while the
	 * activity is started.
	 */
	GPSTracker gps;
	private Configuration cfg;
	/**
	 * Holds the most recently created settings dialog, from either the no-data prompt or the
	 * passive-provider prompt.
	 */
	private AlertDialog alertBx;
	private LocationManager locationManager = null;
	/**
	 * Selection state per toggle button, stored as the strings "true" and "false". Every listener
	 * calls equals on the value it gets, so each key must be seeded in onCreate before any click.
	 */
	private HashMap<String, String> buttonsState = new HashMap<String, String>();
	/**
	 * Encoded form of the captioned preview bitmap, also stored on the report as its image.
	 */
	String imageData;
	ImageView trafficViewImage;
	TextView myImageViewText;
	/**
	 * Distance in metres between the last published place and the current report, written by the
	 * upload task.
	 */
	private float distFromLastUpdate = 0;
	/**
	 * The report being assembled. Listeners, the location callback and the upload task all write
	 * to it, and a successful upload replaces it with the object the server returns.
	 */
	TView myTView;
	Location lastLocation = new Location("newloc");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_report_incident);
		ctx = this;
		// Selected status labels, including their "** " or "*** " severity prefixes. Adding and
		// removing must use exactly the same string, and publishing needs between 1 and 4 entries.
		ArrayList<String> trafStatus = new ArrayList<String>();	
		myTView = new TView();
		//Nifty Alert
		cfg = new Configuration.Builder()
		.setAnimDuration(700)
		.setDispalyDuration(2500)
		.setBackgroundColor("#b90104")
		.setTextColor("#FFffff")
		.setIconBackgroundColor("#b90104")
		.setTextPadding(5)
		.setViewHeight(100)
		.setTextLines(4)
		.setTextGravity(Gravity.CENTER)
		.build();
		//set controls
		final CheckBox anonymousChk = (CheckBox) findViewById(R.id.anonymous_checkBox);
		// The buttons are final so the anonymous listeners below can restyle the paired button,
		// for example flowing against slow.
		final Button btnFlowing = (Button) findViewById(R.id.btnflowingTraffic);
		final Button btnHeavy = (Button) findViewById(R.id.btnHeavy);
		final Button btnSlow = (Button) findViewById(R.id.btnSlow);
		final Button btnClosedLane = (Button) findViewById(R.id.btnClosedLane);
		final Button btnMinorAccident = (Button) findViewById(R.id.btnMinorAccident);
		final Button btnMajorAccident = (Button) findViewById(R.id.btnAccicentMajor);
		final Button btnTrafficLights = (Button) findViewById(R.id.btnTrafficLights);
		final Button btnStationeryVehicle = (Button) findViewById(R.id.btnStationeryVehicle);
		final Button btnBadWeather = (Button) findViewById(R.id.btnBadWeather);
		final Button btnRoadWorks = (Button) findViewById(R.id.btnRoadWorks);
		//initialise button state
		buttonsState.put("btnFlowing", "false");
		buttonsState.put("btnHeavy", "false");
		buttonsState.put("btnSlow", "false");
		buttonsState.put("btnClosedLane", "false");
		buttonsState.put("btnMinorAccident", "false");
		buttonsState.put("btnMajorAccident", "false");
		buttonsState.put("btnTrafficLights", "false");
		buttonsState.put("btnStationeryVehicle", "false");
		buttonsState.put("btnBadWeather", "false");
		buttonsState.put("btnRoadWorks", "false");
		final Button btnSend =  (Button) findViewById(R.id.btnPublish);	
		//camera button
		ImageView btnTakePic = (ImageView) findViewById(R.id.button_capture);	
		trafficViewImage = (ImageView) findViewById(R.id.trafficViewImage);
		myImageViewText = (TextView) findViewById(R.id.myImageViewText);
		// The image, its caption and the camera button all open the same capture screen with
		// request code 1, which onActivityResult handles.
		trafficViewImage.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ctx,CameraServices.class );
				startActivityForResult(intent, 1);
			}
		}
				);	
		myImageViewText.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ctx,CameraServices.class );
				startActivityForResult(intent, 1);
			}
		}
				);	
		btnTakePic.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ctx,CameraServices.class );
				startActivityForResult(intent, 1);
			}
		}
				);	
		//Flowing(SET/CLEAR)
		btnFlowing.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnFlowing.getTypeface() == null)
							btnFlowing.setTypeface(Typeface.DEFAULT);
						// Flowing and slow exclude each other. Selecting flowing adds its label,
						// clears the slow button and removes any slow label. Example: a list of
						// [Slow] becomes [Slow, Flowing] and then [Flowing]. The typeface guard
						// above makes sure bold is applied to a real typeface.
						if  (buttonsState.get("btnFlowing").equals("false")) {
							buttonsState.put("btnFlowing", "true");
							btnFlowing.setBackgroundResource(R.drawable.selected_button);
							btnFlowing.setTypeface(btnFlowing.getTypeface(), Typeface.BOLD);
							btnSlow.setBackgroundResource(R.drawable.clickable_textview);
							btnSlow.setTypeface(Typeface.DEFAULT);
							buttonsState.put("btnSlow", "false");
							trafStatus.add(getString(R.string.flowing));
							// Removes only the first match, and the break stops the index loop
							// straight after the removal so no element is skipped.
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.slow))) {
									trafStatus.remove(i);
									break;
								}
							}
						}
						else
						{
							buttonsState.put("btnFlowing", "false");
							btnFlowing.setBackgroundResource(R.drawable.clickable_textview);
							btnFlowing.setTypeface(Typeface.DEFAULT);
							// Deselecting removes one flowing label and leaves the other
							// selections as they are.
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.flowing))) {
									trafStatus.remove(i);
									break;
								}
							}							
						}				
					} });			
		//Heavy(SET/CLEAR)
		btnHeavy.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnHeavy.getTypeface() == null)
							btnHeavy.setTypeface(Typeface.DEFAULT);
						// Heavy is an independent toggle, tested for the selected state first. Its
						// label carries the "*** " prefix, and removal matches that prefixed
						// string.
						if  (!buttonsState.get("btnHeavy").equals("false")) {
							buttonsState.put("btnHeavy", "false");
							btnHeavy.setBackgroundResource(R.drawable.clickable_textview);
							btnHeavy.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals("*** " +getString(R.string.heavy))) {
									trafStatus.remove(i);
									break;
								}
							}
						}
						else
						{
							buttonsState.put("btnHeavy", "true");
							btnHeavy.setBackgroundResource(R.drawable.selected_button_bad);
							btnHeavy.setTypeface(btnHeavy.getTypeface(), Typeface.BOLD);
							trafStatus.add("*** " +getString(R.string.heavy));
						}						
					} });						
		//Slow(SET/CLEAR)
		btnSlow.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnSlow.getTypeface() == null)
							btnSlow.setTypeface(Typeface.DEFAULT);
						// Mirror of the flowing handler: selecting slow clears flowing from both
						// the button and the list, so at most one of the two labels is ever
						// present.
						if  (buttonsState.get("btnSlow").equals("false")) {
							buttonsState.put("btnSlow", "true");
							btnSlow.setBackgroundResource(R.drawable.selected_button_medium);
							btnSlow.setTypeface(btnSlow.getTypeface(), Typeface.BOLD);
							btnFlowing.setBackgroundResource(R.drawable.clickable_textview);
							btnFlowing.setTypeface(Typeface.DEFAULT);
							buttonsState.put("btnFlowing", "false");
							trafStatus.add(getString(R.string.slow));
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.flowing))) {
									trafStatus.remove(i);
									break;
								}
							}							
						}
						else
						{
							buttonsState.put("btnSlow", "false");
							btnSlow.setBackgroundResource(R.drawable.clickable_textview);
							btnSlow.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.slow))) {
									trafStatus.remove(i);
									break;
								}
							}							
						}					
					} });						
		//Lane Closed(SET/CLEAR)
		btnClosedLane.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnClosedLane.getTypeface() == null)
							btnClosedLane.setTypeface(Typeface.DEFAULT);
						// Lane closed toggles on its own with a plain label and does not affect
						// any other button.
						if  (!buttonsState.get("btnClosedLane").equals("false")) {
							buttonsState.put("btnClosedLane", "false");
							btnClosedLane.setBackgroundResource(R.drawable.clickable_textview);
							btnClosedLane.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.lane_closed))) {
									trafStatus.remove(i);
									break;
								}
							}							
						}
						else
						{
							buttonsState.put("btnClosedLane", "true");
							btnClosedLane.setBackgroundResource(R.drawable.selected_button_bad);
							btnClosedLane.setTypeface(btnClosedLane.getTypeface(), Typeface.BOLD);
							trafStatus.add(getString(R.string.lane_closed));
						}					
					} });						
		//Minor Accident(SET/CLEAR)
		btnMinorAccident.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnMinorAccident.getTypeface() == null)
							btnMinorAccident.setTypeface(Typeface.DEFAULT);
						// Minor and major accident exclude each other. Minor is stored as "** "
						// plus the label and major as "*** " plus the label, so selecting minor
						// removes any major entry.
						if  (buttonsState.get("btnMinorAccident").equals("false")) {
							buttonsState.put("btnMinorAccident", "true");
							btnMinorAccident.setBackgroundResource(R.drawable.selected_button_medium);
							btnMinorAccident.setTypeface(btnMinorAccident.getTypeface(), Typeface.BOLD);
							btnMajorAccident.setBackgroundResource(R.drawable.clickable_textview);
							btnMajorAccident.setTypeface(Typeface.DEFAULT);
							buttonsState.put("btnMajorAccident", "false");
							trafStatus.add("** " +getString(R.string.minor_accident));
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals("*** " +getString(R.string.major_accident))) {
									trafStatus.remove(i);
									break;
								}
							}
						}
						else
						{
							buttonsState.put("btnMinorAccident", "false");
							btnMinorAccident.setBackgroundResource(R.drawable.clickable_textview);
							btnMinorAccident.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals("** " +getString(R.string.minor_accident))) {
									trafStatus.remove(i);
									break;
								}
							}
						}					
					} });						
		//Major Accident(SET/CLEAR)
		btnMajorAccident.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnMajorAccident.getTypeface() == null)
							btnMajorAccident.setTypeface(Typeface.DEFAULT);
						// Mirror of the minor handler: selecting major adds the "*** " entry and
						// clears the minor button and its "** " entry.
						if  (buttonsState.get("btnMajorAccident").equals("false")) {
							buttonsState.put("btnMajorAccident", "true");
							btnMajorAccident.setBackgroundResource(R.drawable.selected_button_bad);
							btnMajorAccident.setTypeface(btnMajorAccident.getTypeface(), Typeface.BOLD);
							btnMinorAccident.setBackgroundResource(R.drawable.clickable_textview);
							btnMinorAccident.setTypeface(Typeface.DEFAULT);
							buttonsState.put("btnMinorAccident", "false");
							trafStatus.add("*** "+getString(R.string.major_accident));
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals("** " +getString(R.string.minor_accident))) {
									trafStatus.remove(i);
									break;
								}
							}							
						}
						else
						{
							buttonsState.put("btnMajorAccident", "false");
							btnMajorAccident.setBackgroundResource(R.drawable.clickable_textview);
							btnMajorAccident.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals("*** " +getString(R.string.major_accident))) {
									trafStatus.remove(i);
									break;
								}
							}						
						}					
					} });						
		//Traffic Lights(SET/CLEAR)
		btnTrafficLights.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnTrafficLights.getTypeface() == null)
							btnTrafficLights.setTypeface(Typeface.DEFAULT);
						// Traffic lights is an independent toggle with an unprefixed label.
						if  (!buttonsState.get("btnTrafficLights").equals("false")) {
							buttonsState.put("btnTrafficLights", "false");
							btnTrafficLights.setBackgroundResource(R.drawable.clickable_textview);
							btnTrafficLights.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.traffic_lights))) {
									trafStatus.remove(i);
									break;
								}
							}
						}
						else
						{
							buttonsState.put("btnTrafficLights", "true");
							btnTrafficLights.setBackgroundResource(R.drawable.selected_button_bad);
							btnTrafficLights.setTypeface(btnTrafficLights.getTypeface(), Typeface.BOLD);
							trafStatus.add(getString(R.string.traffic_lights));							
						}					
					} });						
		//Staionery Vehicle(SET/CLEAR)
		btnStationeryVehicle.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnStationeryVehicle.getTypeface() == null)
							btnStationeryVehicle.setTypeface(Typeface.DEFAULT);
						// Stationary vehicle toggles independently, using the medium-severity
						// background when selected.
						if  (!buttonsState.get("btnStationeryVehicle").equals("false")) {
							buttonsState.put("btnStationeryVehicle", "false");
							btnStationeryVehicle.setBackgroundResource(R.drawable.clickable_textview);
							btnStationeryVehicle.setTypeface(Typeface.DEFAULT);	
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.stationery_vehicle))) {
									trafStatus.remove(i);
									break;
								}
							}
						}
						else
						{
							buttonsState.put("btnStationeryVehicle", "true");
							btnStationeryVehicle.setBackgroundResource(R.drawable.selected_button_medium);
							btnStationeryVehicle.setTypeface(btnStationeryVehicle.getTypeface(), Typeface.BOLD);
							trafStatus.add(getString(R.string.stationery_vehicle));
						}					
					} });						
		//Bad Weather(SET/CLEAR)
		btnBadWeather.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnBadWeather.getTypeface() == null)
							btnBadWeather.setTypeface(Typeface.DEFAULT);
						// Bad weather toggles independently. Its label is stored with the "** "
						// prefix, so removal must match the prefixed text.
						if  (!buttonsState.get("btnBadWeather").equals("false")) {
							buttonsState.put("btnBadWeather", "false");
							btnBadWeather.setBackgroundResource(R.drawable.clickable_textview);
							btnBadWeather.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals("** " +getString(R.string.bad_weather))) {
									trafStatus.remove(i);
									break;
								}
							}
						} else {
							buttonsState.put("btnBadWeather", "true");
							btnBadWeather.setBackgroundResource(R.drawable.selected_button_bad);
							btnBadWeather.setTypeface(btnBadWeather.getTypeface(), Typeface.BOLD);
							trafStatus.add("** " +getString(R.string.bad_weather));						
						}					
					} });						
		//Road Works(SET/CLEAR)
		btnRoadWorks.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						if (btnRoadWorks.getTypeface() == null)
							btnRoadWorks.setTypeface(Typeface.DEFAULT);
						// Road works toggles independently with an unprefixed label.
						if  (!buttonsState.get("btnRoadWorks").equals("false")) {
							buttonsState.put("btnRoadWorks", "false");
							btnRoadWorks.setBackgroundResource(R.drawable.clickable_textview);
							btnRoadWorks.setTypeface(Typeface.DEFAULT);
							for (int i = 0; i < trafStatus.size();i++)
							{
								if (trafStatus.get(i).equals(getString(R.string.roadworks))) {
									trafStatus.remove(i);
									break;
								}
							}
						}
						else
						{
							buttonsState.put("btnRoadWorks", "true");
							btnRoadWorks.setBackgroundResource(R.drawable.selected_button_medium);
							btnRoadWorks.setTypeface(btnRoadWorks.getTypeface(), Typeface.BOLD);
							trafStatus.add(getString(R.string.roadworks));
						}					
					} });
		//Publish/Send Traffic View
		btnSend.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Publishing runs on ACTION_DOWN rather than on a click, and ACTION_UP only
				// restores the button background. Because the listener returns true, it consumes
				// the whole gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//set image state
					btnSend.setBackgroundResource(R.drawable.button_pressed);
					Context context = ctx;
					// Mobile data is checked first, and Wi-Fi is only consulted when mobile data
					// is off. If both are off, a dialog offers the data settings instead of
					// publishing.
					DataServiceEnabled checkDataService = new DataServiceEnabled(
							context);
					// check if the Mobile data service has been enabled
					if (!checkDataService.CheckDataEnabled()) {
						// check if the wifi data service has been enabled
						WifiManager wifi;
						wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						if (wifi.isWifiEnabled()) {
							// WI-FI enabled
							// check if there is a status
							if (trafStatus.size() == 0) {
								Toast.makeText(ctx,getString(R.string.please_supply_one_trafficview),
										Toast.LENGTH_LONG).show();;
								return true;
							} else if (trafStatus.size() > 4) {
								Toast.makeText(ctx,getString(R.string.too_many_traff_stats),
										Toast.LENGTH_LONG).show();;
								return true;
							}
							// collect user details from Settings
							SharedPreferences pref = ctx.getSharedPreferences(
									"TrafficView", MODE_PRIVATE);
							// check if anonymous is checked
							if (anonymousChk.isChecked()) {
								// The reporter comes from the saved "profileUserEmail" preference,
								// defaulting to "". The anonymous box only appends "(Anonymous)",
								// so a stored value "x" is sent as "x(Anonymous)".
								myTView.setReportedBy(pref.getString("profileUserEmail", ""));
								myTView.setReportedBy(myTView.getReportedBy() + "(Anonymous)");
								Toast.makeText(ctx, getString(R.string.anonymous_upload),
										Toast.LENGTH_SHORT).show();
							} else {
								myTView.setReportedBy(pref.getString("profileUserEmail", ""));
							}
							//get status for this view
							myTView.setIncidentProperties(trafStatus);
							// Have the application attempt to find/refresh the location
							if (CheckLocationServiceEnabled()) {
								getMyCurrentLocation();
							}
						} else {
							// WI-FI disabled
							AlertDialog.Builder dialogBx = new AlertDialog.Builder(
									context);
							// Offers the data roaming settings screen. Cancel just closes the
							// dialog.
							dialogBx.setMessage(getString(R.string.mobile_data_disabled));
							dialogBx.setTitle(getString(R.string.no_data_connection));
							dialogBx.setPositiveButton(context
									.getResources().getString(
											R.string.settings),
											new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent myIntent = new Intent(
											Settings.ACTION_DATA_ROAMING_SETTINGS);
									startActivity(myIntent);
								}
							});
							dialogBx.setNegativeButton(context.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								} });
							alertBx = dialogBx.create();
							alertBx.show();

						}
					} else {
						// data service is enabled
						if (trafStatus.size() == 0) {
							Toast.makeText(ctx,getString(R.string.please_supply_one_trafficview),
									Toast.LENGTH_LONG).show();;
						} else if (trafStatus.size() > 4) {
							Toast.makeText(ctx,getString(R.string.too_many_traff_stats),
									Toast.LENGTH_LONG).show();;
						} else {
							// collect user details from Settings
							SharedPreferences pref = ctx.getSharedPreferences(
									"TrafficView", MODE_PRIVATE);
							// check if anonymous is checked
							if (anonymousChk.isChecked()) {
								myTView.setReportedBy(pref.getString("profileUserEmail",""));
								myTView.setReportedBy(myTView.getReportedBy() + "(Anonymous)");
								Toast.makeText(ctx, getString(R.string.anonymous_upload),Toast.LENGTH_SHORT).show();
							} else {
								myTView.setReportedBy(pref.getString("profileUserEmail",""));
							}
							//get status for this view
							myTView.setIncidentProperties(trafStatus);
							// Have the application attempt to find/refresh the location
							if (CheckLocationServiceEnabled()) {
								getMyCurrentLocation();
							} 
						}
					}	
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btnSend.setBackgroundResource(android.R.drawable.btn_default);
				}
				return true;
			}
		} );	
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Shown only after a first-place publish succeeds. It displays the points dialog with a
	 * continue button and a share button. Closing the dialog recreates the activity, which clears
	 * the selections, the status list and the report.
	 */
	public void uploadComplete() {
		// show the points earned and offer to share the report
		String prompField = "";
		LayoutInflater layout = LayoutInflater.from(this);
		View promptView = layout.inflate(R.layout.dialog_box, null);
		TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);		
		final TextView oopsMessage = (TextView) promptView.findViewById(R.id.oopsMessage);
		oopsMessage.setTextColor(Color.parseColor("#fd076001"));
		oopsMessage.setText("100pts");
		oopsMessage.setTextSize(25);	
		alertMessage.setText(prompField);
		AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(this);
		// use the dialog_box layout for the alert dialog
		_alertDialogBuilder.setView(promptView);
		_alertDialogBuilder.setCancelable(true)
		.setNeutralButton(getString(R.string.continue_button),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
			}
		}
				)
		// share the published report with others
		.setPositiveButton(getString(R.string.inform_others),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				String myImage = myTView.getImage();
				String inviteMessage = "TrafficM8 App: Traffic status";
				if (myImage != null) {
					String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TrafficM8";
			        File dir = new File(file_path);
			        if(!dir.exists())
			            dir.mkdirs();
			        File file = new File(dir, "TrafficM8_Share.jpg");
			        Bitmap abmp= ImageConverter.stringToimageConverter(myImage);
			        FileOutputStream fOut;
			    // Write failures are swallowed, so the share intent is still built with the file
			    // URI even if nothing was written.
			    try {
			    	    fOut = new FileOutputStream(file);
			            abmp.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
			            fOut.flush();
			            fOut.close();
			        }
			    catch (Exception e){}
					// The message gets " for " plus the address, or a fallback phrase, and then
					// each status on its own line. Example: an address of "Main St -> North" with
					// statuses [Slow] appends " for Main St -> North" and then " \nSlow".
					if (myTView.getReportAddress() != null)
						inviteMessage = inviteMessage  + " for " + myTView.getReportAddress();
					else
						inviteMessage = inviteMessage  + " for where I am." ;
					if (myTView.getIncidentProperties() != null )
					{
						for (String trafStat : myTView.getIncidentProperties())
						{
							inviteMessage = inviteMessage  + " \n" + trafStat;
						}
					}
			        Uri uri = Uri.fromFile(file);
				    Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,"TrafficView");
					shareIntent.putExtra(Intent.EXTRA_TEXT,inviteMessage);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(
							shareIntent, "Share via"));					    
				}
				else
				{
					if (myTView.getReportAddress() != null)
						inviteMessage = inviteMessage  + " for " + myTView.getReportAddress();
					else
						inviteMessage = inviteMessage  + " for where I am." ;
					if (myTView.getIncidentProperties() != null )
					{
						for (String trafStat : myTView.getIncidentProperties())
						{
							inviteMessage = inviteMessage  + " \n" + trafStat;
						}
					}
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,"TrafficView");
					shareIntent.putExtra(Intent.EXTRA_TEXT,inviteMessage);
					startActivity(Intent.createChooser(
							shareIntent, "Share via"));
				}
			}
		});
		AlertDialog alertDg = _alertDialogBuilder.create();
		// the page is reset only once the dialog has been used and closed
		alertDg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				recreate();
			}
		});
		alertDg.show();

	}
	/**
	 * Chooses the location provider in the order GPS, then network, then passive, and returns true
	 * only for GPS or network. Network still proceeds, but first shows a hint to improve accuracy.
	 * Passive shows a toast and returns false. When none of the three is enabled, provider keeps
	 * the getBestProvider result and the method returns false.
	 */
	public boolean CheckLocationServiceEnabled() {
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(false);
		boolean locServiceEnabled = false;
		String provider = locationManager.getBestProvider(criteria, true);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
				locServiceEnabled = true;
		} 
		else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
			locServiceEnabled = true;
			AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
				alert.setMessage(ctx.getString(R.string.improve_location));
				alert.setPositiveButton("OK", null);
				alert.show();	
		}
		else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)){
			provider = LocationManager.PASSIVE_PROVIDER;
			locServiceEnabled = false;
			Toast.makeText(ctx, "Location Service not Switched On!",Toast.LENGTH_LONG).show();
		}
		// Whenever the final choice is the passive provider, a dialog offers the location source
		// settings.
		if (provider.equals(LocationManager.PASSIVE_PROVIDER)) {
			//only the passive provider is available, so give option to change settings
					AlertDialog.Builder dialogBx = new AlertDialog.Builder(
							ctx);
					dialogBx.setMessage(ctx.getResources().getString(
							R.string.improve_location));
					dialogBx.setTitle("No Location Service");
					dialogBx.setPositiveButton(ctx.getResources()
							.getString(R.string.settings),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
						} });
					dialogBx
					.setNegativeButton(
							ctx.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
								}
							});
					alertBx = dialogBx.create();
					alertBx.show();
		}
		return locServiceEnabled;

	}
	/**
	 * Takes the tracker's current location and hands it to a LocationService task together with
	 * this activity. getCurrentLocationResult accepts the location, address and city that come
	 * back.
	 */
	void getMyCurrentLocation () {
		lastLocation = gps.getLocation();
		LocationService locationService = new LocationService(ctx, lastLocation, this);
		locationService.execute();
	}

	/**
	 * Turns a resolved location into the report's point, address and town, then either asks for
	 * the incident side or goes to the city picker. A null or empty city leaves repTown as "",
	 * which routes to the picker.
	 */
	public void getCurrentLocationResult(Location locationResult, String currentLocation, String city) {
		String repTown = "";
		if((city != null) && (city.length()>0)) {
			repTown = city;
		}

		if (locationResult != null) {
			//get latitude values
			float lat = (float)  locationResult.getLatitude();
			float lng = (float)  locationResult.getLongitude();
			//get bearing
			float travelDirection = locationResult.getBearing();
			String myDirection = "";
			String oppDirection = "";
			// Maps the bearing to a compass label and its opposite. Example: a bearing of 100
			// gives East with West as the opposite, and a bearing of 0 (no bearing reported) gives
			// North with South.
			if (travelDirection > 315 || travelDirection <= 45){
				myDirection = getString(R.string.north);
				oppDirection = getString(R.string.south);
			}
			if (travelDirection > 45 && travelDirection <= 135){
				myDirection = getString(R.string.east);
				oppDirection = getString(R.string.west);
			}
			if (travelDirection > 135 && travelDirection <= 255){
				myDirection = getString(R.string.south);
				oppDirection = getString(R.string.north);
			}
			if (travelDirection > 225 && travelDirection <= 315){
				myDirection = getString(R.string.west);
				oppDirection = getString(R.string.east);
			}
				final String tDirection = myDirection;
				final String oDirection = oppDirection;
				// store the reported position
				GeoPt point = new GeoPt();
				point.setLatitude(lat);
				point.setLongitude(lng);
				myTView.setTvGeoPoint(point);
				if (repTown.trim().length() == 0) {
					// town could not be resolved, so give option to choose one
					Toast.makeText(ctx,getString(R.string.failed_to_get_location),
						   Toast.LENGTH_LONG).show();
					// Request code 2 returns an address and a city to onActivityResult, which
					// starts the upload itself and skips the direction dialog.
					Intent intent = new Intent(ctx , TraffcViewsByCity.class);
					intent.putExtra("forReport", "true");
					startActivityForResult(intent, 2);
				}
				else {
					myTView.setReportAddress(currentLocation);	
					myTView.setReportTown(repTown);
					// The dialog offers "my direction" or "opposite direction". The choice appends
					// " -> " plus that label to the address and then starts the upload. Dismissing
					// the dialog without choosing sends nothing.
					if (!tDirection.equals("")) {
						LayoutInflater layoutAlert = LayoutInflater
								.from(ReportIncidentPage.this);
						View promptAlerts = layoutAlert
								.inflate(R.layout.dialog_box, null);
						TextView alertsMessage = (TextView) promptAlerts
								.findViewById(R.id.alertMessage);

						alertsMessage.setText("");
						TextView msgHeaders = (TextView) promptAlerts
								.findViewById(R.id.tm8Header);
						msgHeaders.setText(getString(R.string.which_side_is_incident));
						msgHeaders.setTextSize(16);
						TextView oopsMessages = (TextView) promptAlerts
								.findViewById(R.id.oopsMessage);
						oopsMessages.setText(getString(R.string.which_side_is_incident));
						oopsMessages.setVisibility(View.GONE);
						alertsMessage
						.setText(getString(R.string.which_side_is_incident));
						alertsMessage.setVisibility(View.GONE);
						// build alert dialog
						AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(
								ReportIncidentPage.this);
						// use the dialog_box layout for the alert dialog
						_alertDialogAlerts.setView(promptAlerts);
						// set dialog message
						_alertDialogAlerts
						.setCancelable(true)
						.setPositiveButton(
								getString(R.string.my_direction),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										myTView.setReportAddress(myTView.getReportAddress() + " -> " + tDirection);
										tViewAsyncTask createTView = new tViewAsyncTask(ctx, myTView);
										createTView.execute();
									}
								})
								.setNeutralButton(
										getString(R.string.opposite_direction),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												myTView.setReportAddress(myTView.getReportAddress() + " -> " + oDirection);
												tViewAsyncTask createTView = new tViewAsyncTask(ctx, myTView);
												createTView.execute();
											}
										});

						// create alert dialog

						AlertDialog alertDialogAlerts = _alertDialogAlerts
								.create();
						// show it
						alertDialogAlerts.show();
					}  else {
						// With no direction label the report is uploaded with the address
						// unchanged.
						tViewAsyncTask createTView = new tViewAsyncTask(ctx, myTView);
						createTView.execute();
					}
				}
		}
		else {
			// No location means no report is sent. Only a failure message is shown.
			AlertDialog.Builder alert = new AlertDialog.Builder(
					ctx);
			alert.setMessage(getString(R.string.failed_to_get_location));
			alert.setPositiveButton("OK", null);
			alert.show();
		}

	}

	/**
	 * Uploads one report on a background thread, applies the time, place and repeat limits, and
	 * shows the outcome. A new task is created for each publish.
	 */
	class tViewAsyncTask extends AsyncTask<Void, Void, TView> {		
		/**
		 * Built lazily inside doInBackground. Since each task is new, it is built once per
		 * publish.
		 */
		private TViewEndpoint myApiService = null;
		/**
		 * The report to send. Both call sites pass myTView, so this starts as the same object as
		 * the activity's report.
		 */
		private TView tView = new TView();	
		/**
		 * Error text set in doInBackground and turned into the failure dialog by onPostExecute
		 * when the result is null.
		 */
		private String finalResponse = "";
		ProgressDialog progress_dialog;
		private Context context;


		@Override
		protected void onPreExecute() {	
			// Cancelling the progress dialog, by back or an outside touch, calls cancel(true) on
			// the task and shows a toast.
			progress_dialog = ProgressDialog.show(context, null, null);
			progress_dialog.setContentView(R.layout.progressbar);
			progress_dialog.setCancelable(true);	
			progress_dialog.setCanceledOnTouchOutside(true);
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					tViewAsyncTask.this.cancel(true);
					Toast.makeText(context, "Cancelled.",Toast.LENGTH_LONG).show();
				}
			});
		}		
		/**
		 * Constructor of class
		 * 
		 * @param context  the calling context
		 * @param tView the report to publish
		 */
		tViewAsyncTask(Context context, TView tView) {
			this.context = context;
			this.tView = tView;
		}
		@Override
		protected TView doInBackground(Void... params) {

			// The endpoint client uses the host address from Constants and disables gzip on every
			// request it sends.
			if (myApiService == null) {  // Only do this once
				TViewEndpoint.Builder builder = new TViewEndpoint.Builder(
						AndroidHttp.newCompatibleTransport(),
						new AndroidJsonFactory(), null)
				.setRootUrl(Constants.ARG_HOST_ADDRESS)
				.setGoogleClientRequestInitializer(
						new GoogleClientRequestInitializer() {
							@Override
							public void initialize(
									AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
											throws IOException {
								abstractGoogleClientRequest
								.setDisableGZipContent(true);
							}
						});
				myApiService = builder.build();
			}
			finalResponse = "";
			try {
				SharedPreferences settings = ctx.getSharedPreferences("TrafficView",Context.MODE_PRIVATE);	
				SharedPreferences.Editor editor = settings.edit();
				// The reported time is the first 16 characters of the time formatted in the
				// device's default zone.
				Date loadDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat (
				        "dd MMM yyyy HH:mm:ssZ");
				// use the device's default timezone
	            sdf.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	            String formatedDate = sdf.format(loadDate);
				tView.setReportedTime(formatedDate.substring(0,16));
				boolean goodTime = false;
				// No previous upload time counts as a good time. If a stored time fails to parse,
				// the exception is swallowed and goodTime stays false.
				String prevUploadTime = settings.getString("lastUploadTime", null);
				if (prevUploadTime != null) {
					try {
						Date lastUploadTime = sdf.parse(prevUploadTime);
						// Whole hours via integer division. Example: 90 minutes is 5,400,000 ms /
						// 3,600,000 = 1 hour, which passes, while 59 minutes gives 0 and does not.
						long hoursSinceLastUpload = ((loadDate.getTime() - lastUploadTime.getTime()) / (1000 * 60 * 60));							
						if (hoursSinceLastUpload >= 1)
						{
							goodTime = true;
						}
						else {
							goodTime = false;
						}
					} catch (Exception e) {
						}
				} else {goodTime = true;	}
				boolean goodPlace = false;
				// The last place is stored as "lat,lng" and split at the first comma. If parsing
				// fails, the previous point stays 0,0. Example: "51.5,-0.12" with a report 1.2 km
				// away gives 1200 m, which is at least 1000, so the place is good.
				String prevUploadPlace = settings.getString("lastUploadPlace", null);
				int samePlacePub = settings.getInt("samePlaceCounter", 1);
				if (prevUploadPlace != null) {
					double lat = 0;
					double lng = 0;
					try {
						lat =  Double.parseDouble(prevUploadPlace.substring(0, prevUploadPlace.indexOf(",")));
						lng =  Double.parseDouble(prevUploadPlace.substring(prevUploadPlace.indexOf(",")+1, prevUploadPlace.length()));
					} catch (Exception e) {}
					Location locationA = new Location("point A");
					locationA.setLatitude(lat);
					locationA.setLongitude(lng);
					Location locationB = new Location("point B");
					locationB.setLatitude(tView.getTvGeoPoint().getLatitude());
					locationB.setLongitude(tView.getTvGeoPoint().getLongitude());
					distFromLastUpdate = locationA.distanceTo(locationB); //in metres
					if (distFromLastUpdate >= 1000) {
						goodPlace = true;
					} else {goodPlace = false;};
				}else {goodPlace = true;}
				// If either the time or the place test passes, the report is published and the
				// repeat counter resets to 1. Otherwise the counter limits repeat publishes at the
				// same place.
				if (goodPlace || goodTime ) {
					// The server's returned report replaces the activity's myTView, and
					// onPostExecute reads this object.
					myTView = myApiService.insertTview(tView.getReportedBy(), tView).execute();
					editor.putInt("samePlaceCounter", 1);
					editor.apply();
				} else {
					//get the samePlacePub count to limit
					if (settings.getInt("samePlaceCounter",0) >= 3 ) {
						
					return myTView;	
					} else {
					// Example: a stored counter of 1 becomes 2, is saved, the town gets the "(Same
					// Place)" suffix and the report is sent. A stored 2 becomes 3 and is also
					// sent.
					samePlacePub++;
					if (samePlacePub <= 3) {        //limit to 3 same places
							editor.putInt("samePlaceCounter", samePlacePub);
							editor.apply();
						//set the report as Same_Place
							myTView.setReportTown(myTView.getReportTown() + "(Same Place)");
							myTView = myApiService.insertTview(tView.getReportedBy(), tView).execute();
						}					
					}
				}
			}catch (GoogleJsonResponseException e) {
				e.printStackTrace();
				finalResponse = "Technical error on server";
				return null;
			}catch (Exception e) {
				// Exception messages that mention "java" are cut to start at their first colon,
				// dropping the leading class name. A null message, or one containing
				// "NullPointer", becomes the generic server error.
				finalResponse = e.getMessage();
				if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":")) {
					finalResponse = finalResponse.substring(finalResponse.indexOf(":"), finalResponse.length());
				}
				if ((finalResponse == null) || (finalResponse.contains("NullPointer"))) {
					finalResponse = "Technical error on server";
				}
				return null;
			}
			return myTView;
		}
		@Override
		protected void onPostExecute(TView result) {
			SharedPreferences settings = ctx.getSharedPreferences("TrafficView",Context.MODE_PRIVATE);	
			SharedPreferences.Editor editor = settings.edit();
			if (result != null) {
				if (!result.getReportedTime().equals("Hard_Blocked")) {    // published successsfully
						if (settings.getInt("samePlaceCounter", 1) == 1) {
							Toast.makeText(context,
									"Publish Successful, Thank You! ",
									Toast.LENGTH_LONG).show();
						// Saves the published point as "lat,lng" and the reported time, which the
						// next task parses for its place and time tests.
						editor.putString("lastUploadPlace", result.getTvGeoPoint().getLatitude() + "," + result.getTvGeoPoint().getLongitude());
						editor.putString("lastUploadTime", result.getReportedTime());
						editor.apply();
						// Only the first-place success path opens uploadComplete, which resets the
						// page once its dialog closes.
						uploadComplete();
					}else if ((settings.getInt("samePlaceCounter", 1) > 1) && (settings.getInt("samePlaceCounter", 1) < 3))	 {
							Toast.makeText(context,getString(R.string.same_place_publish),Toast.LENGTH_LONG).show();
					} else if (settings.getInt("samePlaceCounter", 1) == 3) {
						Toast.makeText(context,getString(R.string.too_many_same_place_publish),Toast.LENGTH_LONG).show();
					}
					// Restarting the activity clears the selected buttons, the status list and the
					// pending report. After a regular upload the points dialog does it once closed
					// (uploadComplete). recreate() exists only from Honeycomb onward, so older
					// versions relaunch their own intent and finish.
					if (settings.getInt("samePlaceCounter", 1) == 1) {
					} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						recreate();
					} else {
						startActivity(getIntent());
						finish();
					}
				} else {              //Blocked or View by user
						// A blocked profile gets an explanatory dialog. OK opens MainActivity and
						// finishes this screen.
						LayoutInflater layoutA = LayoutInflater.from(ReportIncidentPage.this);
						View promptView = layoutA.inflate(R.layout.dialog_box, null);
						TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);		
						TextView  oopsMessage = (TextView) promptView.findViewById(R.id.oopsMessage);
						oopsMessage.setText("Profile Status Not Active");
						alertMessage.setText("This profile is currently BLOCKED."+"\n" 
						+ "This may be due to an offence such as publishing invalid material."	+"\n" +"\n"							
						+"YOU WILL NOT BE ABLE TO UPLOAD" + "\n" + "\n"
						+"The profile is set to VIEW ONLY mode."	+"\n" +"\n"	
						+"Contact support@traffic-app.example to resolve." );					
						AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(ReportIncidentPage.this);
							_alertDialogBuilder.setView(promptView);
							_alertDialogBuilder.setCancelable(true)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											Intent mainApp = new Intent(ReportIncidentPage.this, MainActivity.class);
				                            startActivity(mainApp);
				                            finish();
											dialog.dismiss();
										}
									});
						AlertDialog alertDg = _alertDialogBuilder.create();
						alertDg.show();
				}
			}  else {
				//get customised error message
				LayoutInflater layout = LayoutInflater.from(context);
				View promptView = layout.inflate(R.layout.dialog_box, null);
				TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);
				// Known connection failure texts map to a single connection message. Any other
				// text is shown after the generic could-not-publish message.
				if ( finalResponse.contains("failed to get connection to server") || finalResponse.contains("Read timed out") ||  finalResponse.contains("failed to connect") || finalResponse.contains("Unable to resolve host") ) {
					alertMessage.setText(getString(R.string.problem_connecting_to_server));	
				} else {
					alertMessage.setText(getString(R.string.could_not_publish_trafficview) + " " + "\n" + finalResponse);	
				}
				AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(context);
				_alertDialogBuilder.setView(promptView);
				_alertDialogBuilder.setCancelable(true)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDg = _alertDialogBuilder.create();
				alertDg.show();
			}
			// The progress dialog is dismissed last, and any exception from the dismissal is
			// ignored.
			if (progress_dialog.isShowing()) {
				try {progress_dialog.dismiss();
				}catch(Exception e) {}				
			}
			
		}
	}

	@Override
	public void onActivityResult(int requestCode,  int resultCode, Intent data) {
	  // Request code 1 returns the photo URI in the "theBitMap" extra and then builds the preview.
	  // Request code 2 returns "fullAddress" and "city" and uploads straight away with those
	  // values.
	  if (requestCode == 1)
	  {
	  if (RESULT_OK == resultCode) {
			fileUri = data.getParcelableExtra("theBitMap");
	        previewCapturedImage();
		 }
	   }
	  else if (requestCode == 2) {
			if (RESULT_OK == resultCode) {
				String currLocation = data.getStringExtra("fullAddress");
				String cityLocation = data.getStringExtra("city");
				myTView.setReportAddress(currLocation);	
				myTView.setReportTown(cityLocation);
				tViewAsyncTask createTView = new tViewAsyncTask(ctx, myTView);
				createTView.execute();
			}
	}
	else {
	            super.onActivityResult(requestCode, resultCode, data);    
	}
	}
    /**
     * Prepares the captured photo. It downsamples, corrects the EXIF rotation, scales, adds a
     * caption, stores the encoded image on the report, shows it, and replaces the photo file with
     * a compressed copy. A null fileUri throws a NullPointerException that the outer catch
     * absorbs, leaving the preview unchanged.
     */
    private void previewCapturedImage() {
    	Bitmap b = null;
    	try    
        {   
    	//set up essentuals
    	BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes at one eighth of each dimension. Example: 3264x2448 decodes
        // to 408x306.
        options.inSampleSize = 8;
        b = BitmapFactory.decodeFile(fileUri.getPath(), options);
         if (b != null) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
        ExifInterface exif = new ExifInterface(fileUri.getPath());
        // A missing orientation tag defaults to ORIENTATION_NORMAL, leaving rotate at 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotate = 0;
        // Only the three rotation tags change the bitmap. Any other value keeps rotate at 0 and
        // skips the matrix step.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        if (rotate != 0) {
            int w = b.getWidth();
            int h = b.getHeight();   
            // Setting pre rotate
            Matrix mtx = new Matrix();
            mtx.postRotate(rotate);
            // Rotating Bitmap and releasing the original
            Bitmap rotated = Bitmap.createBitmap(b, 0, 0, w, h, mtx, true);
            b.recycle();
            b = rotated;
        }
        }catch (Exception e) {}
        // The new file name replaces everything from the first "IMG" in the path. Example:
        // "/pics/IMG_1.jpg" becomes "/pics/TrafficView_Pic.jpg", so the camera path must contain
        // "IMG".
        String filePath = fileUri.getEncodedPath();
        File oldFile = new File(filePath);
        File f = new File(filePath.substring(0, filePath.indexOf("IMG")) +"TrafficView_Pic.jpg");        
		// A bitmap without a config is copied as ARGB_8888, so the scaled copy can be mutable and
		// drawn on.
		Bitmap.Config config = b.getConfig();
		if (config == null) {config = Bitmap.Config.ARGB_8888;}
        String captionString = " TrafficM8 App";  //text to write to imagge
		// Create a mutable copy scaled to 400x450
         b = Bitmap.createScaledBitmap(b.copy(config, true), 400, 450, false);
		//Getting a canvas image on which you can draw anything 

		Canvas canvas = new Canvas(b);
		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(Color.BLUE);
		paintText.setTextSize(18);
		paintText.setStyle(Paint.Style.FILL);
		paintText.setShadowLayer(10f, 10f, 10f, Color.BLACK);
		// Draw the image and the caption on the canvas
        canvas.drawBitmap(b, 0, 0, null);	
        // The caption is drawn with its baseline 20 pixels from the top, in blue with a black
        // shadow.
        canvas.drawText(captionString, 0, 20, paintText);		
            // The encoding is taken after captioning, so the uploaded image and the shared image
            // both carry the caption.
            imageData = ImageConverter.imageToStringConverter(b);	//Converts the bitmap image to a string for upload
        myTView.setImage(imageData);
        trafficViewImage.setImageBitmap(b);
        // The JPEG at quality 70 is written to the new file and the camera file is deleted. Any
        // exception is swallowed after the report already holds the image.
        try {
            f.createNewFile();
        b.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
        //write the bytes in file
        FileOutputStream fo;
        fo = new FileOutputStream(f);
        fo.write(outStream.toByteArray());
        fo.close();
        //delete old file
        oldFile.delete();
        } catch (Exception e) {}
         }   }catch (NullPointerException e) {    }

    }
    @Override
    protected void onStop() {
        // Stops location updates whenever the activity leaves the foreground. The guard covers a
        // stop before any start.
        if(gps != null){
            gps.stopUsingGPS();
        }
        super.onStop();
    }
    @Override
    protected void onStart() {
  	  // A fresh tracker is created on every start, so getMyCurrentLocation reads a tracker made
  	  // for the current visible period.
  	  gps = new GPSTracker(this);
        super.onStart();
    }

}
